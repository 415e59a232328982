// Stand-in for ZBar's Java API (net.sourceforge.zbar, served only with native libraries that cannot load on the JVM); decodes with ZXing.
package net.sourceforge.zbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Finds the symbols in an image. Symbol types are switched on and off with
 * setConfig(type, Config.ENABLE, 1/0), type 0 meaning all types; QR codes are the type this
 * stand-in decodes. The density settings are kept but the whole image is always scanned.
 */
public class ImageScanner {

    private final Set<Integer> enabled = new HashSet<>(Collections.singleton(Symbol.QRCODE));
    private boolean allEnabled = true;
    private int xDensity = 1;
    private int yDensity = 1;
    private SymbolSet results = new SymbolSet(Collections.<Symbol>emptyList());

    public void setConfig(int symbolType, int config, int value) {
        if (config == Config.ENABLE) {
            if (symbolType == 0) {
                allEnabled = value != 0;
                enabled.clear();
            } else if (value != 0) {
                enabled.add(symbolType);
            } else {
                enabled.remove(symbolType);
            }
        } else if (config == Config.X_DENSITY) {
            xDensity = value;
        } else if (config == Config.Y_DENSITY) {
            yDensity = value;
        }
    }

    /** Scans image; returns the number of symbols found (0 = none). */
    public int scanImage(Image image) {
        List<Symbol> found = new ArrayList<>();
        if (allEnabled || enabled.contains(Symbol.QRCODE)) {
            Symbol qr = scanQr(image);
            if (qr != null) {
                found.add(qr);
            }
        }
        results = new SymbolSet(found);
        return found.size();
    }

    public SymbolSet getResults() {
        return results;
    }

    private static Symbol scanQr(Image image) {
        int w = image.getWidth();
        int h = image.getHeight();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image.luminance(), w, h, 0, 0, w, h, false);
        try {
            Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
            return new Symbol(Symbol.QRCODE, result.getText(), result.getText().getBytes(StandardCharsets.UTF_8),
                    corners(result.getResultPoints(), w, h));
        } catch (NotFoundException e) {
            return null;
        } catch (com.google.zxing.ReaderException e) {
            return null;
        }
    }

    /** The four corners of the box around the finder patterns, clipped to the image. */
    private static int[][] corners(ResultPoint[] points, int w, int h) {
        float minX = w, minY = h, maxX = 0, maxY = 0;
        for (ResultPoint p : points) {
            if (p == null) {
                continue;
            }
            minX = Math.min(minX, p.getX());
            minY = Math.min(minY, p.getY());
            maxX = Math.max(maxX, p.getX());
            maxY = Math.max(maxY, p.getY());
        }
        int left = Math.max(0, (int) minX);
        int top = Math.max(0, (int) minY);
        int right = Math.min(w - 1, (int) maxX);
        int bottom = Math.min(h - 1, (int) maxY);
        return new int[][]{{left, top}, {left, bottom}, {right, bottom}, {right, top}};
    }
}

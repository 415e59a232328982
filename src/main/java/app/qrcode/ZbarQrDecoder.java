/*
 * Decodes QR codes with the ZBar scanner, from either raw grayscale frame bytes or an Android
 * Bitmap. Each found symbol becomes a QRResult holding its text, raw bytes, location points and
 * format. Both entry points build a Y800 ZBar image and share scanSymbols, which sets up a new
 * QR-only scanner on every call. A null return means barcode-only processing was asked for or no
 * usable symbol was found.
 */
package app.qrcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.galvonex.qrcode.ProcessType;
import com.galvonex.qrcode.QRCodeFormat;

import java.util.ArrayList;
import java.util.List;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

import qrcore.DebugLog;
import qrcore.DecodeParams;
import qrcore.QRDecoder;
import qrcore.QRResult;
import qrcore.ResultPoint;

public class ZbarQrDecoder implements QRDecoder {
    private static final String TAG = "a";

    private QRResult[] scanSymbols(ProcessType processType, Image barcode) {
        // Barcode-only requests return null at once, because the scanner below is set up for QR
        // codes alone.
        if (processType == ProcessType.BAR_CODE) {
            return null;
        }
        ImageScanner scanner = new ImageScanner();
        scanner.setConfig(0, Config.X_DENSITY, 3);
        scanner.setConfig(0, Config.Y_DENSITY, 3);
        // In ZBar, symbol type 0 applies a setting to every symbology, so this turns them all off
        // before QRCODE alone is turned back on.
        scanner.setConfig(0, Config.ENABLE, 0);
        scanner.setConfig(Symbol.QRCODE, Config.ENABLE, 1);
        int result = scanner.scanImage(barcode);
        // A nonzero scan result leads to reading the symbol set. If no symbol passes the filter,
        // the empty list still ends in the null return.
        if (result != 0) {
            List<QRResult> qrCodeResultList = new ArrayList<QRResult>();
            SymbolSet ss = scanner.getResults();
            for (Symbol s : ss) {
                // Symbols with empty data or of type 34 are dropped and never reach the result
                // array.
                if (!TextUtils.isEmpty(s.getData()) && s.getType() != 34) {
                    ResultPoint[] resultPoints = null;
                    int[] bounds = s.getBounds();
                    // Points stay null when ZBar reports no bounds. Otherwise there is one point
                    // per bound index, each read from getLocationPoint(i) as x and then y.
                    if (bounds != null && bounds.length > 0) {
                        resultPoints = new ResultPoint[bounds.length];
                        for (int i = 0; i < bounds.length; i++) {
                            DebugLog.log(TAG, "index=" + i + ",bound=" + bounds[i]);
                            int[] point = s.getLocationPoint(i);
                            ResultPoint resultPoint = new ResultPoint(point[0], point[1]);
                            resultPoints[i] = resultPoint;
                        }
                    }
                    QRResult qrResult = new QRResult(resultPoints, s.getData(), s.getDataBytes(),
                            s.getType() == Symbol.QRCODE ? QRCodeFormat.QR_CODE : QRCodeFormat.UNKNOWN);
                    qrCodeResultList.add(qrResult);
                }
            }
            // Copies the list into an array of the same size; an empty list falls through to null
            // instead of returning an empty array.
            if (!qrCodeResultList.isEmpty()) {
                QRResult[] qrResults = new QRResult[qrCodeResultList.size()];
                for (int i = 0; i < qrCodeResultList.size(); i++) {
                    qrResults[i] = qrCodeResultList.get(i);
                }
                return qrResults;
            }
        }
        return null;
    }

    @Override
    public QRResult[] decode(Context context, ProcessType processType, byte[] translateData,
                                         int width, int height, DecodeParams decoder) {
        // translateData must hold width*height one-byte luminance samples to match the Y800 format
        // declared here.
        Image barcode = new Image(width, height, "Y800");
        barcode.setData(translateData);
        return scanSymbols(processType, barcode);
    }

    @Override
    public QRResult[] decodeBitmap(Context context, ProcessType processType,
                                               Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // getPixels writes one ARGB int per pixel with a stride of width, so the array needs
        // width*height slots; for example, 640x480 needs 307200.
        int[] data = new int[width * height];
        bitmap.getPixels(data, 0, width, 0, 0, width, height);

        Image barcode = new Image(width, height, "RGB4");
        barcode.setData(data);
        // Converts the packed int pixels to Y800, the same grayscale layout that decode hands to
        // scanSymbols.
        barcode = barcode.convert("Y800");
        return scanSymbols(processType, barcode);
    }

}

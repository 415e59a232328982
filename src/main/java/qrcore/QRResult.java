package qrcore;

import com.galvonex.qrcode.QRCodeFormat;

/**
 * One decoded symbol: its corner points (may be null), its text, its raw bytes and its format.
 */
public class QRResult {

    private final ResultPoint[] resultPoints;
    private final String text;
    private final byte[] rawBytes;
    private final QRCodeFormat format;

    public QRResult(ResultPoint[] resultPoints, String text, byte[] rawBytes, QRCodeFormat format) {
        this.resultPoints = resultPoints;
        this.text = text;
        this.rawBytes = rawBytes;
        this.format = format;
    }

    public ResultPoint[] getResultPoints() {
        return resultPoints;
    }

    public String getText() {
        return text;
    }

    public byte[] getRawBytes() {
        return rawBytes;
    }

    public QRCodeFormat getFormat() {
        return format;
    }
}

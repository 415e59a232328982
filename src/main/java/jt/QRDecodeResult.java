package jt;

/**
 * The texts of the codes found in one picture, in the order the decoder reported them.
 */
public class QRDecodeResult {
    private final String[] contents;

    public QRDecodeResult(String[] contents) {
        this.contents = contents;
    }

    public String[] getContents() {
        return contents;
    }
}

package qrcore;

/**
 * One corner point of a decoded symbol, in pixels of the scanned image.
 */
public class ResultPoint {

    private final int x;
    private final int y;

    public ResultPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}

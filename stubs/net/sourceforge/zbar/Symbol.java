// Stand-in for ZBar's Java API (net.sourceforge.zbar, served only with native libraries that cannot load on the JVM); decodes with ZXing.
package net.sourceforge.zbar;

/**
 * One decoded symbol: its type (QRCODE = 64 ...), its text and its position in the image.
 */
public class Symbol {

    public static final int QRCODE = 64;

    private final int type;
    private final String data;
    private final byte[] dataBytes;
    private final int[][] corners;

    Symbol(int type, String data, byte[] dataBytes, int[][] corners) {
        this.type = type;
        this.data = data;
        this.dataBytes = dataBytes;
        this.corners = corners;
    }

    public int getType() {
        return type;
    }

    public String getData() {
        return data;
    }

    public byte[] getDataBytes() {
        return dataBytes;
    }

    /** Bounding box of the symbol: {x, y, width, height}. */
    public int[] getBounds() {
        int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE;
        for (int[] c : corners) {
            minX = Math.min(minX, c[0]);
            minY = Math.min(minY, c[1]);
            maxX = Math.max(maxX, c[0]);
            maxY = Math.max(maxY, c[1]);
        }
        return new int[]{minX, minY, maxX - minX, maxY - minY};
    }

    /** Corner i of the symbol (0 top-left, 1 bottom-left, 2 bottom-right, 3 top-right) as {x, y}. */
    public int[] getLocationPoint(int i) {
        return corners[i].clone();
    }
}

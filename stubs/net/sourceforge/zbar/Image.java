// Stand-in for ZBar's Java API (net.sourceforge.zbar, served only with native libraries that cannot load on the JVM); decodes with ZXing.
package net.sourceforge.zbar;

/**
 * An image to scan: its size, its pixel format ("Y800" = 8-bit luminance, "RGB4" = one ARGB int
 * per pixel) and its pixels.
 */
public class Image {

    private final int width;
    private final int height;
    private final String format;
    private byte[] bytes;
    private int[] pixels;

    public Image(int width, int height, String format) {
        this.width = width;
        this.height = height;
        this.format = format;
    }

    public void setData(byte[] data) {
        this.bytes = data;
        this.pixels = null;
    }

    public void setData(int[] data) {
        this.pixels = data;
        this.bytes = null;
    }

    /**
     * A copy in another format; only conversion to "Y800" (luminance) is supported.
     */
    public Image convert(String targetFormat) {
        if (!"Y800".equals(targetFormat)) {
            throw new UnsupportedOperationException("cannot convert to " + targetFormat);
        }
        Image converted = new Image(width, height, "Y800");
        converted.setData(luminance());
        return converted;
    }

    int getWidth() {
        return width;
    }

    int getHeight() {
        return height;
    }

    /** The pixels as 8-bit luminance, one byte per pixel. */
    byte[] luminance() {
        if (bytes != null && "Y800".equals(format)) {
            return bytes;
        }
        if (pixels == null) {
            throw new IllegalStateException("no " + format + " data to read as luminance");
        }
        byte[] y = new byte[width * height];
        for (int i = 0; i < y.length; i++) {
            int p = pixels[i];
            int r = (p >> 16) & 0xff;
            int g = (p >> 8) & 0xff;
            int b = p & 0xff;
            y[i] = (byte) ((r * 299 + g * 587 + b * 114) / 1000);
        }
        return y;
    }
}

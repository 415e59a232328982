// Stand-in for ZBar's Java API (net.sourceforge.zbar, served only with native libraries that cannot load on the JVM); decodes with ZXing.
package net.sourceforge.zbar;

/**
 * Names of the scanner settings (the config argument of ImageScanner.setConfig).
 */
public final class Config {
    public static final int ENABLE = 0;
    public static final int X_DENSITY = 0x100;
    public static final int Y_DENSITY = 0x101;

    private Config() {
    }
}

/*
 * Holds a single text value and exposes it through a read-only getter.
 */
package app.data;

public class TextHolder {

    private String text;

    public String getText() {
        return text;
    }
}

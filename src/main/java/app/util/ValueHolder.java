/*
 * Immutable wrapper around a single int value fixed at construction.
 */
package app.util;

public class ValueHolder {
    private int value;

    public ValueHolder(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

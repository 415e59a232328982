/*
 * Wraps a boolean in an object whose public value field can change after construction.
 */
package app.util.holder;

public class FlagHolder {

    public boolean  value;

    public FlagHolder(boolean value) {
        this.value = value;
    }

}

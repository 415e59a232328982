package event;

/**
 * Posted when the original-picture switch is toggled on the media preview; checkedChanged tells
 * whether the page shown was added to the selection with it.
 */
public class SelectChangedEvent {

    public final boolean checkedChanged;

    public SelectChangedEvent(boolean checkedChanged) {
        this.checkedChanged = checkedChanged;
    }
}

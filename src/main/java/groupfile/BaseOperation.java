package groupfile;

/**
 * The actions a group-file screen offers from its "more" menu: add a file from the cloud drive,
 * or switch the lists to multi-select.
 */
public interface BaseOperation {

    void openFileChooser();

    void enterSelectMode();
}

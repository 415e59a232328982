package app.filepicker;

/**
 * Switch of the file picker's optional feature; the Application turns it off in the main process.
 */
public final class FeatureSwitch {

    public static volatile boolean enabled = true;

    private FeatureSwitch() {
    }
}

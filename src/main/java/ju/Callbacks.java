package ju;

/**
 * Answers of the app repository's checks.
 */
public final class Callbacks {

    private Callbacks() {
    }

    public interface OnHybridChecked {
        void onSuccess(boolean isHybrid);
    }
}

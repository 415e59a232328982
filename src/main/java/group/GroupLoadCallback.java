package group;

/**
 * Hears whether a group could be loaded.
 */
public interface GroupLoadCallback {

    void onResult(boolean isSuccess);
}

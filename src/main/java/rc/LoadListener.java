package rc;

import androidx.annotation.NonNull;

import hybrid.AppDataItem;
import uc.LoadTask;

/**
 * Told how loading a mini app (LoadManager.load) goes: still loading (waiting for the server),
 * available to open, or failed.
 */
public interface LoadListener {

    void onAvailable(@NonNull AppDataItem dataItem);

    void onLoading(@NonNull String msg, @NonNull LoadTask task);

    void onFailed(int type, String msg, @NonNull AppDataItem dataItem);
}

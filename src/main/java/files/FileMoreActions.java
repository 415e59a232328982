package files;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.KdFileInfo;

import app.files.FileOpenHelper;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.SaveCloudDiskRequest;
import com.galvonex.response.FileCloudDiskResp;

/**
 * Actions on a file of a chat message.
 */
public final class FileMoreActions {

    private FileMoreActions() {
    }

    /** Told how saving a file to the cloud disk ended. */
    public interface SaveCallback {
        /** path: the id of the saved copy. */
        void onSuccess(String path);

        void onFailed(int status, String msg);
    }

    /** Saves a copy of the file (by its id) to the user's cloud disk. */
    public static void saveToCloudDisk(KdFileInfo fileInfo, final SaveCallback callback) {
        SaveCloudDiskRequest request = new SaveCloudDiskRequest(new Response.ResponseCallback<FileCloudDiskResp>() {
            @Override
            protected void onSuccess(FileCloudDiskResp result) {
                callback.onSuccess(result == null ? null : result.getFileId());
            }

            @Override
            protected void onFail(NetworkException exception) {
                callback.onFailed(exception.getErrorCode(), exception.getErrorMessage());
            }
        }, null);
        request.setParams(fileInfo.getFileId(), null);
        NetManager.getInstance().sendRequest(request);
    }

    /** Opens the file from its local copy; a toast tells when there is none. */
    public static void openFile(KdFileInfo fileInfo) {
        FileOpenHelper.openFile(MelvenixApplication.getAppContext(), fileInfo, false);
    }
}

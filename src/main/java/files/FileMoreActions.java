package files;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.KdFileInfo;

import app.files.FileOpenHelper;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.SaveCloudDiskRequest;
import com.galvonex.response.FileCloudDiskResp;
import com.yhej.yzj.R;

import org.json.JSONObject;

import db.ToastUtils;
import im.message.CollectionHelper;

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

    /** Collects (saves to the favorites) the chat message that carried the file. */
    public static void collect(Activity activity, KdFileInfo fileInfo) {
        CollectionHelper.collectMessageById(activity, fileInfo.getGroupId(), fileInfo.getMsgId());
    }

    /** Same as collect. */
    public static void favorite(Activity activity, KdFileInfo fileInfo) {
        collect(activity, fileInfo);
    }

    /** Saves a copy of the file to the cloud disk; a toast tells how it ended. */
    public static void saveToCloudDisk(KdFileInfo fileInfo) {
        saveToCloudDisk(fileInfo, new SaveCallback() {
            @Override
            public void onSuccess(String path) {
                ToastUtils.show(R.string.save_success);
            }

            @Override
            public void onFailed(int status, String msg) {
                ToastUtils.show(TextUtils.isEmpty(msg) ? MelvenixApplication.getAppContext().getString(R.string.save_error) : msg);
            }
        });
    }

    /** Follows the file: the user is told when it changes. */
    public static void follow(KdFileInfo fileInfo) {
        request(FileIdRequest.PATH_FOLLOW, fileInfo, R.string.fm_follow_success);
    }

    /** Sends the file to the user's PC (the desktop app of the same account). */
    public static void uploadToPc(Context context, KdFileInfo fileInfo) {
        request(FileIdRequest.PATH_SEND_TO_PC, fileInfo, R.string.fm_send_to_pc_success);
    }

    /** Same as uploadToPc. */
    public static void send(Context context, KdFileInfo fileInfo) {
        uploadToPc(context, fileInfo);
    }

    /** Only files the server keeps (by their id) can be encrypted there. */
    public static boolean supportsEncryption(KdFileInfo fileInfo) {
        return fileInfo != null && !TextUtils.isEmpty(fileInfo.getFileId());
    }

    private static void request(String path, KdFileInfo fileInfo, final int successText) {
        NetManager.getInstance().sendRequest(new FileIdRequest(path, fileInfo.getFileId(), new Response.ResponseCallback<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject result) {
                ToastUtils.show(successText);
            }

            @Override
            protected void onFail(NetworkException exception) {
                ToastUtils.show(exception.getErrorMessage());
            }
        }));
    }
}

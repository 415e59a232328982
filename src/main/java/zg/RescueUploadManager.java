package zg;

import android.os.Bundle;

import com.galvonex.attendance.data.SAOfflinePhotoData;
import com.galvonex.attendance.request.SAClockFormRequest;
import com.melvenix.android.ui.model.FileUploadModel;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ServerException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.room.cloudATT.SAOfflinePhotoEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import clockrecord.ClockRecordHelper;
import org.greenrobot.eventbus.EventBus;
import vg.AttendEvent;

/**
 * Uploads offline photo clock-ins one after another: the record's photos first, then the clock
 * with its offline time. Each step of a record (uploading 1, uploaded 2, network failure 3,
 * refused 4, photo lost 5) is posted as an AttendEvent carrying the record; the callback hears the
 * progress and, at the end, how many failed and whether any clock awaits approval.
 */
public class RescueUploadManager {

    public interface UploadCallback {
        void onLoadStart();

        void onUploadProgress(int uploadPosition, int total);

        void onUploadResult(boolean isAllSuccess, int totalCount, int failCount, Bundle notifyData);
    }

    private static final RescueUploadManager INSTANCE = new RescueUploadManager();

    private List<SAOfflinePhotoData> queue;
    private UploadCallback callback;
    private int failCount;
    private boolean needApproval;
    private boolean running;

    public static RescueUploadManager getInstance() {
        return INSTANCE;
    }

    public void startUpload(List<SAOfflinePhotoData> records, UploadCallback callback) {
        if (running) {
            return;
        }
        this.queue = new ArrayList<>(records);
        this.callback = callback;
        failCount = 0;
        needApproval = false;
        running = true;
        callback.onLoadStart();
        uploadNext(0);
    }

    /** Stops after the record in hand; no more callbacks are made. */
    public void stop() {
        running = false;
        callback = null;
    }

    private void uploadNext(int position) {
        if (!running) {
            return;
        }
        if (position >= queue.size()) {
            running = false;
            Bundle notifyData = new Bundle();
            notifyData.putBoolean("sign_photo_offline_need_approval", needApproval);
            callback.onUploadResult(failCount == 0, queue.size(), failCount, notifyData);
            callback = null;
            return;
        }
        callback.onUploadProgress(position, queue.size());
        SAOfflinePhotoData data = queue.get(position);
        SAOfflinePhotoEntity entity = ClockRecordHelper.findRecord(data.getClockId());
        if (entity == null || !filesExist(entity.localPathList)) {
            finish(position, data, 5, null);
            return;
        }
        notify(data, 1, null);
        List<SAOfflinePhotoData> runQueue = queue;
        FileUploadModel model = new FileUploadModel();
        model.setListener(new FileUploadModel.UploadListener() {
            @Override
            public void onUploadError(String error) {
                if (runQueue != queue) {
                    return;
                }
                finish(position, data, 3, error);
            }

            @Override
            public void onUploadSuccess(List<String> images, List<String> urls) {
                if (runQueue != queue) {
                    return;
                }
                data.setPhotoIds(urls);
                sendClock(position, data, entity, urls);
            }
        });
        model.upload(entity.localPathList, false, null, "attendance");
    }

    private void sendClock(int position, SAOfflinePhotoData data, SAOfflinePhotoEntity entity, List<String> photoIds) {
        List<SAOfflinePhotoData> runQueue = queue;
        JSONObject body;
        try {
            body = new JSONObject().put("groupId", entity.groupId).put("groupVersion", entity.groupVersion)
                    .put("photoIds", new JSONArray(photoIds)).put("remark", entity.remark)
                    .put("actionType", entity.actionType).put("rawOffset", entity.rawOffset)
                    .put("clockInTime", entity.clockInTime).put("signSource", entity.signSource)
                    .put("fakeReason", entity.fakeReason).put("fakeStatus", entity.fakeStatus)
                    .put("fakeJson", entity.fakeJson).put("offline", true);
        } catch (JSONException e) {
            finish(position, data, 4, e.getMessage());
            return;
        }
        NetManager.getInstance().sendRequest(new SAClockFormRequest("/attendance-mobile/sign/photoClock", body,
                new Response.ResponseCallback<JSONObject>() {
                    @Override
                    protected void onSuccess(JSONObject result) {
                        if (runQueue != queue) {
                            return;
                        }
                        if (result.optInt("approvalStatus") != 0) {
                            needApproval = true;
                        }
                        finish(position, data, 2, null);
                    }

                    @Override
                    protected void onFail(NetworkException exception) {
                        if (runQueue != queue) {
                            return;
                        }
                        finish(position, data, exception instanceof ServerException ? 4 : 3, exception.getErrorMessage());
                    }
                }));
    }

    private void finish(int position, SAOfflinePhotoData data, int status, String errMsg) {
        if (status != 2) {
            failCount++;
        }
        notify(data, status, errMsg);
        uploadNext(position + 1);
    }

    private static void notify(SAOfflinePhotoData data, int status, String errMsg) {
        data.setStatus(status);
        data.setUploadErrMsg(errMsg);
        AttendEvent event = new AttendEvent();
        event.setPhotoData(data);
        EventBus.getDefault().post(event);
    }

    private static boolean filesExist(List<String> paths) {
        if (paths == null || paths.isEmpty()) {
            return false;
        }
        for (String path : paths) {
            if (!new File(path).isFile()) {
                return false;
            }
        }
        return true;
    }
}

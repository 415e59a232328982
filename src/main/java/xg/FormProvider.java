package xg;

import com.galvonex.attendance.controll.DAttendBtnState;
import com.galvonex.attendance.data.wrap.SAttendResult;
import org.greenrobot.eventbus.EventBus;
import com.galvonex.attendance.provider.SAttendLocationProvider;
import com.galvonex.attendance.request.SAClockFormRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import callback.ResultCallback;

/**
 * Clock-in form state of one attendance screen; wraps the screen's location provider and sends
 * the form's clock-ins. A sent clock-in's result (SAttendResult) is posted on this provider.
 */
public class FormProvider extends EventBus {

    private SAttendLocationProvider locationProvider;

    public FormProvider(SAttendLocationProvider locationProvider) {
        this.locationProvider = locationProvider;
    }

    /** Drops the wrapped location provider once the screen is gone. */
    public void release() {
        locationProvider = null;
    }

    public void submitInnerClock(DAttendBtnState btnState, String groupId, int groupVersion, double latitude,
            double longitude, String approveGid, String approveName, List<String> pathList, String remark,
            String faceToken, String fakeReason, String fakeStatus, String fakeJson, ResultCallback callback) {
        try {
            JSONObject body = clockBody(groupId, groupVersion, pathList, remark, fakeReason, fakeStatus, fakeJson)
                    .put("lat", latitude).put("lng", longitude).put("approveGid", approveGid)
                    .put("approveName", approveName).put("faceToken", faceToken);
            send("/attendance-mobile/sign/innerClock", body, btnState, callback);
        } catch (JSONException e) {
            callback.onResult(false, null, e.getMessage());
        }
    }

    public void submitOuterClock(DAttendBtnState btnState, String groupId, int groupVersion, double latitude,
            double longitude, String deviceId, String deviceType, List<String> pathList, String remark,
            String approveGid, String approveName, String approveId, boolean hidePosition, String faceToken,
            String fakeReason, String fakeStatus, String fakeJson, ResultCallback callback) {
        try {
            JSONObject body = clockBody(groupId, groupVersion, pathList, remark, fakeReason, fakeStatus, fakeJson)
                    .put("lat", latitude).put("lng", longitude).put("deviceId", deviceId)
                    .put("deviceType", deviceType).put("approveGid", approveGid).put("approveName", approveName)
                    .put("approveId", approveId).put("hidePosition", hidePosition).put("faceToken", faceToken);
            send("/attendance-mobile/sign/outerClock", body, btnState, callback);
        } catch (JSONException e) {
            callback.onResult(false, null, e.getMessage());
        }
    }

    public void submitPhotoClock(DAttendBtnState btnState, String groupId, int groupVersion, long offset,
            String actionType, List<String> pathList, String remark, int rawOffset, String fakeStatus,
            String fakeReason, String fakeJson, ResultCallback callback) {
        try {
            JSONObject body = clockBody(groupId, groupVersion, pathList, remark, fakeReason, fakeStatus, fakeJson)
                    .put("offset", offset).put("actionType", actionType).put("rawOffset", rawOffset);
            send("/attendance-mobile/sign/photoClock", body, btnState, callback);
        } catch (JSONException e) {
            callback.onResult(false, null, e.getMessage());
        }
    }

    private static JSONObject clockBody(String groupId, int groupVersion, List<String> pathList, String remark,
            String fakeReason, String fakeStatus, String fakeJson) throws JSONException {
        return new JSONObject().put("groupId", groupId).put("groupVersion", groupVersion)
                .put("photoIds", pathList == null ? new JSONArray() : new JSONArray(pathList)).put("remark", remark)
                .put("fakeReason", fakeReason).put("fakeStatus", fakeStatus).put("fakeJson", fakeJson);
    }

    private void send(String path, JSONObject body, DAttendBtnState btnState, ResultCallback callback) {
        NetManager.getInstance().sendRequest(new SAClockFormRequest(path, body, new Response.ResponseCallback<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject data) {
                SAttendResult result = new SAttendResult(data.optString("clockId"), data.optInt("approvalStatus"), btnState);
                post(result);
                callback.onResult(true, result, null);
            }

            @Override
            protected void onFail(NetworkException exception) {
                SAttendResult result = new SAttendResult(null, 0, btnState);
                result.setErrMsg(exception.getErrorMessage());
                post(result);
                callback.onResult(false, result, exception.getErrorMessage());
            }
        }));
    }
}

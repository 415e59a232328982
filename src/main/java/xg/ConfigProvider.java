package xg;

import com.galvonex.attendance.controll.DAttendBtnState;
import com.galvonex.attendance.data.SAClassInfo;
import com.galvonex.attendance.data.SAShiftListData;
import com.galvonex.attendance.data.SAWrapClassInfo;
import com.galvonex.attendance.data.SAttendConfig;
import com.galvonex.attendance.data.wrap.SAConfigResult;
import com.galvonex.attendance.data.wrap.SAttendResult;
import com.galvonex.attendance.data.wrap.SAttendShiftListResult;
import com.galvonex.attendance.provider.LiveDataHolder;
import com.galvonex.attendance.request.SAClockFormRequest;
import com.galvonex.attendance.request.SAttConfigValidateRequest;
import com.galvonex.attendance.request.SAttGetConfigRequest;
import com.galvonex.attendance.request.SAttShiftSignListRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import callback.ResultCallback;
import clockrecord.ClockRecordHelper;

/**
 * Loads what the home screen shows and sends its clock-ins: the group config (checked by version,
 * loaded, applied), the day's shift list, the shifts to pick from and the picked one. Results go
 * to the callers and are published on the LiveDataHolder; after cancel nothing more is delivered.
 */
public class ConfigProvider {
    private final LiveDataHolder liveDataHolder;
    private volatile boolean canceled;

    public ConfigProvider(LiveDataHolder liveDataHolder) {
        this.liveDataHolder = liveDataHolder;
    }

    private abstract class Callback<T> extends Response.ResponseCallback<T> {
        @Override
        protected boolean isCanceled() {
            return canceled;
        }
    }

    /**
     * Asks whether the group has a newer version than groupVersion. The callback gets true with
     * the server's error code as an Integer (3021001: no newer version) or the reply, false when
     * the check failed.
     */
    public void checkGroupVersion(String groupId, int groupVersion, ResultCallback callback) {
        SAttConfigValidateRequest request = new SAttConfigValidateRequest(new Callback<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject result) {
                if (result != null && !result.optBoolean("success")) {
                    callback.onResult(true, result.optInt("errorCode"), result.optString("error"));
                } else {
                    callback.onResult(true, result, null);
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
                callback.onResult(false, null, exception.getErrorMessage());
            }
        });
        request.setParams(groupId, groupVersion);
        NetManager.getInstance().sendRequest(request);
    }

    /** Loads the group config; without a callback a loaded config is applied at once. */
    public void loadConfig(ResultCallback callback) {
        NetManager.getInstance().sendRequest(new SAttGetConfigRequest(new Callback<SAttendConfig>() {
            @Override
            protected void onSuccess(SAttendConfig config) {
                boolean valid = config != null && config.isValid();
                if (callback != null) {
                    callback.onResult(valid, config, null);
                } else if (valid) {
                    applyConfig(config, 0);
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
                if (callback != null) {
                    callback.onResult(false, null, exception.getErrorMessage());
                }
            }
        }));
    }

    /** Keeps config, publishes it and loads its shift list with opType. */
    public void applyConfig(SAttendConfig config, int opType) {
        ClockRecordHelper.saveConfig(config);
        liveDataHolder.getConfigData().setValue(new SAConfigResult(config));
        refreshAttend(config, opType);
    }

    /** Loads the shift list of config and publishes it; a failed load publishes an empty result. */
    public void refreshAttend(SAttendConfig config, int opType) {
        SAttShiftSignListRequest request = new SAttShiftSignListRequest(new Callback<SAShiftListData>() {
            @Override
            protected void onSuccess(SAShiftListData data) {
                liveDataHolder.getShiftListData().setValue(new SAttendShiftListResult(data));
            }

            @Override
            protected void onFail(NetworkException exception) {
                SAttendShiftListResult result = new SAttendShiftListResult(null);
                result.setErrMsg(exception.getErrorMessage());
                liveDataHolder.getShiftListData().setValue(result);
            }
        });
        request.setConfig(config);
        request.setOpType(opType);
        NetManager.getInstance().sendRequest(request);
    }

    /** Loads the shift list of attendDate for the current config. */
    public void loadShifts(long attendDate, int opType) {
        SAConfigResult configResult = liveDataHolder.getConfigData().getValue();
        refreshAttend(configResult == null ? null : configResult.getData(), opType);
    }

    /** Drops the shown shift list, then loads it again. */
    public void reloadShifts(long attendDate, int opType) {
        liveDataHolder.getShiftListData().setValue(null);
        loadShifts(attendDate, opType);
    }

    /** Lets results be delivered again after cancel; callback, when given, is told. */
    public void resetState(ResultCallback callback) {
        canceled = false;
        if (callback != null) {
            callback.onResult(true, null, null);
        }
    }

    /** Stops delivering the results of requests under way. */
    public void cancel() {
        canceled = true;
    }

    /** The shifts of the group to pick from; the callback gets a List of SAClassInfo. */
    public void loadShiftList(String groupId, int groupVersion, ResultCallback callback) {
        send("/attendance-mobile/sign/classList", groupBody(groupId, groupVersion), new Callback<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject result) {
                List<SAClassInfo> list = new Gson().fromJson(String.valueOf(result.optJSONArray("list")),
                        new TypeToken<List<SAClassInfo>>() {
                        }.getType());
                callback.onResult(true, list, null);
            }

            @Override
            protected void onFail(NetworkException exception) {
                callback.onResult(false, null, exception.getErrorMessage());
            }
        });
    }

    /** Saves the picked shift of the day for its group. */
    public void saveShiftClass(SAWrapClassInfo shiftInfo, ResultCallback callback) {
        JSONObject body = groupBody(shiftInfo.getGroupId(), shiftInfo.getGroupVersion());
        try {
            body.put("classInfo", new JSONObject(new Gson().toJson(shiftInfo.getClassInfo())));
        } catch (JSONException e) {
            callback.onResult(false, null, e.getMessage());
            return;
        }
        send("/attendance-mobile/sign/saveClass", body, new Callback<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject result) {
                callback.onResult(true, result, null);
            }

            @Override
            protected void onFail(NetworkException exception) {
                callback.onResult(false, null, exception.getErrorMessage());
            }
        });
    }

    /** Sends a clock-in inside the group's places or WiFis. */
    public void submitInnerClock(DAttendBtnState btnState, String groupId, int groupVersion, double lat, double lng,
            String wifiAddress, String deviceId, String approveGid, String approveName, String faceToken,
            String remark, String envCode, String envPermission, ResultCallback callback) {
        try {
            JSONObject body = groupBody(groupId, groupVersion).put("lat", lat).put("lng", lng)
                    .put("wifiAddress", wifiAddress).put("deviceId", deviceId).put("approveGid", approveGid)
                    .put("approveName", approveName).put("faceToken", faceToken).put("remark", remark)
                    .put("fakeStatus", envCode).put("fakeJson", envPermission);
            submit("/attendance-mobile/sign/innerClock", body, btnState, callback);
        } catch (JSONException e) {
            callback.onResult(false, null, e.getMessage());
        }
    }

    /** Sends a clock-in at an address (no rule, or outside), with the current group. */
    public void submitLocationClock(DAttendBtnState btnState, double lat, double lng, String deviceName, String deviceId,
            String featureName, String featureDetail, String remark, String envCode, String envPermission,
            String faceToken, ResultCallback callback) {
        SAConfigResult configResult = liveDataHolder.getConfigData().getValue();
        SAttendConfig config = configResult == null ? null : configResult.getData();
        try {
            JSONObject body = groupBody(config == null ? null : config.getGroupId(), config == null ? 0 : config.getGroupVersion())
                    .put("lat", lat).put("lng", lng).put("deviceName", deviceName).put("deviceId", deviceId)
                    .put("address", featureName).put("addressDetail", featureDetail).put("remark", remark)
                    .put("fakeStatus", envCode).put("fakeJson", envPermission).put("faceToken", faceToken);
            submit("/attendance-mobile/sign/locationClock", body, btnState, callback);
        } catch (JSONException e) {
            callback.onResult(false, null, e.getMessage());
        }
    }

    /** Sends a clock-in; its result goes to callback and is published. */
    private void submit(String path, JSONObject body, DAttendBtnState btnState, ResultCallback callback) {
        send(path, body, new Callback<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject data) {
                SAttendResult result = new SAttendResult(data.optString("clockId"), data.optInt("approvalStatus"), btnState);
                callback.onResult(true, result, null);
                liveDataHolder.getAttendResultData().setValue(result);
            }

            @Override
            protected void onFail(NetworkException exception) {
                SAttendResult result = new SAttendResult(null, 0, btnState);
                result.setErrMsg(exception.getErrorMessage());
                callback.onResult(false, result, exception.getErrorMessage());
                liveDataHolder.getAttendResultData().setValue(result);
            }
        });
    }

    private static JSONObject groupBody(String groupId, int groupVersion) {
        try {
            return new JSONObject().put("groupId", groupId).put("groupVersion", groupVersion);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private static void send(String path, JSONObject body, Response.ResponseCallback<JSONObject> callback) {
        NetManager.getInstance().sendRequest(new SAClockFormRequest(path, body, callback));
    }
}

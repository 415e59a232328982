/*
 * Answers a web bridge request for calendar agenda data. It reads an optional time window and an
 * optional list of calendar IDs from the request, asks for calendar read permission, and on
 * success builds an upload bean for that window and sends it back as JSON. The reply is sent from
 * the permission callback, so the response is marked asynchronous first. CalendarState is reset to
 * 0 before the permission request and read afterwards, and replyUploadResult turns that state into
 * a success, a generic failure or a permission-denied failure.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;

import com.dornemex.xuntong.lightapp.runtime.sa.model.CalendarPermissionHelper;
import com.yhej.yzj.R;
import com.galvonex.agenda.model.AgendaUploadBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import agenda.AgendaManager;
import converter.AgendaJsonConverter;
import bridge.BridgeRequest;
import pc.JsResponse;
import calendar.CalendarState;
import db.ResourceUtils;
import logging.Logger;
import permission.PermissionUtils;

public class AgendaUploadOperation extends BaseJsOperation {
    public AgendaUploadOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(final BridgeRequest request, final JsResponse response) throws Exception {
        Log.d("AgendaOperation", "handle dispose");
        JSONObject params = request.getParams();
        // With no parameters the request fails right away, before the response is marked
        // asynchronous.
        if (params == null) {
            response.setSuccess(false);
            response.setMessage(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }
        // From here on, the reply goes out through the send() calls in replyUploadResult, which
        // run from the permission callback.
        response.setAsync(true);

        //权限验证之前，先重置状态
        CalendarState.setState(0);

        final long startTime, endTime;
        String tmpStartTime;
        String tmpEndTime;
        tmpStartTime = params.optString("startDate");
        tmpEndTime = params.optString("endDate");
        JSONArray calendarIdsJson = params.optJSONArray("calendarIds");
        final ArrayList<String> calendarIds = new ArrayList<>();
        // A missing or empty calendarIds array leaves the list empty, and that empty list is still
        // passed to buildUploadBean.
        if (calendarIdsJson != null && calendarIdsJson.length() > 0) {
            int count = calendarIdsJson.length();
            for (int i = 0; i < count; ++i) {
                calendarIds.add(calendarIdsJson.getString(i));
            }
        }

        //日期缺失或不合法时，默认取当前时间起30天
        if (TextUtils.isEmpty(tmpStartTime) || TextUtils.isEmpty(tmpEndTime)) {
            // 30 * 24 * 60 is 43,200 minutes, and 43,200 times 60_000L is 2,592,000,000 ms. That
            // is larger than the int range, so the L suffix is needed to keep the product from
            // overflowing.
            startTime = System.currentTimeMillis();
            endTime = startTime + 30* 24 * 60 * 60_000L;

        } else {
            long parsedStart, parsedEnd;
            try {
                parsedStart = Long.parseLong(tmpStartTime);
                parsedEnd = Long.parseLong(tmpEndTime);
            } catch (NumberFormatException e) {
                // If either value cannot be parsed, both become 0, so the check below falls back
                // to the 30-day default.
                parsedStart = parsedEnd = 0;
            }
            // A zero or negative bound, or an end before the start, uses the default window. Equal
            // values such as "1000" and "1000" pass and give a zero-length window.
            if (parsedEnd <= 0 || parsedStart <= 0 || parsedEnd < parsedStart) {
                startTime = System.currentTimeMillis();
                endTime = startTime + 30* 24 * 60 * 60_000L;

            } else {
                startTime = parsedStart;
                endTime = parsedEnd;
            }
        }

        final String permission = Manifest.permission.READ_CALENDAR;

        // Exactly one of onSuccess or onFail sends the reply.
        CalendarPermissionHelper.getInstance().requestPermission(activity, 0, new CalendarPermissionHelper.PermissionCallback() {
            @Override
            public void onSuccess() {
                Logger.info("AgendaOperation", "fetch read calendar permission success.");
                AgendaUploadBean bean = AgendaManager.getInstance().buildUploadBean(calendarIds, startTime, endTime);
                // The state is read after the bean is built, and replyUploadResult treats only 0
                // or less as success.
                int calendarState = CalendarState.getState();
                replyUploadResult(response, bean, calendarState);
            }

            @Override
            public void onFail() {
                Logger.info("AgendaOperation", "fetch read calendar permission fail.");
                // State 5 sends replyUploadResult into its permission-denied branch with code
                // 16302. The bean is null there and is not used.
                CalendarState.setState(5);
                //不管返回什么 都报错
                replyUploadResult(response, null, 5);
                // The dialog is shown after the failure reply has been sent.
                showPermissionDeniedDialog();
            }
        }, permission);
    }

    private void showPermissionDeniedDialog() {
        // No dialog appears while the activity is finishing. Dialogs must be created on the UI
        // thread, so the work is posted with runOnUiThread.
        if (!activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PermissionUtils.showPermissionDialog(activity,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            },
                            ResourceUtils.getString(R.string.js_bridge_20));
                }
            });
        }
    }

    /**
     * Maps calendarState to a reply. 0 or below serialises the bean and succeeds. 1 to 4 fail with
     * js_bridge_2 and code 16301. 5 and above fail with js_bridge_20 and code 16302. Each branch
     * calls send() exactly once.
     */
    private void replyUploadResult(JsResponse response, AgendaUploadBean bean, int calendarState) {
        if (calendarState <= 0) {
            try {
                JSONObject jsonObject = AgendaJsonConverter.toJson(bean);
                response.setResult(jsonObject);
                response.setSuccess(true);
                response.send();
                Log.d("AgendaOperation", "获取对应的上传日程信息为:" + jsonObject.toString());
            } catch (JSONException e) {
                response.setSuccess(false);
                response.setMessage(ResourceUtils.getString(R.string.js_bridge_2));
                response.setErrorCode(16301);
                response.send();
            }
        } else if (calendarState < 5) {
            response.setSuccess(false);
            response.setMessage(ResourceUtils.getString(R.string.js_bridge_2));
            response.setErrorCode(16301);
            response.send();
        } else {
            //权限被拒绝逻辑
            response.setSuccess(false);
            response.setMessage(ResourceUtils.getString(R.string.js_bridge_20));
            response.setErrorCode(16302);
            response.send();
        }
    }
}

/*
 * Answers a JavaScript bridge call with the device's calendar accounts. execute resets the shared
 * CalendarState to 0, asks for READ_CALENDAR through CalendarPermissionHelper, and replies later
 * from the permission callback. On success, the account list from AgendaManager and the current
 * state go to replyAccounts, which turns the state into either a JSON payload or one of two error
 * codes. On denial, the state is set to 5, an error reply is sent, and a permission dialog is
 * shown on the UI thread.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;

import com.dornemex.xuntong.lightapp.runtime.sa.model.CalendarPermissionHelper;
import com.yhej.yzj.R;
import com.galvonex.agenda.model.AccountListBean;

import org.json.JSONException;
import org.json.JSONObject;

import agenda.AgendaManager;
import bridge.BridgeRequest;
import pc.JsResponse;
import calendar.CalendarState;
import converter.AgendaJsonConverter;
import logging.Logger;
import permission.PermissionUtils;
import db.ResourceUtils;

/**
 * 获取日历账户
 */
public class AgendaAccountsOperation extends BaseJsOperation {


    public AgendaAccountsOperation(Activity activity) {
        super(activity);
    }


    @Override
    public void execute(BridgeRequest bridgeRequest, final JsResponse jsResponse) throws Exception {
        // The reply is sent later from the permission callback, so the response is marked async
        // before execute returns.
        jsResponse.setAsync(true);

        // 先置为0,表示首次查询的状态
        CalendarState.setState(0);
        CalendarPermissionHelper.getInstance().requestPermission(activity, 0, new CalendarPermissionHelper.PermissionCallback() {
            @Override
            public void onDenied() {// 权限被拒绝的处理
                Logger.info("AgendaQueryAccounts", "fetch read calendar permission fail.");
                // State 5 is written before replying so that later readers of CalendarState see
                // the denial. Passing 5 makes replyAccounts take the 16302 branch.
                CalendarState.setState(5);
                replyAccounts(jsResponse, null, 5);
                showPermissionDenied();

            }

            @Override
            public void onSuccess() {
                Logger.info("AgendaQueryAccounts", "fetch read calendar permission success.");
                // 获取日历账户并返回给前端
                AccountListBean accounts = AgendaManager.getInstance().getAccountList();
                // The state is read after getAccountList returns, so whatever value CalendarState
                // holds at that moment picks the reply branch. That value starts from the 0 set in
                // execute.
                int status = CalendarState.getState();
                replyAccounts(jsResponse, accounts, status);
            }
        }, Manifest.permission.READ_CALENDAR);

    }

    /**
     * 回调账户列表给前端
     */
    private void replyAccounts(JsResponse jsResponse, AccountListBean accounts, int status) {
        // The status picks the branch: 0 or below sends the converted accounts as success, 1 to 4
        // sends error 16301, and 5 or above sends 16302. For example, status 3 gives 16301 with
        // the js_bridge_2 message.
        if (status <= 0) {
            try {
                JSONObject accountListObj = AgendaJsonConverter.toJson(accounts);
                jsResponse.setData(accountListObj);
                jsResponse.setSuccess(true);
                jsResponse.send();
                Logger.info("AgendaQueryAccounts", "获取到日历账户的json为:" + accountListObj.toString());
            } catch (JSONException e) {
                jsResponse.setSuccess(false);
                jsResponse.setErrorCode(16301);
                jsResponse.setErrorMsg(ResourceUtils.getString(R.string.js_bridge_2));
                jsResponse.send();
            }
        } else if (status < 5) {
            jsResponse.setSuccess(false);
            jsResponse.setErrorMsg(ResourceUtils.getString(R.string.js_bridge_2));
            jsResponse.setErrorCode(16301);
            jsResponse.send();
        } else {
            jsResponse.setSuccess(false);
            jsResponse.setErrorMsg(ResourceUtils.getString(R.string.js_bridge_20));
            jsResponse.setErrorCode(16302);
            jsResponse.send();
        }
    }

    /**
     * 权限被拒绝，需要展示弹窗
     */
    private void showPermissionDenied() {
        // The dialog is skipped when the activity is finishing; the error reply has already been
        // sent either way.
        if (activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PermissionUtils.showPermissionDialog(activity, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }, ResourceUtils.getString(R.string.js_bridge_20));
            }
        });


    }
}

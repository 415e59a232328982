/*
 * Sends a light app's named action to the app that handles it. It queries the handlers
 * ("undertakers") for the action, using the current user's open_eid and the calling app's ID. A
 * single result is used directly, several are offered in a picker dialog, and none ends in
 * failure. Results arrive through the UndertakeCallback methods this class implements. The fields
 * carry request values and the chosen app from execute to those callbacks, and after a successful
 * undertake the chosen app is opened with the returned URL.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.melvenix.android.ui.model.LightAppUndertakeModel;
import com.melvenix.android.ui.view.LightAppActionDialog;
import com.dornemex.eas.eclite.message.openapi.operation.params.GetActionUnderTakerParams;
import com.dornemex.eas.eclite.model.Me;
import com.yhej.yzj.R;
import com.galvonex.web.ui.LightAppUIHelper;

import java.util.List;

import org.json.JSONObject;

import vc.LightAppContext;
import bridge.BridgeRequest;
import pc.JsResponse;
import db.ResourceUtils;

public class LightAppUndertakeOperation extends BaseJsOperation implements
        LightAppUndertakeModel.UndertakeCallback {

    private LightAppUndertakeModel undertakeModel;
    /**
     * These hold the request's action, sn and extras and the chosen handler's appId and name.
     * appId and appName are set before undertake() so that onUndertakeSuccess can open that app.
     */
    private String action;
    private String appId;
    private String appName;
    private String sn;
    private String extras;

    public LightAppUndertakeOperation(Activity activity,
                                      Object... args) {
        super(activity, args);
    }

    @Override
    public void execute(BridgeRequest request, JsResponse response) throws Exception {

        // A LightAppContext must be among the constructor arguments. Without it, an exception is
        // thrown before the response is touched.
        LightAppContext lightAppContext = (LightAppContext) findArg(LightAppContext.class);
        if (lightAppContext == null) {
            throw new com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException(ResourceUtils.getString(R.string.not_support_use_by_i_webview_titlebar));
        }
        // The response stays open because the model replies through callbacks; the early-failure
        // paths below call send() themselves.
        this.response.setAsync(true);
        JSONObject params = request.getParams();
        if (params == null) {
            response.setSuccess(false);
            response.setMessage(ResourceUtils.getString(R.string.js_bridge_2));
            response.setErrorCode(1);
            this.response.send();
            return;
        }
        action = params.optString("action");
        sn = params.optString("sn");
        extras = params.optString("extras");
        undertakeModel = new LightAppUndertakeModel();
        undertakeModel.setCallback(this);
        // The model and its callback are set up before this check, but a query only starts when
        // action is non-empty.
        if (TextUtils.isEmpty(action)) {
            response.setSuccess(false);
            response.setMessage(ResourceUtils.getString(R.string.js_bridge_2));
            response.setErrorCode(1);
            this.response.send();
            return;
        }
        undertakeModel.queryUndertakers(action, Me.get().open_eid, lightAppContext.getAppId());
    }

    @Override
    public void onUndertakersLoaded(final GetActionUnderTakerParams params) {
        List<GetActionUnderTakerParams.UnderTaker> undertakers = params.undertakers;
        // With exactly one handler, undertake gets that handler's own extras together with the
        // request's sn.
        if (undertakers != null && undertakers.size() == 1) {
            GetActionUnderTakerParams.UnderTaker underTaker = params.undertakers.get(0);
            appId = underTaker.appId;
            appName = underTaker.name;
            undertakeModel.undertake(appId, sn, underTaker.extras);
        } else if (undertakers != null && undertakers.size() > 1) {
            // The response is only answered once the user taps an item in the dialog, which is
            // dismissed before the undertake call.
            final LightAppActionDialog dialog = new LightAppActionDialog(activity);
            dialog.show();
            dialog.setUndertakers(params.undertakers);
            dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    dialog.dismiss();
                    GetActionUnderTakerParams.UnderTaker underTaker = params.undertakers.get(position);
                    appId = underTaker.appId;
                    appName = underTaker.name;
                    undertakeModel.undertake(underTaker.appId, sn, underTaker.extras);
                }
            });
            dialog.show();
        } else {
            // A null or empty handler list fails with get_app_list_error.
            response.setSuccess(false);
            response.setMessage(ResourceUtils.getString(R.string.get_app_list_error));
            response.setErrorCode(1);
            response.send();
        }
    }

    @Override
    public void onAppInfoError() {
        response.setSuccess(false);
        response.setMessage(ResourceUtils.getString(R.string.get_light_app_info_error));
        response.setErrorCode(1);
        response.send();
    }

    @Override
    public void onUndertakeSuccess(String url, String extra) {
        response.setSuccess(true);
        response.setMessage("");
        response.setErrorCode(0);
        response.send();
        LightAppUIHelper.goToApp(activity, appId, appName, url);
    }

    @Override
    public void onAddressError() {
        response.setSuccess(false);
        response.setMessage(ResourceUtils.getString(R.string.get_light_app_address_error));
        response.setErrorCode(1);
        response.send();
    }
}

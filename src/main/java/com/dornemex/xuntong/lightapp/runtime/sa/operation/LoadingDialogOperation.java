/*
 * Shows or hides a shared loading dialog for a web page, depending on the request's "show" flag.
 * When shown, the page's "title", "isCancelable" and "isCanceledOnTouchOutside" arguments go to
 * LoadingDialogManager, and a dismiss listener reports back to the page through the response once
 * the dialog closes. Both branches post their dialog work to the activity's UI thread, because
 * Android dialogs must be handled on the main thread. Hiding goes through the same singleton
 * manager, so it affects whichever dialog that manager currently holds.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.DialogInterface;

import bridge.BridgeRequest;
import pc.JsResponse;

import com.yhej.yzj.R;

import db.LoadingDialogManager;
import db.ResourceUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadingDialogOperation extends BaseJsOperation {

    public LoadingDialogOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void execute(BridgeRequest request, final JsResponse jsResponse) throws Exception {
        jsResponse.setAsync(true);

        // Missing arguments count as a hide request, and optBoolean gives false for an absent key,
        // so {"title":"x"} alone also hides.
        boolean show = request.getArgs() != null && request.getArgs().optBoolean("show");
        if (show) {
            // optString returns "" for an absent "title", so a request without one shows an empty
            // title, not the resource string.
            String title = request.getArgs() != null ? request.getArgs().optString("title") :
                    ResourceUtils.getString(R.string.loading_wait);
            boolean isCancelable = request.getArgs() != null && request.getArgs().optBoolean("isCancelable");
            boolean isCanceledOnTouchOutside = request.getArgs() != null && request.getArgs().optBoolean("isCanceledOnTouchOutside");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoadingDialogManager.getInstance().show(activity, title, isCancelable, isCanceledOnTouchOutside, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            JSONObject result = new JSONObject();
                            try {
                                // The page receives {"onFlashPopDismiss":"true"}, with the value
                                // as the string "true" rather than a JSON boolean.
                                result.put("onFlashPopDismiss", String.valueOf(true));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            jsResponse.setResult(result);
                        }
                    });
                }
            });
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoadingDialogManager.getInstance().dismiss();
                }
            });
        }
    }
}

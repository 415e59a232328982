package friendapply;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.NetRequest;
import com.dornemex.eas.eclite.support.net.NetResponse;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;
import com.yhej.yzj.R;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import db.ToastUtils;

/**
 * Asks the user for a short greeting and sends it as a request to become external friends with a
 * person (when the server answers that adding needs the person's consent). The buttons' listeners
 * are told after the dialog closes; the send listener once the request has been accepted.
 */
public final class ExtFriendApplyDialog {

    private ExtFriendApplyDialog() {
    }

    public static void show(final Activity activity, final String personId, final String phone,
                            String cancelText, final MyDialogBase.DialogClickListener cancelListener,
                            String sendText, final MyDialogBase.DialogClickListener sendListener,
                            boolean cancelable, boolean canceledOnTouchOutside) {
        if (DialogUtils.isActivityInvalid(activity)) {
            return;
        }
        final EditText input = new EditText(activity);
        input.setHint(R.string.ext_friend_apply_hint);
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.ext_friend_apply_title)
                .setView(input)
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (cancelListener != null) {
                            cancelListener.onClick(input);
                        }
                    }
                })
                .setPositiveButton(sendText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        sendApply(activity, personId, phone, input.getText().toString().trim(), input, sendListener);
                    }
                })
                .create();
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.show();
    }

    private static void sendApply(final Activity activity, String personId, String phone, String greeting,
                                  final View button, final MyDialogBase.DialogClickListener sendListener) {
        final Map<String, String> params = new HashMap<>();
        params.put("personId", personId);
        params.put("phone", phone);
        params.put("message", greeting);
        NetClient.sendRequest(new NetRequest() {
            @Override
            public String getPath() {
                return "openaccess/newrest/applyExtFriend";
            }

            @Override
            public Map<String, String> getParams() {
                return params;
            }
        }, new NetResponse() {
            @Override
            protected void parseData(JSONObject json) {
            }
        }, new callback.NetCallback<NetResponse>() {
            @Override
            public void onResult(NetResponse response) {
                if (!response.isSuccess()) {
                    ToastUtils.show(activity, response.getError());
                    return;
                }
                if (sendListener != null) {
                    sendListener.onClick(button);
                }
            }
        });
    }
}

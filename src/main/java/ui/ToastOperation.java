package ui;

import android.text.TextUtils;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;
import com.galvonex.android.service.base.IProguard;
import com.yhej.yzj.R;

import org.json.JSONObject;

import db.ToastUtils;

/**
 * ui.toast {message}: shows the text as a toast over the page.
 */
public class ToastOperation extends BaseOperation<ToastOperation.Params> {

    public static class Params implements IProguard {
        public String message;
    }

    @Override
    protected void handleData(final Params data) {
        if (data == null || TextUtils.isEmpty(data.message)) {
            failWithMessage(activity.getString(R.string.js_bridge_2));
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show(activity, data.message);
            }
        });
        succeed(new JSONObject());
    }
}

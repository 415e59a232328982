package ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;
import com.galvonex.android.service.base.IProguard;
import com.yhej.yzj.R;

import org.json.JSONObject;

import titlebar.TitleBar;

/**
 * ui.changeNavStyle {backgroundColor ("#rrggbb")}: colours the host's title bar. The host
 * registers its TitleBar for this operation (HybridBridge.registerOperation); without one the
 * page is told the call is not supported here.
 */
public class ChangeNavStyleOperation extends BaseOperation<ChangeNavStyleOperation.Params> {

    public static class Params implements IProguard {
        public String backgroundColor;
    }

    private TitleBar titleBar;

    @Override
    protected void onPreDispose(Object obj) {
        if (obj instanceof TitleBar) {
            titleBar = (TitleBar) obj;
        }
    }

    @Override
    protected void handleData(Params data) {
        if (titleBar == null || titleBar.getBar() == null) {
            failWithMessage(activity.getString(R.string.not_support_use_by_i_webview_titlebar));
            return;
        }
        final int color;
        try {
            color = Color.parseColor(data == null ? null : data.backgroundColor);
        } catch (RuntimeException e) {
            failWithMessage(activity.getString(R.string.js_bridge_2));
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                titleBar.getBar().setBackgroundDrawable(new ColorDrawable(color));
            }
        });
        succeed(new JSONObject());
    }
}

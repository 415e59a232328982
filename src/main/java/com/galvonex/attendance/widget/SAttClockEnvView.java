package com.galvonex.attendance.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.galvonex.attendance.controll.SAClockEnvState;

import db.ResourceUtils;

/**
 * The home's safe-environment bar: hidden while the environment is safe, else it tells what is
 * wrong. A tap on it hands its tip and state to the screen; a long press opens the clock-in
 * environment settings.
 */
public class SAttClockEnvView extends TextView {

    /** What the bar asks of its screen. */
    public interface EnvHandleCallback {
        void onSettingClick();

        void onClockEnvChanged(String wifiName, SAClockEnvState envState);
    }

    private SAClockEnvState state = SAClockEnvState.SAFE;
    private EnvHandleCallback callback;

    public SAttClockEnvView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(View.GONE);
        setOnClickListener(v -> {
            if (callback != null) {
                callback.onClockEnvChanged(getText().toString(), state);
            }
        });
        setOnLongClickListener(v -> {
            if (callback != null) {
                callback.onSettingClick();
            }
            return callback != null;
        });
    }

    public void setEnvHandleCallback(EnvHandleCallback callback) {
        this.callback = callback;
    }

    public SAClockEnvState getState() {
        return state;
    }

    public void setState(SAClockEnvState state) {
        this.state = state == null ? SAClockEnvState.SAFE : state;
        if (this.state == SAClockEnvState.SAFE) {
            setVisibility(View.GONE);
            return;
        }
        int tip;
        if (this.state == SAClockEnvState.UNSAFE_KIND) {
            tip = com.yhej.yzj.R.string.sa_env_unsafe_device;
        } else if (this.state == SAClockEnvState.UNSAFE_KIND_UNBIND_KIND) {
            tip = com.yhej.yzj.R.string.sa_env_unbind_face;
        } else {
            tip = com.yhej.yzj.R.string.sa_env_unbind;
        }
        setText(ResourceUtils.getString(tip));
        setVisibility(View.VISIBLE);
    }

    /** An unsafe device may clock, with a remark why. */
    public boolean needRemark() {
        return state == SAClockEnvState.UNSAFE_KIND;
    }

    /** Not the bound device and no face compare to stand in: no clock-in here. */
    public boolean isUnsafe() {
        return state == SAClockEnvState.UNSAFE_KIND_UNBIND_KIND_NO_FACE;
    }
}

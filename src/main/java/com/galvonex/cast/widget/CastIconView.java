/*
 * Compound cast button that shows an icon and a caption for whether screen mirroring is on, and
 * opens the cast feature when tapped. At construction it inflates its layout and reads the current
 * state from NetClient. Once attached inside a FragmentActivity, it registers MirrorCallback with
 * NetClient and removes it when that activity is destroyed. In between, mirror start, stop and
 * error events switch the display between the on and off looks.
 */
package com.galvonex.cast.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.didi.drouter.annotation.Router;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.galvonex.hpplay.listener.OnMirrorListener;
import com.galvonex.hpplay.listener.SimpleMirrorListener;

import di.CastManager;
import di.R;
import dt.RouterView;
import fn.NetClient;

/**
 * 投屏icon
 */
@Router(path = "/cast/view/icon")
public class CastIconView extends LinearLayout implements RouterView {
    private ImageView iconView;
    private TextView tipView;
    /**
     * Final and created once, so the same object can be passed to both addMirrorListener and
     * removeMirrorListener.
     */
    private final OnMirrorListener mirrorCallback = new MirrorCallback();

    public CastIconView(@NonNull Context context) {
        super(context);
        init(null);
    }

    public CastIconView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CastIconView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CastIconView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // Fixed wrap-content size, so a parent that adds this view through the router gets a
        // compact, centred, vertical icon-over-text layout.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setGravity(Gravity.CENTER);
        setOrientation(VERTICAL);
        View.inflate(getContext(), R.layout.cast_ly_icon, this);
        iconView = findViewById(R.id.cast_ly_icon_iv);
        tipView = findViewById(R.id.cast_ly_icon_text);

        // Shows the state at creation time. Later changes arrive only after registerMirrorListener
        // has run.
        setStatus(NetClient.getInstance().isCastEnabled());

        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CastManager.getInstance().open(getContext());
            }
        });
    }

    /**
     * 设置投屏状态
     *
     * @param isCast 是否在投屏
     */
    private void setStatus(boolean isCast) {
        // True picks the on drawable, caption and colour fc5. False picks the off set with colour
        // fc1.
        if (isCast) {
            iconView.setImageResource(R.drawable.cast_icon_selector_on);
            tipView.setText(R.string.cast_icon_tip_on);
            tipView.setTextColor(getResources().getColor(R.color.fc5));
        } else {
            iconView.setImageResource(R.drawable.cast_icon_selector_off);
            tipView.setText(R.string.cast_icon_tip_off);
            tipView.setTextColor(getResources().getColor(R.color.fc1));
        }
    }

    @Override
    public void onAttached() {
        // Outside a FragmentActivity, no listener is registered. The view then keeps the state
        // read at construction.
        if (getContext() instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) getContext();
            registerMirrorListener();
            activity.getLifecycle().addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                    // Removing the listener on ON_DESTROY stops NetClient from calling setStatus
                    // on a view whose screen is gone.
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        //销毁页面的时候移除监听器
                        unregisterMirrorListener();
                    }
                }
            });
        }
    }

    public void registerMirrorListener() {
        NetClient.getInstance().addMirrorListener(mirrorCallback);
        //同步一下当前的投屏状态
        setStatus(NetClient.getInstance().isCastEnabled());
    }

    public void unregisterMirrorListener() {
        NetClient.getInstance().removeMirrorListener(mirrorCallback);
    }

    /**
     * Translates mirror events into the two display states. Both an error and a stop count as not
     * casting.
     */
    private class MirrorCallback extends SimpleMirrorListener {

        @Override
        public void onMirrorError(OnMirrorListener.ErrorInfo error) {
            super.onMirrorError(error);
            setStatus(false);
        }

        @Override
        public void onMirrorStart(LelinkServiceInfo info) {
            super.onMirrorStart(info);
            setStatus(true);
        }

        @Override
        public void onMirrorStop(LelinkServiceInfo info, OnMirrorListener.StopInfo stopInfo) {
            super.onMirrorStop(info, stopInfo);
            setStatus(false);
        }

    }
}

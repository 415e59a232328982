/*
 * Base fragment that tracks its hidden state and relays each change to registered listeners. Once
 * a subclass registers, it forwards a timezone-change local broadcast to an overridable hook. It
 * also passes the next permission result to a pending callback, and the receiver is unregistered
 * in onDestroy.
 */
package com.melvenix.android.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import logging.LogUtil;

import com.melvenix.android.base.BaseFragment;

import common.ActivityAware;

import java.util.HashSet;
import java.util.Set;

import permission.PermissionCallback;
import permission.PermissionUtils;

/**
 * Fragment基类
 */
public class KDBaseFragment extends BaseFragment implements ActivityAware {
    protected boolean attached = false;
    /**
     * Mirrors the last value passed to onHiddenChanged; false until the first call.
     */
    protected boolean hidden = false;

    private BroadcastReceiver timezoneReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            onTimezoneChange();
        }

    };

    /**
     * Serves one permission result at most, then is cleared.
     */
    private PermissionCallback pendingPermissionCallback = null;

    @Override
    public void onAttachedTo(Activity activity) {
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDetachedFrom(Activity activity) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public boolean isActivityAware() {
        return false;
    }

    private Set<OnHiddenChangedListener> listeners;

    /**
     * The set is created on first use; adding the same listener again has no effect.
     */
    public void addListener(OnHiddenChangedListener listener) {
        if (listeners == null) {
            listeners = new HashSet<OnHiddenChangedListener>();
        }
        listeners.add(listener);
    }

    public interface OnHiddenChangedListener {
        void onVisibilityChanged(boolean hidden);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Updated before the listeners run, so any of them reading the field sees the new value.
        this.hidden = hidden;
        if (listeners != null && listeners.size() > 0) {
            for (OnHiddenChangedListener listener : listeners) {
                listener.onVisibilityChanged(hidden);
            }
        }
    }

    /**
     * Does nothing while the fragment has no context; the local broadcast manager only delivers
     * intents sent within this process.
     */
    public void registerTimezoneReceiver() {
        if (getContext() != null) {
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(timezoneReceiver, new IntentFilter("com.galvonex.actions.TIMEZONE_CHANGE"));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // getInstance throws if getContext() is null; the catch absorbs that and any other
        // failure.
        try {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(timezoneReceiver);
        } catch (Exception ignored) {

        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (pendingPermissionCallback != null) {
            PermissionUtils.handleResult(requestCode, permissions, grantResults, pendingPermissionCallback);
        }
        // Cleared whether or not a callback was used.
        pendingPermissionCallback = null;
    }

    public void onBackPressedSafely() {
        getHostActivity().onBackPressed();
    }

    /**
     * The default only logs; subclasses override it to react.
     */
    public void onTimezoneChange() {
        LogUtil.info("tz_debug", getClass().getSimpleName() + "::onTimezoneChange");
    }
}

/*
 * Shows server-sent notifications as a floating banner at the top of the current activity.
 * fetchNotifications appends new entries to a shared list, and refreshNotifications shows the
 * newest entry in a view kept per activity, removing the view once the list is empty.
 * fillNotificationView binds the banner's text, icon and buttons. A button click opens a link or
 * app, fires a GET request, or closes, and then removes the entry and refreshes; a failed request
 * puts the entry back with a retry button.
 */
package com.galvonex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.ui.activity.StartActivity;
import com.yhej.yzj.R;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.GeneralGETRequest;
import com.galvonex.request.InAppNotificationDialogRequest;
import com.galvonex.web.ui.LightAppUIHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import org.apache.commons.collections.CollectionUtils;

import db.AppUtil;
import db.CollectionHelper;
import image.ImageLoader;
import logging.Logger;
import network.NetworkStatus;

public class InAppNotificationManager {

    /**
     * Single shared instance, so the notification list and the view cache are shared by every
     * caller.
     */
    private static final InAppNotificationManager INSTANCE = new InAppNotificationManager();

    private InAppNotificationManager() {
    }

    /**
     * Pending entries in arrival order; only the last one is displayed, and the others wait until
     * it is removed.
     */
    private List<NotificationEntry> notifications = new ArrayList<>();

    /**
     * Weak keys and weak values, so caching a banner for an activity keeps neither the activity
     * nor the view alive; a view that has been cleared is inflated again.
     */
    private WeakHashMap<Activity, WeakReference<View>> activityViews = new WeakHashMap<>();

    private void addViewToWindow(Activity activity, View contentView) {
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            // Full width and content height, placed at the top-left. FLAG_NOT_FOCUSABLE leaves key
            // input with the activity, and FLAG_LAYOUT_NO_LIMITS lets the window extend beyond the
            // screen's normal limits.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    PixelFormat.TRANSLUCENT);
            lp.gravity = Gravity.START | Gravity.TOP;
            lp.x = 0;
            lp.y = 0;
            lp.windowAnimations = R.style.in_app_head_notification_animation;
            // fillNotificationView, which refreshNotifications calls after this, sets its own
            // listener on the same view and replaces this one.
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    windowManager.removeView(contentView);
                }
            });
            windowManager.addView(contentView, lp);
        }
    }

    /**
     * Decides the label and action of button index. retryIndex 0 means the top button's request
     * failed, so the last button becomes "retry" and repeats the top button's action. retryIndex
     * k>0 means button k-1 failed, so that button becomes "retry" with its own action. All other
     * buttons keep their name and pass index+1 as the retry index to set on failure. Example: with
     * buttons A and B, a failure on B sets retryIndex 2, and B shows "retry".
     */
    private void bindButton(Button button, int index, NotificationEntry entry, Activity activity) {
        InAppNotificationDialogRequest.Resp.Button buttonData = entry.resp.buttons.get(index);
        if (entry.retryIndex == 0 && index == entry.resp.buttons.size() - 1) {
            button.setText(activity.getString(R.string.retry));
            try {
                button.setTextColor(Color.parseColor(buttonData.color));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached only after a top-button request failed, which can happen only when topButton
            // is non-null.
            button.setOnClickListener(new ButtonClickListener(entry.resp.topButton.name, entry.resp.topButton.action, entry.resp.topButton.url, entry.retryIndex, entry, activity));
        } else if (entry.retryIndex > 0 && index + 1 == entry.retryIndex) {
            button.setText(activity.getString(R.string.retry));
            try {
                button.setTextColor(Color.parseColor(buttonData.color));
            } catch (Exception e) {
                e.printStackTrace();
            }
            button.setOnClickListener(new ButtonClickListener(buttonData.name, buttonData.action, buttonData.url, entry.retryIndex, entry, activity));
        } else {
            button.setText(buttonData.name);
            try {
                button.setTextColor(Color.parseColor(buttonData.color));
            } catch (Exception e) {
                e.printStackTrace();
            }
            button.setOnClickListener(new ButtonClickListener(buttonData.name, buttonData.action, buttonData.url, index + 1, entry, activity));
        }
    }

    private void refreshNotifications(@Nullable Activity activity) {
        // Does nothing without a live activity; the list is kept for the next call.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (CollectionUtils.isNotEmpty(notifications)) {
            if (canShowOnActivity(activity)) {
                WeakReference<View> reference = activityViews.get(activity);
                View view;
                // Reuses this activity's banner while it is still alive, so a refresh updates the
                // same window instead of adding a second; otherwise inflates a new banner and
                // caches it.
                if (reference != null && reference.get() != null) {
                    view = reference.get();
                } else {
                    view = View.inflate(activity, R.layout.float_toast_in_app_noti, null);
                    activityViews.put(activity, new WeakReference<View>(view));
                }

                if (!ViewCompat.isAttachedToWindow(view)) {
                    // Added to the window only when the view has neither a window nor a parent, so
                    // it is never added twice. A failed add is logged, and the view is still
                    // filled.
                    boolean colognate = view.getParent() == null;
                    if (colognate) {
                        try {
                            addViewToWindow(activity, view);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.error("yzj-im", Log.getStackTraceString(e), true);
                        }
                    }
                }
                // Fills the banner with the newest entry; older entries show once it is removed.
                fillNotificationView(activity, view, notifications.get(notifications.size() - 1));
                try {
                    String channel = notifications.get(notifications.size() - 1).resp.channel;
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // With no entries left, a banner still attached to this activity's window is taken
            // off, and the cached reference stays for reuse.
            WeakReference<View> reference = activityViews.get(activity);
            if (reference != null && reference.get() != null) {
                if (ViewCompat.isAttachedToWindow(reference.get())) {
                    WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                    if (windowManager != null) {
                        windowManager.removeView(reference.get());
                    }
                }
            }
        }
    }

    private void fillNotificationView(Activity activity, View view, NotificationEntry item) {
        InAppNotificationDialogRequest.Resp resp = item.resp;
        ImageView iv_icon = view.findViewById(R.id.iv_icon);
        TextView tv_type = view.findViewById(R.id.tv_type);
        TextView tv_title = view.findViewById(R.id.tv_title);
        TextView tv_content = view.findViewById(R.id.tv_content);
        TextView tv_time = view.findViewById(R.id.tv_time);
        TextView tv_top_btn = view.findViewById(R.id.tv_top_btn);
        LinearLayout ll_btn_bar = view.findViewById(R.id.ll_btn_bar);
        View iv_red_alert = view.findViewById(R.id.iv_red_alert);

        ImageLoader.displayImage(activity, resp.iconUrl, iv_icon, 0,
                CollectionHelper.dp2px(activity, 2.0F));
        tv_type.setText(resp.appName);
        tv_title.setText(resp.title);
        tv_content.setText(resp.content);
        tv_time.setText(resp.time);

        // A retryIndex below zero means no request failed. The top slot then shows the server's
        // top button, coloured from its color string, with fc2 as the fallback and fc2_50 while
        // pressed. Otherwise the red mark shows and the top slot becomes a failure notice that
        // cannot be clicked.
        if (item.retryIndex < 0) {
            iv_red_alert.setVisibility(View.GONE);
            if (resp.topButton != null && !TextUtils.isEmpty(resp.topButton.name)) {
                int c = activity.getResources().getColor(R.color.fc2);
                try {
                    c = Color.parseColor(resp.topButton.color);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ColorStateList colorStateList = new ColorStateList(
                        new int[][]{new int[]{android.R.attr.state_pressed}, new int[]{}},
                        new int[]{activity.getResources().getColor(R.color.fc2_50), c});
                tv_top_btn.setVisibility(View.VISIBLE);
                tv_top_btn.setTextColor(colorStateList);
                tv_top_btn.setText(resp.topButton.name);
                // Passes 0 so that a failed top-button request sets retryIndex to 0.
                tv_top_btn.setOnClickListener(new ButtonClickListener(resp.topButton.name, resp.topButton.action, resp.topButton.url, 0, item, activity));
            } else {
                tv_top_btn.setVisibility(View.GONE);
                tv_top_btn.setOnClickListener(null);
            }
        } else {
            iv_red_alert.setVisibility(View.VISIBLE);
            tv_top_btn.setVisibility(View.VISIBLE);
            tv_top_btn.setTextColor(activity.getResources().getColor(R.color.fc4));
            tv_top_btn.setText(activity.getString(R.string.in_app_noti_response_fail));
            tv_top_btn.setOnClickListener(null);
        }

        // The buttons are rebuilt on every fill because the view is reused across entries.
        ll_btn_bar.removeAllViews();
        // With no buttons, a single OK button that closes the entry is added to the response
        // itself, so later fills of the same entry find it already there.
        if (CollectionUtils.isEmpty(resp.buttons)) {
            InAppNotificationDialogRequest.Resp.Button button = new InAppNotificationDialogRequest.Resp.Button();
            button.action = "close";
            button.color = "zzz";
            button.name = activity.getResources().getString(android.R.string.ok);
            if (resp.buttons == null) {
                resp.buttons = new ArrayList<>();
            }
            resp.buttons.add(button);
        }
        for (int i = 0; i < resp.buttons.size(); i++) {
            View.inflate(activity, R.layout.float_toast_in_app_noti_btn_bar_btn, ll_btn_bar);
            // The button just inflated is the last child at this point, because the divider after
            // it is added only on the next line.
            Button btn = (Button) ll_btn_bar.getChildAt(ll_btn_bar.getChildCount() - 1);
            if (i != resp.buttons.size() - 1) {
                View.inflate(activity, R.layout.float_toast_in_app_noti_btn_bar_divider, ll_btn_bar);
            }
            bindButton(btn, i, item, activity);
        }
        // Tapping the banner body runs the first button whose action is "open"; without one, an
        // empty listener takes the taps so they do nothing.
        InAppNotificationDialogRequest.Resp.Button openBtn = null;
        if (CollectionUtils.isNotEmpty(resp.buttons)) {
            openBtn = CollectionHelper.find(resp.buttons, new CollectionHelper.Predicate<InAppNotificationDialogRequest.Resp.Button>() {
                @Override
                public boolean matches(InAppNotificationDialogRequest.Resp.Button button) {
                    return "open".equals(button.action);
                }
            });
        }
        if (openBtn != null) {
            // The nextIndex of -1 is never used here, since "open" does not set a retry index.
            view.setOnClickListener(new ButtonClickListener(openBtn.name, openBtn.action, openBtn.url, -1, item, activity));
        } else {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    /**
     * Does nothing when offline, and failed requests are dropped silently.
     */
    public void fetchNotifications(long lastId) {
        if (!NetworkStatus.isConnected()) {
            return;
        }
        NetManager.getInstance().sendRequest(new InAppNotificationDialogRequest(lastId, new Response.ResponseCallback<List<InAppNotificationDialogRequest.Resp>>() {
            @Override
            protected void onSuccess(List<InAppNotificationDialogRequest.Resp> resp) {
                if (CollectionUtils.isNotEmpty(resp)) {
                    for (int i = 0; i < resp.size(); i++) {
                        // Appended in response order, so the last item of the response becomes the
                        // one shown.
                        notifications.add(new NotificationEntry(resp.get(i)));
                    }
                    MelvenixApplication melvenixApplication = (MelvenixApplication) MelvenixApplication.getAppContext();
                    // Shown on whichever activity is current; if there is none, the entries wait
                    // for showForActivity.
                    Activity activity = melvenixApplication.getCurrentActivity();
                    refreshNotifications(activity);
                }
            }

            @Override
            protected void onFailure(NetworkException e) {
            }
        }));
    }

    /**
     * Detaches the banner without touching the list, so a later showForActivity for the same
     * activity attaches it again.
     */
    public void removeNotificationView(Activity activity) {
        WeakReference<View> reference = activityViews.get(activity);
        if (reference != null && reference.get() != null) {
            if (ViewCompat.isAttachedToWindow(reference.get())) {
                WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                if (windowManager != null) {
                    windowManager.removeView(reference.get());
                }
            }
        }
    }

    public static InAppNotificationManager getInstance() {
        return INSTANCE;
    }

    private boolean canShowOnActivity(Activity activity) {
        // The start screen never shows the banner.
        if (activity instanceof StartActivity) {
            return false;
        }
        return true;
    }

    public void showForActivity(Activity activity) {
        refreshNotifications(activity);
    }

    /**
     * Pairs a response with its retry state; the same entry object is removed and added back on a
     * retry.
     */
    static class NotificationEntry {
        InAppNotificationDialogRequest.Resp resp;

        // -1 while no request failed; else 0 for the top button or the failed button's index + 1
        int retryIndex = -1;

        NotificationEntry(InAppNotificationDialogRequest.Resp resp) {
            this.resp = resp;
        }
    }

    private class ButtonClickListener implements View.OnClickListener {
        String buttonName;
        String action;
        String url;
        /**
         * Copied into the entry's retryIndex when this button's request fails.
         */
        int nextIndex;

        NotificationEntry item;

        Activity activity;

        ButtonClickListener(String buttonName, String action,
                            String url, int nextIndex, NotificationEntry item, Activity activity) {
            this.buttonName = buttonName;
            this.action = action;
            this.url = url;
            this.nextIndex = nextIndex;
            this.item = item;
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Any action other than the three cases does nothing.
            switch (action) {
                case "open":
                    if (AppUtil.isWebUrl(url)) {
                        AppUtil.openWebPage(activity, url, null);
                    } else {
                        LightAppUIHelper.goToApp(activity, item.resp.appId, item.resp.appName, url);
                    }
                    // Opening clears every pending entry, not just this one.
                    notifications.clear();
                    refreshNotifications(activity);
                    break;
                case "request":
                    NetManager.getInstance().sendRequest(new GeneralGETRequest(url, new Response.ResponseCallback<String>() {
                        @Override
                        protected void onSuccess(String resp) {
                        }

                        @Override
                        protected void onFailure(NetworkException e) {
                            // put the notification back so the failed button can be retried
                            item.retryIndex = nextIndex;
                            notifications.add(item);
                            MelvenixApplication melvenixApplication = (MelvenixApplication) MelvenixApplication.getAppContext();
                            Activity activity = melvenixApplication.getCurrentActivity();
                            // Refreshes the current activity, which may differ from the one that
                            // was clicked.
                            refreshNotifications(activity);
                        }
                    }));
                    // Runs right after sending, so the banner moves on without waiting for the
                    // response; only onFailure brings the entry back.
                    notifications.remove(item);
                    refreshNotifications(activity);
                    break;
                case "close":
                    // Removes only this entry; the next newest one, if any, is shown.
                    notifications.remove(item);
                    refreshNotifications(activity);
                    break;
            }
        }
    }
}

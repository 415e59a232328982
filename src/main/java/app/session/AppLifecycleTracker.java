/*
 * Keeps the app's record of the foreground activity in step with Android lifecycle callbacks and
 * ties per-activity features to it. On resume, the activity is stored in AppContext, the
 * application object and ResourceUtils, and the in-app notification view is shown. On pause, that
 * view is removed and the records are cleared. A resumed MelveNixFragmentActivity also gets a
 * ScreenshotListener registered with ScreenShotModel, held in the single screenshotListener field
 * and removed on pause, so resume and pause must alternate for each such activity.
 */
package app.session;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.ui.model.MessageModel;
import com.melvenix.android.ui.model.ScreenShotModel;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.galvonex.utils.InAppNotificationManager;

import app.AppContext;

import db.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Records the current activity and attaches one screenshot listener at a time, only for
 * MelveNixFragmentActivity instances.
 */
public class AppLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Listener registered by the latest resume of a MelveNixFragmentActivity; null while none is
     * resumed or after its pause.
     */
    private ScreenshotListener screenshotListener;

    static class ScreenshotListener implements ScreenShotModel.OnScreenShotListener {

        private Activity activity;

        public ScreenshotListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onScreenShot(String path) {
            // Screenshots are sent only when the user preference allows it; otherwise the path is
            // dropped. The path is wrapped in a one-element list because sendImages takes a list.
            if (UserPrefs.isEnableAutoUploadScreenshot()) {
                List<Object> data = new ArrayList<Object>();
                data.add(path);
                MessageModel.getInstance().sendImages(data, false, true, null);
            }
        }

        public void setActivity(Activity activity) {
            this.activity = activity;
        }

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (MelveNixFragmentActivity.class.isInstance(activity)) {
            MelvenixApplication.getInstance().getConfig().unregister(this);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

        InAppNotificationManager.getInstance().removeNotificationView(activity);

        // Clears the records only if the paused activity is still the one recorded, so a different
        // activity recorded by a later resume is not erased.
        if (activity == MelvenixApplication.getInstance().getCurrentActivity()) {
            MelvenixApplication.getInstance().setCurrentActivity(null);

            AppContext.setCurrentActivity(null);
        }

        if (MelveNixFragmentActivity.class.isInstance(activity)) {
            EContactApplication.markActivityHidden();
            if (null != screenshotListener) {
                ScreenShotModel.getInstance().removeListener(screenshotListener);
                // 注销截屏事件监听
                screenshotListener.setActivity(null);
                screenshotListener = null;
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        AppContext.setCurrentActivity(activity);
        MelvenixApplication.getInstance().setCurrentActivity(activity);

        ResourceUtils.setTopActivity(activity);

        InAppNotificationManager.getInstance().showForActivity(activity);

        if (activity instanceof MelveNixFragmentActivity) {
            screenshotListener = new ScreenshotListener(activity);
            ScreenShotModel.getInstance().addListener(screenshotListener);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }
}

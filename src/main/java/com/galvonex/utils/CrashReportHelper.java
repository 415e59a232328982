/*
 * Sets up the crash-report SDK with a strategy, then tags reports with the device id and the
 * current user's id when they are known.
 */
package com.galvonex.utils;

import android.content.Context;
import android.text.TextUtils;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.tencent.bugly.crashreport.CrashReport;

import channel.ChannelProvider;
import app.hybrid.WebCoreManager;

public class CrashReportHelper {
    public static void initCrashReport(Context context) {
        String packageName = context.getPackageName();
        String processName = EContactApplication.getProcessName();
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        // Reports upload only from the main process, whose name equals the package name; a null
        // process name counts as the main process.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        strategy.setAppChannel(ChannelProvider.getChannel());
        strategy.setCrashHandleCallback(WebCoreManager.createCrashCallback(context));
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false, strategy);
        // Skipped when no device id is available, so a null id is never set.
        if (DeviceIdManager.getInstance().getDeviceId() != null) {
            CrashReport.setUserId(DeviceIdManager.getInstance().getDeviceId());
        }
        if (!TextUtils.isEmpty(Me.get().id)) {
            CrashReport.putUserData(context, "personId", Me.get().id);
        }
    }
}

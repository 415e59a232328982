package lifecycle;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

import app.AppContext;

/**
 * Runs before the app kills its own process on a restart: the app's other processes (the IM
 * service process) are ended first, so that the restarted app starts all of them anew.
 */
public final class AppExitHelper {

    private static final AppExitHelper INSTANCE = new AppExitHelper();

    private AppExitHelper() {
    }

    public static AppExitHelper getInstance() {
        return INSTANCE;
    }

    public void onExit() {
        Context context = AppContext.getContext();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes == null) {
            return;
        }
        int myPid = Process.myPid();
        int myUid = Process.myUid();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.uid == myUid && info.pid != myPid) {
                Process.killProcess(info.pid);
            }
        }
    }
}

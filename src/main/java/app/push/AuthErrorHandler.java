/*
 * Handles "auth" command results and logs the user out when a failure carries error code 2. It
 * optionally clears the stored login name, stops push, resets the command dispatcher and opens the
 * kicked-out home screen with the server's message. It then stops the dispatcher. A main-thread
 * task queued for about 500 ms later resets and releases the dispatcher and kills the process.
 */
package app.push;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.ui.push.PushManager;

import cmd.CmdDispatcher;
import cmd.CmdResultHandler;
import prefs.GlobalPrefs;
import db.ActivityIntentTools;

import org.json.JSONObject;

public class AuthErrorHandler implements CmdResultHandler {

    /**
     * Intentionally empty; there is no pending work to cancel.
     */
    @Override
    public void cancel() {

    }

    @Override
    public void handleResult(JSONObject data) {
        boolean result = data.optBoolean("success");
        int errorCode = data.optInt("errorCode");
        // A success result, or a failure with any other error code, leaves the app untouched.
        if (!result && errorCode == 2) {
            String message = data.optString("error");
            JSONObject errObj = data.optJSONObject("data");
            // Both flags stay false when the result has no "data" object, so the name is kept and
            // erase is passed as false.
            boolean erase = false;
            boolean cleanUser = false;
            if (errObj != null) {
                erase = errObj.optBoolean("erase");
                //设置显示的用户名为空
                cleanUser = errObj.optBoolean("cleanUser");
            }
            if (cleanUser) {
                GlobalPrefs.getInstance().putString("login_user_name", "");
            }
            //停止推送
            PushManager.stopPush(MelvenixApplication.getAppContext());
            CmdDispatcher.getInstance().reset();
            // The kill is queued with token 1 at uptime plus 500 ms rather than run now. The
            // kicked-out screen request and the dispatcher stop below therefore execute before the
            // process ends.
            MelvenixApplication.mainHandler.postAtTime(new Runnable() {
                @Override
                public void run() {
                    CmdDispatcher.getInstance().reset();
                    CmdDispatcher.getInstance().release();
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }, 1, SystemClock.uptimeMillis() + 500);
            ActivityIntentTools.openHomeKickedOut(MelvenixApplication.getAppContext(),
                    message, erase);
            CmdDispatcher.getInstance().stop();
            //退出应用,并且提示再次登录
        }
    }

    @NonNull
    @Override
    public String getCmdType() {
        return "auth";
    }
}

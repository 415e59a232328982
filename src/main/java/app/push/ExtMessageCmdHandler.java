/*
 * Configures the shared TimestampCmdHandler for "extMessage" pushes. It supplies the stored
 * external-group update time as the local reference and marks the command as realtime.
 */
package app.push;

import androidx.annotation.NonNull;

import cmd.TimestampCmdHandler;

import com.melvenix.android.data.prefs.UserPrefs;

public class ExtMessageCmdHandler extends TimestampCmdHandler {

    @NonNull
    @Override
    public String getCmdType() {
        return "extMessage";
    }

    @Override
    protected String getLastUpdateTime() {
        return UserPrefs.getExtGroupLastUpdateTime();
    }

    @Override
    protected boolean isRealtime() {
        return true;
    }
}

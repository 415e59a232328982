/*
 * Handles "addressbook" push commands. It passes the pushed lastUpdateTime to ActivityIntentTools
 * and, only when that check reports a company guide is needed, broadcasts a recent-contacts
 * refresh.
 */
package app.push;

import androidx.annotation.NonNull;

import com.melvenix.android.config.MelvenixApplication;

import org.json.JSONObject;

import cmd.CmdHandler;
import db.ActivityIntentTools;

public class AddressBookCmdHandler extends CmdHandler {
    @Override
    protected void handleCommand(JSONObject data) {
        // optString yields an empty string for a missing key, and that empty value is still passed
        // to the check.
        String lastUpdateTime = data.optString("lastUpdateTime");
        if (ActivityIntentTools.isCompanyGuideNeeded(MelvenixApplication.getAppContext(), lastUpdateTime)) {
            ActivityIntentTools.sendRecentContactsBroadcast(MelvenixApplication.getAppContext());
        }
    }

    @NonNull
    @Override
    public String getCmdType() {
        return "addressbook";
    }
}

package db;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import logging.Logger;

/**
 * Opens a person's posts in the colleague circle, through the app's own cloudhub:// link.
 */
public final class ColleagueCircleOpener {

    private ColleagueCircleOpener() {
    }

    /** wbUserId: the person's colleague-circle (weibo side) id; nothing opens without it. */
    public static void open(Activity activity, String wbUserId) {
        if (activity == null || TextUtils.isEmpty(wbUserId)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("cloudhub://colleaguecircle/user?id=" + Uri.encode(wbUserId)));
        intent.setPackage(activity.getPackageName());
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.e("ColleagueCircleOpener", "no colleague circle screen: " + e.getMessage());
        }
    }
}

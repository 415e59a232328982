package pushaction;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

import logging.Logger;

/**
 * Carries out the action of a tapped push notification when the app starts from it. The
 * notification's intent names the message ("push_msg_id") and the in-app link to open
 * ("push_action"); a message is acted on once only.
 */
public final class PushActionDispatcher {

    public static final String EXTRA_MSG_ID = "push_msg_id";
    public static final String EXTRA_ACTION = "push_action";

    private static final String PREFS = "push_actions";
    private static final String KEY_HANDLED = "handled";
    private static final PushActionDispatcher INSTANCE = new PushActionDispatcher();

    private final Set<String> handled = new HashSet<>();
    private Context context;

    private PushActionDispatcher() {
    }

    public static PushActionDispatcher getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Loads the ids of the messages already acted on. */
    public synchronized void init() {
        context = app.AppContext.getContext();
        handled.clear();
        handled.addAll(prefs().getStringSet(KEY_HANDLED, new HashSet<String>()));
    }

    /**
     * True when activity was opened for a message that was acted on before (a repeated tap): the
     * activity is finished and nothing else happens.
     */
    public synchronized boolean intercept(Activity activity) {
        String msgId = activity.getIntent() == null ? null : activity.getIntent().getStringExtra(EXTRA_MSG_ID);
        if (!TextUtils.isEmpty(msgId) && handled.contains(msgId)) {
            activity.finish();
            return true;
        }
        return false;
    }

    /**
     * Opens the in-app link of the message activity was opened for. False when there is none, so
     * the caller goes on to the home screen.
     */
    public synchronized boolean dispatch(Activity activity) {
        Intent launch = activity.getIntent();
        String action = launch == null ? null : launch.getStringExtra(EXTRA_ACTION);
        if (TextUtils.isEmpty(action)) {
            return false;
        }
        String msgId = launch.getStringExtra(EXTRA_MSG_ID);
        if (!TextUtils.isEmpty(msgId)) {
            handled.add(msgId);
            if (context != null) {
                prefs().edit().putStringSet(KEY_HANDLED, new HashSet<>(handled)).apply();
            }
        }
        Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse(action)).setPackage(activity.getPackageName());
        try {
            activity.startActivity(open);
            return true;
        } catch (ActivityNotFoundException e) {
            Logger.warning("PushActionDispatcher", "no screen for " + action);
            return false;
        }
    }
}

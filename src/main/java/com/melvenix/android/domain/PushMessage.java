package com.melvenix.android.domain;

import android.content.Intent;

import java.io.Serializable;

/**
 * A push message as handed to the push delegates (DelegateHelper.actionPush / parsePush).
 */
public class PushMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Extra under which a push message rides along in an Intent to the home screen. */
    public static final String EXTRA_PUSH_MESSAGE = "push_message";

    /** Hands pushMessage on to the screen the intent starts. */
    public static void helpPutIntentExtra(Intent intent, PushMessage pushMessage) {
        intent.putExtra(EXTRA_PUSH_MESSAGE, pushMessage);
    }
}

package com.melvenix.android.domain;

/**
 * A push message as handed to the push delegates (DelegateHelper.actionPush / parsePush).
 */
public class PushMessage {
}

/*
 * Matches a message whose non-null msgId equals the msgId of the fetch behind the given
 * UiRunnable; null messages or null IDs do not match.
 */
package im.message;

import com.dornemex.eas.eclite.model.RecMessageItem;

import db.ListUtils;

class MsgIdMatcher implements ListUtils.Matcher<RecMessageItem> {

    final UiRunnable uiRunnable;

    MsgIdMatcher(UiRunnable uiRunnable) {
        this.uiRunnable = uiRunnable;
    }

    @Override
    public boolean matches(RecMessageItem msg) {
        return (msg != null
                && msg.msgId != null
                && msg.msgId.equals(uiRunnable.fetchCallback.msgId));
    }
}

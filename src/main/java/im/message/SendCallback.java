/*
 * Declares hooks for before a send, given the outgoing item, and after it, given its result.
 */
package im.message;

import com.dornemex.eas.eclite.model.SendMessageItem;

import send.SendResult;

public interface SendCallback {

    void onBeforeSend(SendMessageItem msg);

    void onAfterSend(SendResult param);

}

/*
 * Panel that lists outgoing messages, shows the send result and signals completion through
 * ActionCallback.
 */
package app.chatpanel;

import com.dornemex.eas.eclite.model.SendMessageItem;

import java.util.List;

public interface SendPanel extends PanelView {

    void showItems(List<SendMessageItem> messages);

    void showResult(boolean isSuccess, String message);

    void setCallback(ActionCallback callback);

}

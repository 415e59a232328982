/*
 * Panel that shows the messages being forwarded and reports completion through ActionCallback.
 */
package app.chatpanel;

import com.dornemex.eas.eclite.model.SendMessageItem;

import java.util.List;

public interface ForwardPanel extends PanelView {

    void showItems(List<SendMessageItem> infos);

    void setCallback(ActionCallback callback);
}

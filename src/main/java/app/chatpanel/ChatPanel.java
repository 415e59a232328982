/*
 * Chat input panel that exposes its input and panel views, takes a sender callback and can be
 * enabled or disabled.
 */
package app.chatpanel;

import android.view.View;

public interface ChatPanel extends PanelView {

    View getInputView();

    View getPanelView();

    void setSender(InputPanelCallback sender);

    void setEnabled(boolean enable);
}

package chatitem;

import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;

import message.BizMsgProvider;

/**
 * The body of one kind of chat message, shown inside a row container that draws the sender and
 * times: which messages it draws, its layout, and how it binds a message.
 */
public interface ChatMsgContainerDelegate {

    /** Layout of the message body. */
    int getLayoutId();

    /** One-time setup of a row after its body was inflated into it. */
    void onContentInflated(ViewHolder holder);

    boolean matches(BizMsgProvider item, int position);

    void bindContent(ViewHolder holder, BizMsgProvider item, int position);
}

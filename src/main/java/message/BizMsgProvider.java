package message;

import com.dornemex.eas.eclite.model.RecMessageItem;

/**
 * A list model that stands for one chat message.
 */
public interface BizMsgProvider {

    /**
     * The message this model shows.
     */
    RecMessageItem getBizMsgInfo();
}

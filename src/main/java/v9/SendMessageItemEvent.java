package v9;

import com.dornemex.eas.eclite.model.SendMessageItem;

/**
 * Dispatched once a shared item has been sent, carrying the item that was sent.
 */
public class SendMessageItemEvent {

    private SendMessageItem item;

    public void setItem(SendMessageItem item) {
        this.item = item;
    }
}

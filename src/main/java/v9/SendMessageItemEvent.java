package v9;

import com.dornemex.eas.eclite.model.SendMessageItem;

/**
 * Event: a message was sent from outside the chat screen (e.g. a share); the chat shows it.
 */
public class SendMessageItemEvent {

    private SendMessageItem item;

    public void setItem(SendMessageItem item) {
        this.item = item;
    }

}

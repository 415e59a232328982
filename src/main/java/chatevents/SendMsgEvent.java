package chatevents;

import com.dornemex.eas.eclite.message.SendMessageResponse;

/**
 * The server has answered a sent message.
 */
public class SendMsgEvent {

    private final SendMessageResponse response;

    public SendMsgEvent(SendMessageResponse response) {
        this.response = response;
    }

    public SendMessageResponse getResponse() {
        return response;
    }
}

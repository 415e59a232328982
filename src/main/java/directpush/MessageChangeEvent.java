package directpush;

import com.galvonex.imsdk.entity.MessageChangeEntity;

/**
 * A message change arrived by direct push.
 */
public class MessageChangeEvent {

    public final MessageChangeEntity change;

    public MessageChangeEvent(MessageChangeEntity change) {
        this.change = change;
    }
}

package msgevent;

import com.galvonex.im.chat.entity.SystemMsgEntity;

/**
 * A message of the list has been replaced by the system notice entity.
 */
public class SystemMsgChangedEvent {

    public final SystemMsgEntity entity;

    public SystemMsgChangedEvent(SystemMsgEntity entity) {
        this.entity = entity;
    }
}

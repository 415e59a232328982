package msglist;

import com.dornemex.eas.eclite.model.RecMessageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a chat's messages from the server: all rows as they came (messageList, count of
 * them), the rows without event messages (msgs), whether every row was an event message, and
 * whether more pages follow.
 */
public class MsgListResponse {

    public List<RecMessageItem> messageList = new ArrayList<>();
    public List<RecMessageItem> msgs = new ArrayList<>();
    public int count;
    public boolean isAllEventMsg;
    public boolean hasMore;
}

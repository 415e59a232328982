package msgevent;

import com.dornemex.eas.eclite.model.MsgQuickExpr;

import java.util.List;
import java.util.Map;

/**
 * The change data of one message of the current group, compensated from the server in one go:
 * its extension fields, quick expressions, reply count, solitaire and pin JSON and edited text.
 */
public class MessageDataUpdateEvent {

    public final String groupId;
    public final String msgId;
    public final Map<String, String> extFieldsMap;
    public final List<MsgQuickExpr> quickExprs;
    public final int replyCount;
    public final String solitaireJson;
    public final String editedContent;
    public final String pinJson;

    public MessageDataUpdateEvent(String groupId, String msgId, Map<String, String> extFieldsMap,
                                  List<MsgQuickExpr> quickExprs, int replyCount, String solitaireJson,
                                  String editedContent, String pinJson) {
        this.groupId = groupId;
        this.msgId = msgId;
        this.extFieldsMap = extFieldsMap;
        this.quickExprs = quickExprs;
        this.replyCount = replyCount;
        this.solitaireJson = solitaireJson;
        this.editedContent = editedContent;
        this.pinJson = pinJson;
    }
}

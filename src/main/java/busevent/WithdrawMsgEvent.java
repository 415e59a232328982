package busevent;

/**
 * A message was withdrawn (operation "withdraw") or deleted (operation "delete"). For a withdrawn
 * message, content and paramJson are the text and parameters of the notice that takes its place.
 */
public class WithdrawMsgEvent {

    public String msgId;
    public String operation;
    public String content;
    public String paramJson;
}

package chat;

/**
 * Per-member info of an external group member: the name shown in that team and the work status.
 */
public class ChatUserInfo {
    public String teamName;
    public String workStatus;
}

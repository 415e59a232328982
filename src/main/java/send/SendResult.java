package send;

/**
 * The outcome of sending one chat message (see im.message.SendCallback).
 */
public class SendResult {
}

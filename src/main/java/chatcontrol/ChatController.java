package chatcontrol;

/**
 * Controls a chat screen's session on behalf of other parts of the app. The chat screen holds a
 * reference to one but no part of it is used yet.
 */
public class ChatController {
}

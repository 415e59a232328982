package contact;

/**
 * A member of a chat as loaded for the message list (see chat.view.MessageCallback).
 */
public class ContactItem {
}

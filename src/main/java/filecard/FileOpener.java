package filecard;

/**
 * A screen from which a card message can open the chat of a person.
 */
public interface FileOpener {

    void openChat(String userId);
}

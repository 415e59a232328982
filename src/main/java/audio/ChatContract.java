package audio;

import filecard.FileOpener;
import filecard.MessageView;

/**
 * What a screen that lists chat messages offers to the message rows.
 */
public interface ChatContract {

    /**
     * A screen that shows messages (and their card updates) and opens the chat of a person.
     */
    interface Listener extends MessageView, FileOpener {
    }
}

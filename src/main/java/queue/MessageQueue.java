package queue;

import com.dornemex.eas.eclite.model.SendMessageItem;

import message.MessageSender;

/**
 * Messages waiting to be sent (e.g. a link message whose preview could not be built). The
 * {@link MessageSender} works through what it is handed one message at a time, in order, so it
 * is the queue.
 */
public final class MessageQueue {

    private static final MessageQueue INSTANCE = new MessageQueue();

    private MessageQueue() {
    }

    public static MessageQueue getInstance() {
        return INSTANCE;
    }

    public void enqueue(SendMessageItem item) {
        if (item == null) {
            return;
        }
        MessageSender.instance().send(item);
    }
}

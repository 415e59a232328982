package chat.message;

/**
 * Decides whether a video that finished downloading at a list position plays by itself.
 */
public interface BaseOperation2 {
    boolean shouldPlay(int position);
}

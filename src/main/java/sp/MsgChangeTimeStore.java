package sp;

import db.PrefsStore;

/**
 * Input-panel measures kept between chat screens.
 */
public final class MsgChangeTimeStore {

    private static final PrefsStore STORE = new PrefsStore("chat_input");

    private MsgChangeTimeStore() {
    }

    /**
     * Keeps the last measured height of the soft keyboard, in pixels, so the emotion panel can
     * open at the same height.
     */
    public static void saveSoftKeyboardHeight(int height) {
        STORE.putInt("soft_keyboard_height", height);
    }

    /** The soft keyboard height kept by saveSoftKeyboardHeight, in pixels; 0 when none. */
    public static int getMsgChangeTime() {
        return STORE.getInteger("soft_keyboard_height", 0);
    }
}

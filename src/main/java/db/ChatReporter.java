package db;

import logging.Logger;

/**
 * Reports what users do in chats.
 */
public final class ChatReporter {

    private ChatReporter() {
    }

    /**
     * The user userId tapped the public account menu menuId.
     */
    public static void reportMenuClick(String userId, String menuId) {
        Logger.info("ChatReporter", "menu click: user=" + userId + ", menu=" + menuId);
    }
}

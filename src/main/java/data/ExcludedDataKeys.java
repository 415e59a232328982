package data;

import android.text.TextUtils;

/**
 * Ids whose chats are public-account chats (group type 3) rather than person chats: public
 * accounts ("XT-...") and, as their variant, robots ("BOT-...").
 */
public final class ExcludedDataKeys {

    private ExcludedDataKeys() {
    }

    /** True for a public account id. */
    public static boolean isExcludedKey(String userId) {
        return !TextUtils.isEmpty(userId) && userId.startsWith("XT-");
    }

    /** True for a robot id. */
    public static boolean isExcludedKeyVariant(String userId) {
        return !TextUtils.isEmpty(userId) && userId.startsWith("BOT-");
    }
}

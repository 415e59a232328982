package db;

import com.dornemex.eas.eclite.model.XtMenu;

import java.util.Locale;

/**
 * Builds the menu entry that opens light app 10137 for a chat: a single chat by its chat id, a
 * group by its id and the number of its members.
 */
public final class OaidFetcher {

    private static final String APP_ID = "10137";

    private OaidFetcher() {
    }

    public static XtMenu forChatId(String chatId) {
        XtMenu menu = new XtMenu();
        menu.setAppid(APP_ID);
        menu.setName("");
        menu.setUrl("chatId=" + chatId);
        return menu;
    }

    public static XtMenu forGroup(String groupId, int personCount) {
        XtMenu menu = new XtMenu();
        menu.setAppid(APP_ID);
        menu.setName("");
        menu.setUrl(String.format(Locale.US, "groupId=%s&personCount=%d",
                groupId == null ? "" : groupId, personCount));
        return menu;
    }
}

package navigation;

import android.app.Activity;

import com.dornemex.eas.eclite.cache.ChatTopCacheItem;
import com.galvonex.domain.ChatBannerBean;
import com.galvonex.ui.view.AnnouncementDialog;
import com.yhej.yzj.R;

/**
 * Opens the chat screens' side views.
 */
public final class ChatNavigator {

    private ChatNavigator() {
    }

    /**
     * Shows the group's announcement (announcementId, or the latest when null) in a dialog; a
     * group without one shows nothing. title and editing are not used by the dialog.
     */
    public static void openAnnouncement(Activity activity, String groupId, String announcementId,
                                        String title, boolean manager, boolean editing) {
        ChatBannerBean banner = ChatTopCacheItem.getAnnouncement(groupId);
        if (banner == null || (announcementId != null && !announcementId.equals(banner.getSourceId()))) {
            return;
        }
        AnnouncementDialog dialog = new AnnouncementDialog(activity, R.style.updateDialogStyle);
        dialog.setManager(manager);
        dialog.setGroupId(groupId);
        dialog.setBanner(banner);
        dialog.refresh();
        dialog.show();
    }

    /** Opens the one-to-one chat with person. */
    public static void startChat(android.content.Context context, com.dornemex.eas.eclite.model.PersonDetail person) {
        db.ActivityIntentTools.openChatWithPerson(context, person.id, person);
    }
}

package chat.message;

import android.view.View;

import com.dornemex.eas.eclite.model.RecMessageItem;

/**
 * What a chat message row reports back to its screen.
 */
public interface MessageListener {

    /** Taps inside a message body: mentions, marked blocks, links, phones, mails, images, replies. */
    interface Callback {
        void onMentionClick(String mention);

        void onMarkClick(String type, String data, boolean forwarded);

        void onContentClick(RecMessageItem msg, View row);

        void onPhoneClick(String phone, String name);

        void onEmailClick(String email);

        void onContentDoubleClick(String plainText);

        void onImageClick(RecMessageItem msg, String data);

        void onReplyJumpClick(String msgId, boolean fromReplyText);
    }
}

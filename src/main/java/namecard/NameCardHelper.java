package namecard;

import android.app.Activity;
import android.content.Intent;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.galvonex.im.forward.activity.ForwardingSelectActivity;
import com.yhej.yzj.R;

import org.json.JSONException;
import org.json.JSONObject;

import db.ResourceUtils;

/**
 * Shares a person's card: the forwarding screen opens with a card message (msgType 7) of the
 * person, which the user sends on to a chat of his choice.
 */
public class NameCardHelper {

    private Activity activity;

    public void attach(Activity activity) {
        this.activity = activity;
    }

    public void share(PersonDetail personDetail) {
        if (activity == null || personDetail == null) {
            return;
        }
        String contactPersonId = personDetail.id;
        SendMessageItem item = buildCard(contactPersonId, personDetail.name, personDetail.photoUrl);

        Intent intent = new Intent(activity, ForwardingSelectActivity.class);
        intent.putExtra("ShareMsg", item);
        intent.putExtra("ActionType", 1);
        intent.putExtra("not_finish_itself", true);
        intent.putExtra("intent_extra_extfriend", contactPersonId != null && contactPersonId.contains("ext"));
        activity.startActivity(intent);
    }

    /** The card message (msgType 7) of the person contactPersonId. */
    static SendMessageItem buildCard(String contactPersonId, String name, String photoUrl) {
        SendMessageItem item = new SendMessageItem();
        item.msgType = 7;
        item.content = ResourceUtils.formatString(R.string.reply_send_personal_card, name);
        item.localPath = name;

        JSONObject obj = new JSONObject();
        try {
            obj.put("appName", ResourceUtils.getString(R.string.user_info_personal_card));
            obj.put("title", name);
            // The receiver opens the card through this deep link, keyed by the person id.
            obj.put("webpageUrl", "cloudhub://personinfo?id=" + contactPersonId);
            obj.put("thumbUrl", photoUrl);
            obj.put("customStyle", "3");
            obj.put("extUserId", contactPersonId);
            obj.put("unreadMonitor", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        item.param = obj.toString();
        return item;
    }
}

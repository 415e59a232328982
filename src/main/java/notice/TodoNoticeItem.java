package notice;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One to-do or notice of the to-do center, read from its JSON item.
 */
public class TodoNoticeItem {
    public String todoId;
    public String title;
    public String appId;
    /** The page the item opens; empty when it opens none. */
    public String linkUrl;
    /** Title and text of the to-do's content page. */
    public String itemtitle;
    public String content;
    /** Where the to-do comes from (the server's sourceType) and what its page needs besides the link. */
    public int sourceType;
    public String extra;
    /** The buttons the to-do can be acted on with; null when it has none. */
    public BtnParams btnParams;

    /** The to-do's buttons. */
    public static class BtnParams {
        public List<BtnParam> btnParamList = new ArrayList<>();
    }

    /** One button: its text, its action ("1" approve, "2" mark done) and its extra data. */
    public static class BtnParam {
        public String btnText;
        public String btnAction;
        public String btnExtra;
    }

    public TodoNoticeItem(JSONObject json) {
        if (json == null) {
            return;
        }
        todoId = json.optString("todoId");
        title = json.optString("title");
        appId = json.optString("appId");
        linkUrl = json.optString("linkUrl");
        itemtitle = json.optString("itemtitle", null);
        content = json.optString("content", null);
        sourceType = json.optInt("sourceType");
        extra = json.optString("extra", null);
        JSONArray buttons = json.optJSONArray("btnParams");
        if (buttons != null) {
            btnParams = new BtnParams();
            for (int i = 0; i < buttons.length(); i++) {
                JSONObject b = buttons.optJSONObject(i);
                if (b != null) {
                    BtnParam param = new BtnParam();
                    param.btnText = b.optString("btnText");
                    param.btnAction = b.optString("btnAction");
                    param.btnExtra = b.optString("btnExtra", null);
                    btnParams.btnParamList.add(param);
                }
            }
        }
    }
}

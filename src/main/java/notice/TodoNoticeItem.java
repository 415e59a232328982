package notice;

import org.json.JSONObject;

/**
 * One to-do or notice of the to-do center, read from its JSON item.
 */
public class TodoNoticeItem {
    public String todoId;
    public String title;
    public String appId;
    /** The page the item opens; empty when it opens none. */
    public String linkUrl;

    public TodoNoticeItem(JSONObject json) {
        if (json == null) {
            return;
        }
        todoId = json.optString("todoId");
        title = json.optString("title");
        appId = json.optString("appId");
        linkUrl = json.optString("linkUrl");
    }
}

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
    /** Title and text of the to-do's content page. */
    public String itemtitle;
    public String content;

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
    }
}

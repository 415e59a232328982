package com.galvonex.todonoticenew.data;

import org.json.JSONException;
import org.json.JSONObject;

import com.galvonex.networksdk.exception.ParseException;

/**
 * The newest to-do of the user (getNewestTodoInfo): its id, title and source app, and how many
 * to-dos are open.
 */
public class TodoNotice {
    public String todoId;
    public String title;
    public String appName;
    public int count;

    /** Reads the answer's data; an empty answer gives a notice with no to-do. */
    public static TodoNotice obtain(String json) throws ParseException {
        TodoNotice notice = new TodoNotice();
        if (json == null || json.isEmpty() || "null".equals(json)) {
            return notice;
        }
        try {
            JSONObject obj = new JSONObject(json);
            notice.todoId = obj.optString("todoId", null);
            notice.title = obj.optString("title", null);
            notice.appName = obj.optString("appName", null);
            notice.count = obj.optInt("count");
        } catch (JSONException e) {
            throw new ParseException(e);
        }
        return notice;
    }
}

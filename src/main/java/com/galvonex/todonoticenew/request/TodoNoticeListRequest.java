package com.galvonex.todonoticenew.request;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import notice.TodoNoticeItem;
import notice.TodoNoticePage;

public class TodoNoticeListRequest extends PureJSONRequest<TodoNoticePage> {
    public int direction = 0;
    public int pageSize = 10; // 分页大小
    public int todoType = 0; // 类型，为 2 时附带 queryTodoType
    public int queryTodoType; // todoType 为 2 时使用的查询类型
    public int order = -1;
    public String appId; // 应用id
    public String todoSourceId; // 待办分割线ID

    public TodoNoticeListRequest(
            Response.ResponseCallback<TodoNoticePage> listener) {
        super(UrlUtils
                .buildUrl("openapi/client/v1/newtodo/mobile/v1/listByTodoType"), listener);
    }

    private LinkedHashMap<String, TodoNoticeItem> getTodoNotices(JSONArray list) {
        if (list != null && list.length() > 0) {
            LinkedHashMap<String, TodoNoticeItem> items = new LinkedHashMap<String, TodoNoticeItem>();
            TodoNoticeItem item;
            for (int i = 0; i < list.length(); i++) {
                item = new TodoNoticeItem(list.optJSONObject(i));
                if (TextUtils.isEmpty(item.todoId) || TextUtils.isEmpty(item.title)) {
                    continue;
                }
                items.put(item.todoId, item);
            }
            return items;
        }
        return null;
    }

    @Override
    public String getPureJSON() {
        JSONObject obj = new JSONObject();
        try {
            if (!TextUtils.isEmpty(appId)) {
                obj.put("appId", appId);
            }
            obj.put("todoSourceId", todoSourceId);
            obj.put("direction", direction);
            obj.put("pageSize", pageSize);
            obj.put("todoType", todoType);
            if (todoType == 2) {
                obj.put("queryTodoType", queryTodoType);
            }
            obj.put("order", order);

        } catch (Exception e) {
        }
        return obj.toString();
    }

    @Override
    protected TodoNoticePage parse(String json) throws ParseException {
        TodoNoticePage dataWrapper = new TodoNoticePage();
        // An empty body is not an error: it returns a page with hasMore false and null notices.
        if (TextUtils.isEmpty(json)) {
            dataWrapper.hasMore = false;
            return dataWrapper;
        }
        try {
            JSONObject data = new JSONObject(json);
            dataWrapper.hasMore = data.optInt("more") == 1;
            dataWrapper.notices = getTodoNotices(data.optJSONArray("list"));
        } catch (Exception e) {
            e.printStackTrace();
            throw new ParseException(e);
        }
        return dataWrapper;
    }

}

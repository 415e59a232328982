package com.galvonex.todonoticenew.request;

import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.todonoticenew.center.NotifyCenterDataWrapper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import filter.TodoFilterItem;

import notice.TodoNoticeItem;
import notice.TodoNoticePage;

public class NotifyCenterListRequest extends
        PureJSONRequest<NotifyCenterDataWrapper> {
    public int direction = 0;
    public int pageSize = 10; // 分页大小
    public int todoType = 0; // 类型，为 2 时按 queryTodoType 查询已处理
    public int queryTodoType; // todoType 为 2 时使用的查询类型
    public int order = 1;
    public String appId; // 应用id
    public String tagId; // 标签id
    public String todoSourceId; // 页面刷新获取数据的分割点,只需将上一次返回的最后一条数据的ID传递即可

    public NotifyCenterListRequest(
            Response.ResponseCallback<NotifyCenterDataWrapper> listener) {
        super(UrlUtils.buildUrl("gateway/newtodo/listTodo"), listener);
    }

    private LinkedHashMap<String, TodoNoticeItem> getTodoNotices(JSONArray list) {
        if (list != null && list.length() > 0) {
            LinkedHashMap<String, TodoNoticeItem> items = new LinkedHashMap<String, TodoNoticeItem>();
            TodoNoticeItem item;
            for (int i = 0; i < list.length(); i++) {
                item = new TodoNoticeItem(list.optJSONObject(i));
                if (TextUtils.isEmpty(item.todoId)
                        || TextUtils.isEmpty(item.title)) {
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
            if (!TextUtils.isEmpty(tagId)) {
                obj.put("tagId", tagId);
            }
            obj.put("lastTodoId", todoSourceId);
            obj.put("direction", direction);
            obj.put("pageSize", pageSize);

            if (todoType == 2) {
                obj.put("todoType", queryTodoType);
                obj.put("isUndeal", false);
            } else {
                obj.put("todoType", todoType);
                obj.put("isUndeal", true);
            }

        } catch (Exception e) {
        }
        return obj.toString();
    }

    @Override
    protected NotifyCenterDataWrapper parse(String json) throws ParseException {
        TodoNoticePage dataWrapper = new TodoNoticePage();
        JSONObject data;
        // An empty body gives a page with hasMore false and no notices, and Gson below parses "{}"
        // so a wrapper is still returned.
        if (TextUtils.isEmpty(json)) {
            dataWrapper.hasMore = false;
        } else {
            try {
                data = new JSONObject(json);
                data = data.optJSONObject("todoData");
                // hasMore is true only when "more" equals 1; a missing key reads as 0. Exceptions
                // here are only logged, so the Gson step still runs and the page keeps whatever
                // was set before the failure.
                dataWrapper.hasMore = data.optInt("more") == 1;
                dataWrapper.notices = getTodoNotices(data.optJSONArray("list"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        NotifyCenterDataWrapper notifyCenterDataWrapper = new GsonBuilder()
                .create().fromJson(TextUtils.isEmpty(json) ? "{}" : json,
                        NotifyCenterDataWrapper.class);
        notifyCenterDataWrapper.setTodoNoticeDataWrapper(dataWrapper);
        // A null list from Gson becomes an empty list, so the view lists set below are never null.
        List<TodoFilterItem> tagList = new ArrayList<>();
        if (notifyCenterDataWrapper.getTagList() != null) {
            for (NotifyCenterDataWrapper.Tag tag : notifyCenterDataWrapper
                    .getTagList()) {
                tagList.add(new TodoFilterItem(tag.getTagId(), tag.getTagName()));
            }
        }
        List<TodoFilterItem> appList = new ArrayList<>();
        if (notifyCenterDataWrapper.getAppInfoList() != null) {
            for (NotifyCenterDataWrapper.AppInfo appInfo : notifyCenterDataWrapper
                    .getAppInfoList()) {
                appList.add(new TodoFilterItem(appInfo.getAppId(),
                        appInfo.getAppName()));
            }
        }
        notifyCenterDataWrapper.setViewTagList(tagList);
        notifyCenterDataWrapper.setViewAppList(appList);
        return notifyCenterDataWrapper;
    }

}

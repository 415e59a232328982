package com.galvonex.todonoticenew.search.model;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.todonoticenew.request.TodoSearchRequest;

import java.util.LinkedHashMap;

import notice.TodoNoticeItem;
import notice.TodoNoticePage;

/**
 * Searches the to-dos of a type by keyword, a page at a time. Each result holds every item found
 * since the last reset; null when a page failed.
 */
public class TodoSearchViewModel extends ViewModel {

    private final MutableLiveData<TodoNoticePage> results = new MutableLiveData<>();
    private final LinkedHashMap<String, TodoNoticeItem> found = new LinkedHashMap<>();
    private int todoType;
    private int queryTodoType;
    private String keyword = "";
    /** The to-do the next page starts after; null for the first page. */
    private String after;

    public void setTodoType(int todoType) {
        this.todoType = todoType;
    }

    public void setQueryTodoType(int queryTodoType) {
        this.queryTodoType = queryTodoType;
    }

    public LiveData<TodoNoticePage> getResults() {
        return results;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /** Forgets the items found; the next load is the first page. */
    public void reset() {
        found.clear();
        after = null;
    }

    /** Moves on to the page after the items found. */
    public void loadNextPage() {
        String last = null;
        for (String id : found.keySet()) {
            last = id;
        }
        after = last;
    }

    /** Loads the current page for the keyword; nothing without one. */
    public void loadFirstPage() {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        final String asked = keyword;
        TodoSearchRequest request = new TodoSearchRequest(new Response.ResponseCallback<TodoNoticePage>() {
            @Override
            protected void onSuccess(TodoNoticePage page) {
                if (!asked.equals(keyword)) {
                    return;
                }
                if (page.notices != null) {
                    found.putAll(page.notices);
                }
                TodoNoticePage all = new TodoNoticePage();
                all.hasMore = page.hasMore;
                all.notices = found.isEmpty() ? null : new LinkedHashMap<>(found);
                results.setValue(all);
            }

            @Override
            protected void onFail(NetworkException exception) {
                if (!asked.equals(keyword)) {
                    return;
                }
                results.setValue(null);
            }
        });
        request.keyword = keyword;
        request.todoType = todoType;
        request.queryTodoType = queryTodoType;
        request.todoSourceId = after;
        NetManager.getInstance().sendRequest(request);
    }
}

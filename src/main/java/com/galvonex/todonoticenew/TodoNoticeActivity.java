package com.galvonex.todonoticenew;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dornemex.eas.eclite.support.net.NetworkExecutor;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.network.exception.AbsException;
import com.galvonex.todonoticenew.center.NotifyCenterActivity;
import com.galvonex.todonoticenew.search.TodoSearchActivity;
import com.yhej.yzj.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import async.AsyncExecutor;
import db.ActivityUtils;
import db.ToastUtils;
import logging.Logger;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The todo list of one kind ("intent_key_todo_type": 0 notifications, 1 approvals, 2 processed,
 * 3 later): the newest page of items is loaded from the server's listByTodoType and their titles
 * are listed.
 */
public class TodoNoticeActivity extends Activity {

    private static final String TAG = "TodoNoticeActivity";
    private static final String PATH = "openapi/client/v1/newtodo/mobile/v1/listByTodoType";
    private static final int PAGE_SIZE = 20;
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private int todoType;
    private ArrayAdapter<String> adapter;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        todoType = getIntent().getIntExtra("intent_key_todo_type", 0);
        setTitle(titleOf(todoType));

        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        emptyView = new TextView(this);
        emptyView.setText(R.string.todo_notice_empty);
        listView.setEmptyView(emptyView);
        setContentView(listView);
        addContentView(emptyView, new android.view.ViewGroup.LayoutParams(
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));

        loadTodos();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, R.id.todo_search_header, Menu.NONE, R.string.todo_search_hint);
        menu.add(Menu.NONE, R.id.todo_item_app_tv, Menu.NONE, R.string.todo_notify_center);
        return true;
    }

    /** The search item opens the search over the to-dos of this kind; the other, the notify center. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.todo_search_header) {
            startActivity(new Intent(this, TodoSearchActivity.class)
                    .putExtra("intent_key_todo_type", todoType)
                    .putExtra("hintText", getString(R.string.todo_search_hint)));
            return true;
        }
        if (item.getItemId() == R.id.todo_item_app_tv) {
            startActivity(new Intent(this, NotifyCenterActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Notifications (type 0) are done once opened; the other kinds stay until acted on. */
    public static boolean shouldMarkDoneOnOpen(int todoType) {
        return todoType == 0;
    }

    private static int titleOf(int todoType) {
        switch (todoType) {
            case 1:
                return R.string.todo_notice_approvals;
            case 2:
                return R.string.todo_notice_processed;
            case 3:
                return R.string.todo_notice_later;
            default:
                return R.string.todo_notice_notifications;
        }
    }

    private void loadTodos() {
        final List<String> titles = new ArrayList<>();
        AsyncExecutor.execute(todoType, new AsyncExecutor.AsyncCallback<Integer>() {
            @Override
            public void runInBackground(Integer type) throws AbsException {
                titles.addAll(fetchTitles(type));
            }

            @Override
            public void onSuccess(Integer type) {
                if (ActivityUtils.isActivityFinishing(TodoNoticeActivity.this)) {
                    return;
                }
                adapter.clear();
                adapter.addAll(titles);
            }

            @Override
            public void onFail(Integer type, AbsException exception) {
                Logger.e(TAG, "todo list failed: " + exception.getMessage());
                if (!ActivityUtils.isActivityFinishing(TodoNoticeActivity.this)) {
                    ToastUtils.show(TodoNoticeActivity.this, R.string.todo_notice_load_failed);
                }
            }
        });
    }

    /**
     * Posts {"todoType","pageSize","direction":0,"order":-1} and reads the titles of
     * data.list[]; items without an id or a title are skipped.
     */
    private static List<String> fetchTitles(int todoType) throws AbsException {
        String base = NetworkExecutor.getEndpoint();
        String url = base.endsWith("/") ? base + PATH : base + "/" + PATH;
        try {
            JSONObject body = new JSONObject();
            body.put("todoType", todoType);
            body.put("pageSize", PAGE_SIZE);
            body.put("direction", 0);
            body.put("order", -1);
            // signed with the session's token, as NetworkExecutor signs its requests
            Request request = new Request.Builder().url(url)
                    .header("Authorization", "OAuth oauth_token=\"" + UserPrefs.getToken() + "\"")
                    .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString()))
                    .build();
            try (Response response = CLIENT.newCall(request).execute()) {
                ResponseBody responseBody = response.body();
                if (!response.isSuccessful() || responseBody == null) {
                    throw new AbsException("HTTP " + response.code());
                }
                JSONObject json = new JSONObject(responseBody.string());
                if (!json.optBoolean("success", false)) {
                    throw new AbsException(json.optString("error", "refused"));
                }
                JSONObject data = json.optJSONObject("data");
                JSONArray list = data == null ? null : data.optJSONArray("list");
                List<String> titles = new ArrayList<>();
                for (int i = 0; list != null && i < list.length(); i++) {
                    JSONObject item = list.optJSONObject(i);
                    if (item == null || TextUtils.isEmpty(item.optString("todoId"))
                            || TextUtils.isEmpty(item.optString("title"))) {
                        continue;
                    }
                    titles.add(item.optString("title"));
                }
                return titles;
            }
        } catch (IOException | JSONException e) {
            throw new AbsException(String.valueOf(e.getMessage()), e);
        }
    }
}

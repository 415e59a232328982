/*
 * Keeps a process-wide list of to-do shortcut items parsed from a JSON asset, built on first
 * access through a double-checked lazy singleton. If opening the asset throws, a built-in JSON
 * array of four entries is parsed instead. reload empties the same list and fills it again, so a
 * list obtained earlier from getShortcuts reflects the new contents.
 */
package app.todo;

import android.content.res.AssetManager;

import com.galvonex.todonoticenew.shortcut.TodoShortcutItem;

import util.HexUtils;
import util.JsonUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import app.AppContext;

public class TodoShortcutManager {

    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private volatile static TodoShortcutManager instance;

    private List<TodoShortcutItem> shortcuts;

    private TodoShortcutManager() {
        shortcuts = new ArrayList<>();
        loadShortcuts();
    }

    public static TodoShortcutManager getInstance() {
        // The outer check skips locking once the instance exists; the inner one, under the class
        // lock, stops two racing threads from both constructing it.
        if (instance == null) {
            synchronized (TodoShortcutManager.class) {
                if (instance == null) {
                    instance = new TodoShortcutManager();
                }
            }
        }
        return instance;
    }

    private void loadShortcuts() {
        String json = null;
        try {
            AssetManager am = AppContext.getContext().getAssets();
            InputStream is = am.open("todo/todo_shortcuts.json");
            json = HexUtils.readStream(is, "utf-8");
        } catch (IOException e) {
            e.printStackTrace();
            json = "[\n" +
                    "  {\n" +
                    "    \"todoType\": 0,\n" +
                    "    \"name\": \"待办通知\",\n" +
                    "    \"nameEn\": \"To-Dos\"\n" +
                    "  },\n" +
                    "  {\n" +
                    "    \"todoType\": 1,\n" +
                    "    \"name\": \"待审批\",\n" +
                    "    \"nameEn\": \"Approvals\"\n" +
                    "  },\n" +
                    "  {\n" +
                    "    \"todoType\": -1,\n" +
                    "    \"name\": \"@我的\",\n" +
                    "    \"nameEn\": \"@Me\"\n" +
                    "  },\n" +
                    "  {\n" +
                    "    \"todoType\": 3,\n" +
                    "    \"name\": \"稍后处理\",\n" +
                    "    \"nameEn\": \"Later\"\n" +
                    "  }\n" +
                    "]";
        }
        List<TodoShortcutItem> shortcutItems = JsonUtils.parseList(json, TodoShortcutItem.class);
        // Appends rather than replaces, so reload has to clear first or every entry would appear
        // twice.
        shortcuts.addAll(shortcutItems);
    }

    public void reload() {
        // Cleared in place, not reassigned, so the reference handed out by getShortcuts stays the
        // live list.
        shortcuts.clear();
        loadShortcuts();
    }

    public List<TodoShortcutItem> getShortcuts() {
        return shortcuts;
    }
}

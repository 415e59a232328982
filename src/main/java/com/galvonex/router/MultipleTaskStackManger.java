package com.galvonex.router;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The screens opened as separate tasks (e.g. mini apps), by task id.
 */
public class MultipleTaskStackManger {

    private static final MultipleTaskStackManger INSTANCE = new MultipleTaskStackManger();

    private final Map<String, WeakReference<Activity>> tasks = new LinkedHashMap<>();

    private MultipleTaskStackManger() {
    }

    public static MultipleTaskStackManger getInstance() {
        return INSTANCE;
    }

    /** Whether intent opens its screen as a separate task: it names a multipleTaskId. */
    public static boolean isMultipleTask(Intent intent) {
        return !TextUtils.isEmpty(intent.getStringExtra("multipleTaskId"));
    }

    public synchronized void addTask(String taskId, Activity activity) {
        tasks.put(taskId, new WeakReference<>(activity));
    }

    public synchronized void removeTask(String taskId) {
        tasks.remove(taskId);
    }

    /**
     * Finishes every task screen still open and forgets them all.
     */
    public synchronized void clear() {
        for (WeakReference<Activity> ref : tasks.values()) {
            Activity activity = ref.get();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        tasks.clear();
    }
}

/*
 * Process-wide registry of download tasks keyed by caller id. addTask builds a task on one shared
 * engine, created from EngineFactory on first use, and stores it; cancelTask looks the task up by
 * id and cancels it. getInstance uses double-checked locking on a volatile field so only one
 * manager is created.
 */
package file.download;

import downloader.DownloadCallback;
import downloader.DownloadTask;
import downloader.EngineFactory;

import engine.DownloadEngine;

import java.util.HashMap;

public class DownloadTaskManager {
    private DownloadEngine client;


    private HashMap<String, DownloadTask> tasks = new HashMap<>();

    private static volatile DownloadTaskManager instance;

    private DownloadTaskManager() {

    }

    public static DownloadTaskManager getInstance() {
        if (instance == null) {
            synchronized (DownloadTaskManager.class) {
                if (instance == null) {
                    instance = new DownloadTaskManager();
                }
            }
        }
        return instance;
    }

    /**
     * 通过id取消下载任务
     *
     * @param id 任务id
     */
    public void cancelTask(String id) {
        // An id with no stored task does nothing.
        DownloadTask task = tasks.get(id);
        if (task != null) {
            task.cancel();
        }
    }

    /**
     * 添加任务并保存在map中
     */
    public void addTask(String id, String url, String localPath, boolean resume,
                        String name, long size, DownloadCallback callback) {
        if (client == null) {
            client = EngineFactory.getDefault();
        }
        DownloadTask task = DownloadTask.builder()
                .setUrl(url)
                .setLocalPath(localPath)
                .setResume(resume)
                .setId(id)
                .setName(name)
                .setSize(size)
                .setCallback(callback)
                .build(client);
        // Adding an id that is already present replaces the stored task, so cancelTask then
        // reaches only the newest one.
        tasks.put(id, task);
    }
}

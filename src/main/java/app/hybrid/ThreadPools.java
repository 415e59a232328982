/*
 * Builds the executor for web view loading work, with a bounded queue and a record of recent load
 * URLs. LoggingExecutor appends the URL of each submitted LoadTask to a queue kept at 15 entries.
 * HistoryRejectPolicy shares that same queue: when the pool rejects a task it logs and drains the
 * record, then discards the oldest queued task and resubmits the rejected one.
 */
package app.hybrid;

import androidx.annotation.NonNull;

import logging.Logger;
import uc.LoadTask;

import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPools {

  private static final String TAG = "c";

  public static ThreadPoolExecutor newWebViewExecutor() {
    final Queue<String> taskList = new ConcurrentLinkedQueue<>();
    // As many core threads as the most allowed: with a bounded queue, threads beyond the core
    // ones start only once the queue is full.
    final int threads = Runtime.getRuntime().availableProcessors() * 2 + 1;
    return new LoggingExecutor(threads, threads, 60L, TimeUnit.SECONDS,
        new ArrayBlockingQueue<Runnable>(2048), new ThreadFactory() {

      private final AtomicInteger threadCount = new AtomicInteger();

      @Override
      public Thread newThread(@NonNull Runnable r) {
        // Threads are named WebViewThreadPool#0, #1 and so on.
        return new Thread(r, "WebViewThreadPool#" + threadCount.getAndIncrement());
      }
    }, new HistoryRejectPolicy(taskList), taskList);
  }

  private static class HistoryRejectPolicy extends ThreadPoolExecutor.DiscardOldestPolicy {

    private final Queue<String> recentUrls;
    /**
     * Starts at 0, so the first rejection is always logged in detail.
     */
    private long lastRejectTime;

    public HistoryRejectPolicy(Queue<String> taskList) {
      recentUrls = taskList;
    }

    @Override
    public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
      Logger.e(TAG, "rejectedExecution: ");
      // Detailed logging runs at most once every five seconds and only for a LoadTask; Math.abs
      // keeps a clock set backwards from silencing it.
      if (r instanceof LoadTask && Math.abs(
          System.currentTimeMillis() - lastRejectTime) > 1000 * 5) {//避免刷新打印日志

        lastRejectTime = System.currentTimeMillis();
        String url = ((LoadTask) r).getOriginalUrl();
        Logger.e(TAG, "rejectedExecution: originalUrl=" + url + "|threadName=" + Thread.currentThread());

        StringBuilder builder = new StringBuilder();
        builder.append("Reject History task:").append("\n");
        int count = 0;
        final int MAX_URL_LIST = 15;
        // 输出并清空最近提交的url记录
        while (recentUrls.size() > 0 && count < MAX_URL_LIST) {
          count++;
          url = recentUrls.poll();
          if (null != url) {
            builder.append(url).append("\n");
          }
        }
        Logger.e(TAG, "rejectedExecution: " + builder);
        WebLog.log(builder.toString());
      }
      // DiscardOldestPolicy drops the head of the queue and calls execute again, so the rejected
      // task's URL is recorded a second time; after shutdown the task is dropped without running.
      super.rejectedExecution(r, e);
    }

  }

  // 记录最近提交的加载任务的url
  private static class LoggingExecutor extends ThreadPoolExecutor {

    private final Queue<String> recentUrls;

    private LoggingExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime,
        TimeUnit unit,
        BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory,
        RejectedExecutionHandler handler, Queue<String> recentUrls) {
      super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue,
          threadFactory, handler);
      this.recentUrls = recentUrls;
    }

    @Override
    public void execute(Runnable r) {
      if (r instanceof LoadTask) {
        String originalUrl = ((LoadTask) r).getOriginalUrl();
        Logger.e(TAG, "execute: originalUrl=" + originalUrl + "|threadName=" + Thread.currentThread());
        if (null != originalUrl) {
          final int MAX_URL_LIST = 15;
          // Dropping the oldest URL first leaves only the 15 newest.
          if (recentUrls.size() >= MAX_URL_LIST) {
            Logger.e(TAG, "execute: poll");
            //删除头部目标，offer：info 添加目标到队尾
            recentUrls.poll();
          }
          if (!recentUrls.offer(originalUrl)) {
            Logger.e(TAG, "execute: offer error,poll then offer");
            recentUrls.poll();
            if (recentUrls.offer(originalUrl)) {
              Logger.e(TAG, "execute: offer retry success");
            } else {
              Logger.e(TAG, "execute: offer retry error");
            }
          } else {
            Logger.e(TAG, "execute: offer success");
          }
        }

      }
      // Recording happens before submission, so a task that is later rejected still appears in the
      // record.
      super.execute(r);
    }

  }
}

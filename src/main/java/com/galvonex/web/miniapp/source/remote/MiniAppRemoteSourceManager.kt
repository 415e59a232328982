/*
 * Runs at most one remote fetch per appId at a time. loadSource starts a RemoteSourceTask on the
 * injected executor for an appId not yet tracked; later calls for the same appId only swap the
 * stored listener. A separate 10-thread pool blocks on each future for up to 30 seconds, then
 * posts the outcome to the main handler. listenersByAppId is the shared state: a key means a fetch
 * is in flight, and whichever listener is stored when the result lands is the one called. The
 * entry is then removed, so the next loadSource starts a fresh task.
 */
package com.galvonex.web.miniapp.source.remote

import com.galvonex.web.miniapp.data.MiniAppRemoteData
import app.hybrid.WebLog
import ij.MainHandler
import ij.ThreadPoolFactory
import miniapp.MiniAppData
import miniappsource.RemoteSourceListener
import java.util.Collections
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class MiniAppRemoteSourceManager(private val executor: ExecutorService) {

    /**
     * Synchronized because it is written on the caller's thread and read or cleared on the
     * callback pool and the main thread; a key mapped to null still counts as in flight for
     * containsKey.
     */
    private val listenersByAppId = Collections.synchronizedMap(mutableMapOf<String, RemoteSourceListener?>())

    /**
     * Kept apart from executor so the blocking future.get calls never take threads needed to run
     * the tasks themselves.
     */
    private val callbackExecutor: Executor =
        ThreadPoolFactory.newThreadPool(10, "MiniAppRemoteSource-FutureCallback-%d")

    private fun startTask(it: MiniAppData, listener: RemoteSourceListener?) {
        val task =
            RemoteSourceTask(it, listener)
        val future =
            executor.submit(task)
        // Throws if appId is null; the entry is what makes later loadSource calls treat this appId
        // as running.
        listenersByAppId[it.appId!!] = listener
        watchFuture(it.appId!!, future)
    }

    private fun awaitTaskResult(
        future: Future<MiniAppRemoteData>,
        remoteSourceManager: MiniAppRemoteSourceManager,
        it: String
    ) {
        try {
            // Waits on a callback-pool thread; after 30 seconds the TimeoutException branch
            // reports an error even if the task is still working.
            val source = future.get(30L, TimeUnit.SECONDS)
            if (source != null) { // task success
                MainHandler.getHandler().post {
                    remoteSourceManager.notifySourceReady(remoteSourceManager, it, source)
                }
                WebLog.log("miniapp [${it}] RemoteSourceTask future task flow success,callback onSourceReady and remove ${it} from list,it = $source")
            } else { // task returned no data
                // An empty result clears the entry without calling onSourceReady or onSourceError.
                remoteSourceManager.listenersByAppId.remove(it)
                WebLog.log("miniapp [${it}] RemoteSourceTask future task isDone,remove from list,it = $remoteSourceManager")
            }
        } catch (e: ExecutionException) {
            e.printStackTrace()
            MainHandler.getHandler().post {
                // The listener is looked up when the posted block runs, so a listener swapped in
                // by a later loadSource receives the error.
                remoteSourceManager.listenersByAppId[it]?.onSourceError("miniapp [$it] 载入失败，请重试。")
                remoteSourceManager.listenersByAppId.remove(it)
            }
            WebLog.log("miniapp [${it}] RemoteSourceTask future task catch ExecutionException occurs,remove from list")
        } catch (e: InterruptedException) {
            e.printStackTrace()
            MainHandler.getHandler().post {
                remoteSourceManager.listenersByAppId[it]?.onSourceError("miniapp [$it] 载入失败，请重试。")
                remoteSourceManager.listenersByAppId.remove(it)
            }
            WebLog.log("miniapp [${it}] RemoteSourceTask future task catch InterruptedException occurs,remove ${it} from list")
        } catch (e: TimeoutException) {
            e.printStackTrace()
            MainHandler.getHandler().post {
                remoteSourceManager.listenersByAppId[it]?.onSourceError("miniapp [$it] 载入失败，请重试。")
                remoteSourceManager.listenersByAppId.remove(it)
            }
            WebLog.log("miniapp [${it}] RemoteSourceTask future task catch TimeoutException occurs,remove ${it} from list.")
        }
    }

    private fun notifySourceReady(
        remoteSourceManager: MiniAppRemoteSourceManager,
        it: String,
        source: MiniAppRemoteData?
    ) {
        // Looks the listener up at run time; if removeTask already cleared the appId, nobody is
        // notified and the remove is a no-op.
        remoteSourceManager.listenersByAppId[it]?.onSourceReady(source!!)
        remoteSourceManager.listenersByAppId.remove(it)
    }

    fun loadSource(it: MiniAppData, listener: RemoteSourceListener?) {
        if (!listenersByAppId.containsKey(it.appId)) {
            startTask(it, listener)
            WebLog.log("miniapp [${it.appId}] RemoteSourceTask future task first blood,gen a new task to run")
        } else {
            // A non-null listener replaces the stored one, so only the latest caller hears back; a
            // null listener leaves the current one in place.
            listener?.apply {
                listenersByAppId[it.appId!!] = this
            }
            WebLog.log("miniapp [${it.appId}] RemoteSourceTask future task is running...,blocked")
        }
    }

    private fun watchFuture(appId: String, future: Future<MiniAppRemoteData>) {
        callbackExecutor.execute {
            this.awaitTaskResult(future, this, appId)
        }
    }

    /**
     * Once cleared, a pending result finds no listener, and the next loadSource for this appId
     * starts a new task.
     */
    fun removeTask(appId: String?) {
        listenersByAppId.remove(appId)
    }
}

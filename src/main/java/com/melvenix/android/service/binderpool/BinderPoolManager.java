/*
 * Hands out remote interfaces from a bound pool service. A lazily built singleton binds
 * BinderPoolService and blocks until the pool binder arrives. getBinderAsync then asks the pool,
 * on a worker thread, for the binder stored under a code, wraps it in the matching interface and
 * calls back. When the pool's process dies, the reference is cleared and the service is bound
 * again.
 */
package com.melvenix.android.service.binderpool;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import androidx.annotation.NonNull;

import com.melvenix.android.config.MelvenixApplication;

import browser.BrowserServiceImpl;
import browser.IBrowserService;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BinderPoolManager {

    private IBinderPool binderPool;

    private CountDownLatch connectedLatch;

    private volatile static BinderPoolManager instance;

    /**
     * With no core threads and an unbounded queue, tasks wait in the queue rather than start a
     * second thread. A single worker is started when none is alive and ends after 60 idle seconds.
     */
    private static ThreadPoolExecutor executor = new ThreadPoolExecutor(
            0,
            2,
            60,
            TimeUnit.SECONDS,
            new LinkedBlockingDeque<Runnable>(),
            new ThreadFactory() {
                private int threadIndex = 0;

                @Override
                public Thread newThread(@NonNull Runnable r) {
                    return new Thread(r, "BinderPool thread " + threadIndex++);
                }
            });

    /**
     * Converting the binder, watching for its death and then counting down releases the thread
     * blocked in connect().
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binderPool = IBinderPool.BinderPoolStub.asInterface(service);
            try {
                binderPool.asBinder().linkToDeath(deathRecipient,0);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            connectedLatch.countDown();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * Runs when the pool's process dies; binderPool stays null until the new connection lands, so
     * lookups in the meantime return null.
     */
    private IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            Log.w("BinderPool","binder died.");
            binderPool.asBinder().unlinkToDeath(this,0);
            binderPool = null;
            connect();
        }
    };

    /**
     * onServiceConnected is delivered on the main thread, so this constructor, which waits for it,
     * is reached here only from the executor thread in getBinderAsync.
     */
    private BinderPoolManager() {
        connect();
    }

    /**
     * Creates a fresh latch on each call; if the wait is interrupted it returns with binderPool
     * possibly still null.
     */
    private synchronized void connect() {
        connectedLatch = new CountDownLatch(1);
        Intent intent = new Intent(MelvenixApplication.getAppContext(), BinderPoolService.class);
        MelvenixApplication.getAppContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        try {
            connectedLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private static BinderPoolManager getInstance() {
        if (instance == null) {
            synchronized (BinderPoolManager.class) {
                if (instance == null) {
                    instance = new BinderPoolManager();
                }
            }
        }
        return instance;
    }

    private IBinder getBinderFromPool(int code) {
        try {
            if (binderPool != null) {
                return binderPool.queryBinder(code);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    // binder code 0 is the browser service
    @SuppressWarnings("unchecked")
    private static <BinderInterface> BinderInterface queryInterface(int code, IBinder binder) {
        if (code == 0) {
            return (BinderInterface) IBrowserService.BrowserStub.asInterface(binder);
        }
        return null;
    }

    /**
     * The callback runs on the executor's thread and is skipped when it is null or the pool
     * returns no binder. With BinderPoolImpl any code but 0 yields null, so such a request never
     * calls back.
     */
    public static <IRemoteInterface> void getBinderAsync(final int code, final BinderPoolManager.ResultCallback<IRemoteInterface> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                IBinder binder = getInstance().getBinderFromPool(code);
                if (callback!=null&&binder != null) {
                    IRemoteInterface remoteInterface = queryInterface(code, binder);
                    callback.onResult(remoteInterface);
                }
            }
        });
    }

    public interface ResultCallback<IRemoteInterface> {
        void onResult(IRemoteInterface remoteInterface);
    }

    /**
     * Service side of the pool: code 0 creates a new BrowserServiceImpl on each query, and any
     * other code returns null.
     */
    public static class BinderPoolImpl extends IBinderPool.BinderPoolStub {

        @Override
        public IBinder queryBinder(int binderCode) throws RemoteException {
            if (binderCode == 0) {
                return new BrowserServiceImpl();
            }
            return null;
        }
    }

}

package com.melvenix.android.service.binderpool;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service BinderPoolManager binds to: hands out the binder pool, which makes the binders by code.
 */
public class BinderPoolService extends Service {

    private final IBinder binderPool = new BinderPoolManager.BinderPoolImpl();

    @Override
    public IBinder onBind(Intent intent) {
        return binderPool;
    }
}

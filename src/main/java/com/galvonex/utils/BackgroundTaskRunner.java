/*
 * Hands a device-id request to RxUtils.runInBackground and reports a thrown failure to the
 * callback.
 */
package com.galvonex.utils;

import android.content.Context;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * 后台任务执行器
 */
public class BackgroundTaskRunner {

    static void executeInBackground(Context context, DeviceIdHelper.DeviceIdCallback callback) {
        RxUtils.runInBackground(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                // If building the helper or requesting ids throws, the callback gets
                // onResult(false, null); a null callback is skipped.
                try {
                    DeviceIdHelper helper = new DeviceIdHelper(callback);
                    helper.requestDeviceIds(context);
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onResult(false, null);
                    }
                }
                // One placeholder item and completion are emitted whether the request succeeded or
                // failed.
                emitter.onNext(new Object());
                emitter.onComplete();
            }
        });
    }
}

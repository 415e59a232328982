/*
 * Base class for bridge operations that need a helper object of type T passed among the
 * constructor arguments. execute runs the parent setup and looks up that object with findArg,
 * using the class returned by getCallbackType. It throws when the object is absent. It then sets
 * the response's async flag from isLoadingRequired and runs the subclass's handle on the main
 * thread, with the object cast to T.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import androidx.annotation.MainThread;

import com.yhej.yzj.R;

import bridge.BridgeRequest;
import pc.JsResponse;
import db.ResourceUtils;

/**
 * 构造参数中存在 T 类型的对象时，在主线程交给 {@link #handle} 处理，否则抛出异常
 * @param <T> 处理所需的对象类型
 */
public abstract class TypedOperation<T> extends BaseOperation2 {

    public TypedOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public final void execute(final BridgeRequest request, final JsResponse response) throws Exception {
        super.execute(request, response);

        final Object arg = findArg(getCallbackType());
        if (arg == null) {
            throw new com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException(ResourceUtils.getFormattedString(R
                .string.not_support_use, getCallbackType().getName()));
        }

        // The flag is set before the hand-off because handle runs later on the main thread and
        // sends its reply from there.
        response.setAsync(isLoadingRequired());

        runOnMain(new Runnable() {
            @Override
            public void run() {
                handle(request, response, (T) arg);
            }
        });
    }

    protected abstract @MainThread void handle(BridgeRequest request, JsResponse response, T jsCallback);

    protected abstract Class<T> getCallbackType();

    protected boolean isLoadingRequired() {
        return false;
    }

}

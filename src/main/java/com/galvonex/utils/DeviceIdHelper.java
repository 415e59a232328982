/*
 * Requests device identifiers through MdidSdkHelper and reports the OAID, or a failure, to a
 * DeviceIdCallback. requestDeviceIds initialises the SDK with this object as listener, and
 * OnSupport is the SDK's answer. A 2-second timeout on the main looper reports failure if no
 * answer has come. The shared handler and the answered flag link the two paths: OnSupport removes
 * pending timeouts and marks the request answered.
 */
package com.galvonex.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class DeviceIdHelper implements IIdentifierListener {
    private static final String TAG = DeviceIdHelper.class.getSimpleName();

    private Handler handler;
    private DeviceIdCallback callback;
    /**
     * Set by OnSupport and read by the timeout runnable on the main looper; volatile makes that
     * write visible across threads.
     */
    private volatile boolean answered;

    DeviceIdHelper(DeviceIdCallback callback) {
        this.callback = callback;
        handler = new Handler(Looper.getMainLooper());
    }

    private void notifyResult(boolean result, String ids) {
        if (callback != null) {
            callback.onResult(result, ids);
        }
    }

    @Override
    public void OnSupport(boolean supported, IdSupplier idSupplier) {
        handler.removeCallbacksAndMessages(null);
        answered = true;
        if (idSupplier == null) {
            notifyResult(false, null);
            Log.d(TAG, "不支持获取到设备相关标识！");
            return;
        }
        String oaid = idSupplier.getOAID();
        String vaid = idSupplier.getVAID();
        String aaid = idSupplier.getAAID();
        boolean isSupported = idSupplier.isSupported();
        StringBuilder builder = new StringBuilder();
        builder.append("support: ")
                .append(isSupported ? "true" : "false")
                .append("\n");
        builder.append("OAID: ").append(oaid).append("\n");
        builder.append("VAID: ").append(vaid).append("\n");
        builder.append("AAID: ").append(aaid).append("\n");
        String result = builder.toString();
        Log.d(TAG, "获取到设备相关标识：" + result);

        // The callback gets only the OAID, paired with the supplier's isSupported flag; VAID and
        // AAID are only logged.
        notifyResult(isSupported, oaid);
    }

    void requestDeviceIds(Context context) {
        long start = System.currentTimeMillis();
        answered = false;
        int errorCode = initMdidSdk(context);
        long duration = System.currentTimeMillis() - start;
        Log.d(TAG, "getDeviceIdsReflect: " + errorCode + ",duration =" + duration);
        // Removes any timeout still pending from an earlier request, so only this request's timer
        // can fire.
        handler.removeCallbacksAndMessages(null);
        //error_code 为 1008611 或 1008612 时拿不到标识
        if (errorCode == MdidSdkHelper.INIT_ERROR_MANUFACTURER_NOSUPPORT || errorCode == MdidSdkHelper.INIT_ERROR_DEVICE_NOSUPPORT) {
            // These two init codes fail at once, and no timer is posted.
            notifyResult(false, null);
            return;
        }
        //SDK回调在2s内没有返回标识时按失败处理
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!answered) {
                    notifyResult(false, null);
                }
            }
        }, 2000);

    }

    private int initMdidSdk(Context context) {
        return MdidSdkHelper.InitSdk(context, true, this);
    }

    interface DeviceIdCallback {
        void onResult(boolean result, String ids);
    }
}

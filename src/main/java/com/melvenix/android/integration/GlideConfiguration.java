package com.melvenix.android.integration;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;

import logging.Logger;

/**
 * App-wide Glide cache control. Glide wants its memory cache cleared on the main thread and its
 * disk cache on a background thread; these helpers move the work to the right thread.
 */
public final class GlideConfiguration {

    private static final String TAG = "GlideConfiguration";

    private GlideConfiguration() {
    }

    /** Frees Glide's memory cache when the system runs low on memory. */
    public static void trimMemory(Context context) {
        clearMemoryCache(context);
    }

    public static void clearMemoryCache(final Context context) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Glide.get(context).clearMemory();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Glide.get(context).clearMemory();
                }
            });
        }
    }

    public static void clearDiskCache(final Context context) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Glide.get(context).clearDiskCache();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Glide.get(context).clearDiskCache();
                } catch (Exception e) {
                    Logger.error(TAG, "clearDiskCache failed: " + e.getMessage());
                }
            }
        }, "glide-clear-disk").start();
    }
}

package com.galvonex.utils;

import android.content.Context;

/**
 * Holds the application for the app's utilities, set once by the Application.
 */
public final class AppUtils {

    private static volatile Context appContext;

    private AppUtils() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}

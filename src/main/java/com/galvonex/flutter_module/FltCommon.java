package com.galvonex.flutter_module;

import java.util.Map;

/**
 * Common calls the Flutter side makes on the host: toasts, logging and event tracking.
 */
public interface FltCommon {

    /**
     * Log levels as Flutter sends them, by ordinal.
     */
    enum LogLevel {
        dubug, info, warning, error, xlog
    }

    interface Host {
        void showMessage(String msg);

        void log(long level, String tag, String msg);

        void trackEvent(String eventName, Map<String, String> label, long value);
    }
}

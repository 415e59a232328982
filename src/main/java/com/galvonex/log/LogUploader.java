package com.galvonex.log;

import android.content.Context;
import android.util.Base64;

import com.dornemex.eas.eclite.support.net.NetRequest;
import com.dornemex.eas.eclite.support.net.NetResponse;
import com.dornemex.eas.eclite.support.net.NetworkExecutor;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import app.AppContext;
import app.team.settings.AppPrefs;
import logging.Logger;

/**
 * Sends the app's log files (the "log" folder of the private files) to the server, for support,
 * one request per file, off the main thread. A file that was sent is deleted.
 */
public final class LogUploader {

    private static final String TAG = "LogUploader";
    private static final LogUploader INSTANCE = new LogUploader();

    private LogUploader() {
    }

    public static LogUploader getInstance() {
        return INSTANCE;
    }

    public void upload(final Context context) {
        upload(new File(context.getFilesDir(), "log"), null, 0);
    }

    /**
     * The web asked for the logs of the given dates (as the file names hold them) at chgTime: sends
     * those files and then keeps chgTime as the last report time from the web.
     */
    public void upload(long chgTime, String[] dates) {
        upload(new File(AppContext.getContext().getFilesDir(), "log"), dates, chgTime);
    }

    private void upload(final File dir, final String[] dates, final long chgTime) {
        new Thread(() -> {
            File[] files = dir.listFiles();
            if (files == null) {
                return;
            }
            for (File file : files) {
                if (!file.isFile() || (dates != null && !named(file, dates))) {
                    continue;
                }
                try {
                    UploadRequest request = new UploadRequest(file.getName(), read(file));
                    UploadResponse response = new UploadResponse();
                    NetworkExecutor.execute(request, response);
                    if (response.isSuccess()) {
                        file.delete();
                    } else {
                        Logger.warning(TAG, "log " + file.getName() + " not sent");
                    }
                } catch (IOException e) {
                    Logger.warning(TAG, "cannot read " + file.getName() + ": " + e.getMessage());
                }
            }
            if (dates != null) {
                AppPrefs.setXlogLastReportTimeFromWeb(chgTime);
            }
        }, "log-upload").start();
    }

    private static boolean named(File file, String[] dates) {
        for (String date : dates) {
            if (date != null && !date.isEmpty() && file.getName().contains(date)) {
                return true;
            }
        }
        return false;
    }

    private static String read(File file) throws IOException {
        try (InputStream in = new FileInputStream(file); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        }
    }

    /** One log file, Base64-encoded. */
    static final class UploadRequest extends NetRequest {
        private final String fileName;
        private final String content;

        UploadRequest(String fileName, String content) {
            this.fileName = fileName;
            this.content = content;
        }

        @Override
        public String getPath() {
            return "openaccess/log/upload";
        }

        @Override
        public Map<String, String> getParams() {
            Map<String, String> params = new HashMap<>();
            params.put("fileName", fileName);
            params.put("content", content);
            return params;
        }
    }

    static final class UploadResponse extends NetResponse {
        @Override
        protected void parseData(JSONObject json) {
        }
    }
}

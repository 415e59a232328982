/*
 * Loads a permission-setting guide from a JSON file and keeps the parsed result for later reads. A
 * caller must set the Context first, then call parseLocalJsonFile. That method opens the first
 * available source and hands its text to Gson. getBean then returns the parsed
 * PermissionGuideBean, or null if nothing has been parsed yet.
 */
package com.galvonex.navigatorlib.permissionguide;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import nr.StreamUtils;

import org.json.JSONException;

public class PermissionGuideParse {

    private static final String LOCAL_PERMISSION_FOLDER = "config";
    private static final String LOCAL_PERMISSION_FILE = "permission_setting_guide.json";

    private Context mContext = null;
    private PermissionGuideBean mBean = null;

    /**
     * Leaves mBean unchanged when the stream's text is empty, so an earlier parse result survives
     * an empty file.
     */
    private void handleJsonFileInputStream(final InputStream inputStream) throws IOException, JSONException {
        String inputStr = StreamUtils.readString(inputStream);
        if (TextUtils.isEmpty(inputStr)) {
            return;
        }
        mBean = new Gson().fromJson(inputStr, PermissionGuideBean.class);
    }

    /**
     * Tries three sources in order: a config folder under the public Downloads directory, a config
     * folder at the external storage root, then the app's bundled assets. It returns null only
     * when all three fail, and the caller must close the returned stream.
     */
    private InputStream openRuleFile() {
        FileInputStream inputStream = null;
        File folder = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS), LOCAL_PERMISSION_FOLDER);
        if (folder.exists()) {
            try {
                inputStream = new FileInputStream(new File(folder, LOCAL_PERMISSION_FILE));
            } catch (Exception e) {
                //do nothing
            }
            if (inputStream != null)
                return inputStream;
        }

        File file = new File(Environment.getExternalStorageDirectory().getPath() + File.separator
                + LOCAL_PERMISSION_FOLDER + File.separator + LOCAL_PERMISSION_FILE);
        if (file.exists()) {
            try {
                inputStream = new FileInputStream(file);
            } catch (Exception e) {
                //do nothing
            }
            if (inputStream != null)
                return inputStream;
        }

        try {
            return mContext.getAssets().open(LOCAL_PERMISSION_FILE);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns false only when parsing or reading throws. A missing source or an empty file still
     * returns true with mBean unchanged, and any opened stream is closed in the finally block.
     */
    public boolean parseLocalJsonFile() {
        InputStream inputStream = null;
        try {
            inputStream = openRuleFile();
            if (inputStream != null) {
                handleJsonFileInputStream(inputStream);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }


    public PermissionGuideBean getBean() {
        return mBean;
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context mContext) {
        this.mContext = mContext;
    }
}

package com.galvonex.filemanager.helper;

import android.app.Activity;
import android.view.View;

import com.dornemex.eas.eclite.support.net.NetRequest;
import com.dornemex.eas.eclite.support.net.NetResponse;
import com.dornemex.eas.eclite.support.net.NetworkExecutor;
import com.melvenix.android.domain.KdFileInfo;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.Collections;

import app.files.FileOpenHelper;
import async.AsyncExecutor;
import db.ToastUtils;
import res.RString;

/**
 * Actions of the local file preview's bottom bar: showing and hiding the bar, collecting the file
 * (adding it to the user's favourites on the server) and the "more" actions.
 */
public class LocalFilePreviewHelper {

    /** Screens released (closed) while a collect request of theirs was still running. */
    private static final Set<Activity> RELEASED = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());

    public static void hideBottomBar(View bottomBar) {
        if (bottomBar != null) {
            bottomBar.setVisibility(View.GONE);
        }
    }

    public static void showBottomBar(View bottomBar) {
        if (bottomBar != null) {
            bottomBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds the file to the user's favourites; a toast tells the outcome unless the screen has been
     * released meanwhile.
     */
    public static void collectFile(final Activity activity, final KdFileInfo fileInfo) {
        if (fileInfo == null) {
            return;
        }
        final CollectFileResponse response = new CollectFileResponse();
        AsyncExecutor.execute(fileInfo, new AsyncExecutor.AsyncCallback<KdFileInfo>() {
            @Override
            public void run(KdFileInfo data) {
                NetworkExecutor.execute(new CollectFileRequest(data.getFileId()), response);
            }

            @Override
            public void onSuccess(KdFileInfo data) {
                if (!RELEASED.contains(activity)) {
                    ToastUtils.show(activity, response.isSuccess() ? RString.fm_collect_success : RString.fm_collect_fail);
                }
            }
        });
    }

    /** The "more" actions: the file is offered to other apps (share/send). */
    public static void showMore(Activity activity, KdFileInfo fileInfo) {
        if (fileInfo != null) {
            FileOpenHelper.openOrShareFile(activity, fileInfo, true);
        }
    }

    /** The screen is closing: results of its pending requests are no longer shown. */
    public static void release(Activity activity) {
        RELEASED.add(activity);
    }

    static class CollectFileRequest extends NetRequest {
        private final String fileId;

        CollectFileRequest(String fileId) {
            this.fileId = fileId;
        }

        @Override
        public String getPath() {
            return "docrest/doc/user/favorite";
        }

        @Override
        public Map<String, String> getParams() {
            Map<String, String> params = new HashMap<>();
            params.put("fileId", fileId);
            return params;
        }
    }

    static class CollectFileResponse extends NetResponse {
        @Override
        protected void parseData(JSONObject json) {
        }
    }
}

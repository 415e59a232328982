package com.galvonex.docrest.classify;

import android.text.TextUtils;

import com.melvenix.android.domain.JSFileInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Turns files picked for a light app into what is sent: the ids the app may have, joined for a
 * request, or the file infos as the page reads them.
 */
public final class FileDocUtils {

    private FileDocUtils() {
    }

    /** The ids among fileIds that go to app appId: every non-empty one. */
    public static List<String> buildIdParams(List<String> fileIds, String appId) {
        List<String> checked = new ArrayList<>();
        for (String id : fileIds) {
            if (!TextUtils.isEmpty(id)) {
                checked.add(id);
            }
        }
        return checked;
    }

    /** The ids of fileIds that are in checked, in order, comma-separated. */
    public static String joinIds(List<String> fileIds, List<String> checked) {
        List<String> kept = new ArrayList<>();
        for (String id : fileIds) {
            if (checked.contains(id)) {
                kept.add(id);
            }
        }
        return TextUtils.join(",", kept);
    }

    /** The ids of the infos that go to app appId. */
    public static List<String> buildInfoParams(List<JSFileInfo> infos, String appId) {
        List<String> ids = new ArrayList<>();
        for (JSFileInfo info : infos) {
            ids.add(info.getFileId());
        }
        return buildIdParams(ids, appId);
    }

    /** Puts the infos whose ids are checked into result as JSON and makes it the wrap's result. */
    public static void fillResult(SelectFileWrap wrap, List<JSFileInfo> infos, JSONArray result, List<String> checked) {
        for (JSFileInfo info : infos) {
            if (checked.contains(info.getFileId())) {
                result.put(info.toJson());
            }
        }
        wrap.setError(null);
        wrap.setResult(result);
    }
}

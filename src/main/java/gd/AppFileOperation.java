package gd;

import android.text.TextUtils;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;
import com.galvonex.android.service.base.IProguard;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * {localId}: what the local file is; answers {name, size, lastModified}, fails when there is no
 * such file.
 */
public class AppFileOperation extends BaseOperation<AppFileOperation.Params> {

    public static class Params implements IProguard {
        String localId;
    }

    @Override
    protected void handleData(Params data) {
        File file = data == null || TextUtils.isEmpty(data.localId) ? null : new File(data.localId);
        if (file == null || !file.isFile()) {
            failWithMessage("localId is not a file");
            return;
        }
        try {
            succeed(new JSONObject().put("name", file.getName()).put("size", file.length())
                    .put("lastModified", file.lastModified()));
        } catch (JSONException e) {
            failWithMessage(e.getMessage());
        }
    }
}

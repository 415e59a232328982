package update;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;
import com.melvenix.android.util.UrlUtils;
import com.yhej.yzj.R;

import org.json.JSONException;
import org.json.JSONObject;

import db.ResourceUtils;
import db.ToastUtils;
import logging.Logger;

/**
 * Asks the server for the newest client version and compares it with the installed one. When the
 * server has a newer one, a dialog offers its download (opened in the browser). check(true) is the
 * check the user starts from the settings: it also says when the installed version is the newest,
 * or that the check failed.
 */
public class UpdateChecker {

    private static final String TAG = "UpdateChecker";

    private final Activity activity;

    public UpdateChecker(Activity activity) {
        this.activity = activity;
    }

    public void check(final boolean showResult) {
        final String installed = ResourceUtils.NetworkUtil.getVersionName().split("-")[0];
        NetManager.getInstance().sendRequest(new CheckVersionRequest(installed, new Response.ResponseCallback<VersionInfo>() {
            @Override
            protected void onSuccess(VersionInfo result) {
                if (DialogUtils.isActivityInvalid(activity)) {
                    return;
                }
                if (compareVersion(result.version, installed) > 0 && !TextUtils.isEmpty(result.downloadUrl)) {
                    offerDownload(result);
                } else if (showResult) {
                    ToastUtils.show(activity, activity.getString(R.string.update_newest_version));
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
                Logger.e(TAG, "version check failed: " + exception.getErrorMessage());
                if (showResult && !DialogUtils.isActivityInvalid(activity)) {
                    ToastUtils.show(activity, activity.getString(R.string.update_check_failed));
                }
            }
        }));
    }

    private void offerDownload(final VersionInfo info) {
        String msg = TextUtils.isEmpty(info.desc)
                ? activity.getString(R.string.update_new_version_msg, info.version) : info.desc;
        DialogUtils.showConfirmDialog(activity, activity.getString(R.string.update_new_version_title), msg,
                ResourceUtils.getString(R.string.cancel), new MyDialogBase.DialogClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }, ResourceUtils.getString(R.string.update_download), new MyDialogBase.DialogClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.downloadUrl)));
                        } catch (ActivityNotFoundException e) {
                            Logger.e(TAG, "no app opens " + info.downloadUrl);
                        }
                    }
                });
    }

    /**
     * Compares dotted versions part by part as numbers ("10.2.10" is newer than "10.2.9"); a
     * missing part counts as 0 and a part that is no number as 0.
     */
    static int compareVersion(String a, String b) {
        String[] left = a == null ? new String[0] : a.split("\\.");
        String[] right = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            int l = i < left.length ? toInt(left[i]) : 0;
            int r = i < right.length ? toInt(right[i]) : 0;
            if (l != r) {
                return l < r ? -1 : 1;
            }
        }
        return 0;
    }

    private static int toInt(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The newest client the server offers for this platform. */
    static class VersionInfo {
        String version;
        String downloadUrl;
        String desc;
    }

    static class CheckVersionRequest extends PureJSONRequest<VersionInfo> {

        private final String clientVersion;

        CheckVersionRequest(String clientVersion, Response.ResponseCallback<VersionInfo> listener) {
            super(UrlUtils.buildUrl("openaccess/client/version/latest"), listener);
            this.clientVersion = clientVersion;
        }

        @Override
        public String getPureJSON() throws JSONException {
            return new JSONObject()
                    .put("clientVersion", clientVersion)
                    .put("platform", "android")
                    .toString();
        }

        @Override
        protected VersionInfo parse(String result) throws ParseException {
            try {
                JSONObject data = new JSONObject(TextUtils.isEmpty(result) ? "{}" : result);
                VersionInfo info = new VersionInfo();
                info.version = data.optString("version");
                info.downloadUrl = data.optString("downloadUrl");
                info.desc = data.optString("desc");
                return info;
            } catch (JSONException e) {
                throw new ParseException(e);
            }
        }
    }
}

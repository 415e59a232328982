/*
 * Runnable posted to the UI thread that shows a two-button dialog for one web permission request.
 * DenyListener and GrantListener each receive this prompt and read its fields to finish the
 * request; the grant side also updates the manager's per-origin grant record.
 */
package app.hybrid;

import android.app.Activity;
import android.webkit.PermissionRequest;

import com.yhej.yzj.R;
import com.galvonex.utils.dialog.DialogUtils;

import db.ResourceUtils;

class PermissionPrompt implements Runnable {
    final Activity activity;
    final PermissionRequest request;
    final String permissionText;
    final String originKey;
    final String grantedBefore;
    final String resourcesString;
    final String extraTip;
    final WebCoreManager webCoreManager;

    @Override
    public void run() {
        // The message names the requesting host and the camera or microphone text; deny is the
        // first button and grant the second.
        DialogUtils.showDialog(activity,
                null,
                ResourceUtils.getFormattedString(R.string.web_permission_request_tip, request.getOrigin().getHost(), permissionText),
                ResourceUtils.getString(R.string.web_permission_request_deny), new DenyListener(this),
                ResourceUtils.getString(R.string.web_permission_request_grant), new GrantListener(this),
                false, false);
    }

    /**
     * originKey is the host or a random UUID when the origin has no host; extraTip is null when
     * the app already holds the needed runtime permissions.
     */
    PermissionPrompt(final WebCoreManager webCoreManager, Activity activity, PermissionRequest request, String permissionTip, String uri, String grantedBefore, String resourcesString, String permissionToastTip) {
        this.webCoreManager = webCoreManager;
        this.activity = activity;
        this.request = request;
        this.permissionText = permissionTip;
        this.originKey = uri;
        this.grantedBefore = grantedBefore;
        this.resourcesString = resourcesString;
        this.extraTip = permissionToastTip;
    }
}

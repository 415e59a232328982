/*
 * Dialog button handler that grants every resource the page asked for, records the grant under the
 * prompt's origin key, and shows a toast when a tip is set.
 */
package app.hybrid;

import android.text.TextUtils;
import android.view.View;

import com.yhej.yzj.R;
import com.galvonex.utils.dialog.MyDialogBase;

import db.ResourceUtils;
import db.ToastUtils;

class GrantListener implements MyDialogBase.DialogClickListener {
    final PermissionPrompt prompt;

    @Override
    public void onClick(View view) {
        this.prompt.request.grant(this.prompt.request.getResources());
        // The new resource list is appended to the earlier string, so older grants are kept; later
        // requests are matched when this stored string contains their list.
        this.prompt.webCoreManager.grantedPermissions.put(this.prompt.originKey, this.prompt.grantedBefore + this.prompt.resourcesString);
        // The tip is set only when the app itself lacks the camera or microphone runtime
        // permission, so the toast names what is missing.
        if (!TextUtils.isEmpty(this.prompt.extraTip)) {
            ToastUtils.show(this.prompt.activity, ResourceUtils.getFormattedString(R.string.web_permission_request_no_toast, this.prompt.extraTip));
        }
    }

    GrantListener(PermissionPrompt prompt) {
        this.prompt = prompt;
    }
}

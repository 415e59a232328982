/*
 * Dialog button handler that rejects the web permission request held by the prompt it was built
 * with.
 */
package app.hybrid;

import android.view.View;

import com.galvonex.utils.dialog.MyDialogBase;

class DenyListener implements MyDialogBase.DialogClickListener {
    final PermissionPrompt prompt;

    @Override
    public void onClick(View view) {
        this.prompt.request.deny();
    }

    DenyListener(PermissionPrompt prompt) {
        this.prompt = prompt;
    }
}

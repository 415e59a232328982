/*
 * Base for plain dialogs: a subclass supplies a layout id and fills its views in initViews.
 * onCreate sets the content view, styles the window and only then calls initViews. The window
 * takes 47% of the display width in landscape and the full width in portrait, with a fade
 * animation and a transparent background.
 */
package com.galvonex.attendance.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import app.resources.anim;

public abstract class SADialogBase extends Dialog {

    public SADialogBase(@NonNull Context context) {
        super(context);
    }

    public abstract int getLayoutId();

    public abstract void initViews();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before setContentView, because Android rejects window features requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutId());

        Window window = this.getWindow();
        if (window != null) {
            WindowManager windowManager = window.getWindowManager();
            WindowManager.LayoutParams attributes = window.getAttributes();

            if (windowManager != null) {
                boolean horizontal = windowManager.getDefaultDisplay().getWidth()
                        > windowManager.getDefaultDisplay().getHeight();

                if (horizontal) {
                    attributes.width = (int) (0.47 * windowManager.getDefaultDisplay().getWidth());
                } else {
                    // In portrait the dialog spans the whole display width, unlike the fragment
                    // dialogs that use 80%.
                    attributes.width = windowManager.getDefaultDisplay().getWidth();
                }
            }
            window.setAttributes(attributes);
            window.setWindowAnimations(anim.dialog_alpha);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }

        // Runs last, so subclasses can look up views in the layout set above.
        initViews();
    }

}

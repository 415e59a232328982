package com.galvonex.utils.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog with an icon, a message and one button. The button closes the dialog and then calls
 * its listener with the button view. The message can be changed while the dialog is up.
 */
public class MyDialogBtnNormal extends MyDialogBase {

    private final TextView message;

    public MyDialogBtnNormal(Context context, int iconResId, String msg, String btnText,
                             final DialogClickListener listener) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = Math.round(16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        ImageView icon = new ImageView(context);
        icon.setImageResource(iconResId);
        root.addView(icon);
        message = new TextView(context);
        message.setGravity(Gravity.CENTER);
        message.setText(msg);
        root.addView(message);
        Button button = new Button(context);
        button.setText(btnText);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        root.addView(button);
        setContentView(root);
    }

    public void updateMessage(String msg) {
        message.setText(msg);
    }
}

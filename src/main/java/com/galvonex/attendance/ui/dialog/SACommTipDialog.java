/*
 * Shows a dialog fragment with an optional title, a content text and up to two buttons, and
 * reports which button was tapped. The factory methods pack every value into the argument bundle.
 * onViewCreated reads them back, hides the title and any button whose text is empty, and applies
 * font sizes only when they are positive. onStart sizes the window to 47% of the display width in
 * landscape and 80% in portrait. A button tap dismisses the dialog and then calls the listener
 * with 1 for the left button or 2 for the right. The listener is a plain field and is not kept in
 * the arguments.
 */
package com.galvonex.attendance.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.KingdeeDialogFragment;

import com.galvonex.utils.ClickUtils;

import db.StringUtils;

import mh.R.color;
import mh.R.id;
import mh.R.layout;

public class SACommTipDialog extends KingdeeDialogFragment {

    public static final String TAG = SACommTipDialog.class.getSimpleName();

    private String title;
    private String content;
    private String leftButtonText;
    private String rightButtonText;
    private OnTipActionListener listener;
    /**
     * Both sizes are in sp; zero or a negative value keeps the size set in the layout.
     */
    private int titleFontSize;
    private int contentTextSize;

    /**
     * Dismisses before notifying, so the listener runs while the dialog is already being removed.
     */
    private void onLeftClick() {
        dismissAllowingStateLoss();
        if (listener != null) listener.onAction(1);
    }

    private void onRightClick() {
        dismissAllowingStateLoss();
        if (listener != null) listener.onAction(2);
    }

    /**
     * Uses a fixed 16sp title and 13sp content.
     */
    public static SACommTipDialog newSimpleInstance(
            String title,
            String content,
            String leftText,
            String rightText
    ) {
        return newInstance(title, content, 16, 13, leftText, rightText);
    }

    public static SACommTipDialog newInstance(
            String title,
            String content,
            int titleFontSize,
            int contentTextSize,
            String leftStr,
            String rightStr) {
        SACommTipDialog instance = new SACommTipDialog();

        // The keys written here must match the ones read back in onViewCreated.
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("content", content);
        bundle.putInt("titleFontSize", titleFontSize);
        bundle.putInt("contentTextSize", contentTextSize);
        bundle.putString("leftBtnStr", leftStr);
        bundle.putString("rightBtnStr", rightStr);
        instance.setArguments(bundle);
        return instance;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Removes the platform title bar so that only the inflated layout shows.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    @Nullable
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(
                layout.layout_dialog_tip,
                container,
                false
        );
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();

        if (dialog != null && dialog.getWindow() != null) {
            Window window = dialog.getWindow();

            WindowManager windowManager = window.getWindowManager();
            WindowManager.LayoutParams attributes = window.getAttributes();

            if (windowManager != null) {
                // Landscape means width greater than height; a 2000x1200 display gives
                // (int)(0.47*2000) = 940, and a portrait 1080-wide display gives (int)(0.80*1080)
                // = 864.
                boolean horizontal = windowManager.getDefaultDisplay().getWidth()
                        > windowManager.getDefaultDisplay().getHeight();

                if (horizontal) {
                    attributes.width = (int) (0.47 * windowManager.getDefaultDisplay().getWidth());
                } else {
                    attributes.width = (int) (0.80 * windowManager.getDefaultDisplay().getWidth());
                }
            }
            // Applied even when windowManager is null, in which case the width is left as it was.
            window.setAttributes(attributes);
            // A transparent background lets the layout's own shape show instead of the default
            // dialog frame.
            window.setBackgroundDrawableResource(color.transparent);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments the fields stay null and zero, so the title and both buttons are
        // hidden and the layout's default sizes are kept.
        if (getArguments() != null) {
            Bundle arguments = getArguments();
            title = arguments.getString("title");
            titleFontSize = arguments.getInt("titleFontSize");
            contentTextSize = arguments.getInt("contentTextSize");
            content = arguments.getString("content");
            leftButtonText = arguments.getString("leftBtnStr");
            rightButtonText = arguments.getString("rightBtnStr");
        }

        TextView tvCancel = view.findViewById(id.tvCancel);
        TextView tvOk = view.findViewById(id.tvOk);
        View divider = view.findViewById(id.divider);

        tvCancel.setVisibility(!StringUtils.isEmpty(leftButtonText) ? View.VISIBLE : View.GONE);
        tvOk.setVisibility(!StringUtils.isEmpty(rightButtonText) ? View.VISIBLE : View.GONE);

        tvCancel.setText(leftButtonText);
        tvOk.setText(rightButtonText);
        // The divider shows only when both buttons are visible.
        divider.setVisibility(!StringUtils.isEmpty(leftButtonText) && !StringUtils.isEmpty(rightButtonText) ? View.VISIBLE : View.GONE);

        TextView tvTitle = view.findViewById(id.tvTitle);
        tvTitle.setVisibility(StringUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        tvTitle.setText(title);
        if (titleFontSize > 0) {
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleFontSize);
        }

        TextView tvContent = view.findViewById(id.tvContent);
        tvContent.setText(content);
        if (contentTextSize > 0) {
            tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, contentTextSize);
        }

        ClickUtils.setClickListener(tvCancel, this::onLeftClick);
        ClickUtils.setClickListener(tvOk, this::onRightClick);

    }

    public SACommTipDialog setListener(OnTipActionListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * eventCode is 1 for the left button and 2 for the right.
     */
    public interface OnTipActionListener {
        void onAction(int eventCode);
    }

}

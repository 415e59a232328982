/*
 * Asks for a text of at most 50 characters under a title with a red asterisk and hands the text to
 * a listener on confirm. The argument bundle carries whether to show the keyboard and a previous
 * value. onViewCreated fills in that value, and a TextWatcher keeps historyInput equal to the
 * field while keeping OK disabled whenever the field is empty. Confirm dismisses the dialog,
 * hiding the keyboard first if this dialog showed it, and then passes historyInput to the
 * listener. The window is sized like the tip dialog, and touches outside it do not close it.
 */
package com.galvonex.attendance.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.KingdeeDialogFragment;

import logging.Logger;

import com.galvonex.utils.ClickUtils;

import db.ResourceUtils;

import ij.AppContextHolder;
import ij.KeyboardUtils;

import res.StringRes2;
import mh.R.color;
import mh.R.id;
import mh.R.layout;

public class SAInputDialog extends KingdeeDialogFragment {

    public static final String TAG = SAInputDialog.class.getSimpleName();

    private EditText inputView;
    /**
     * Read from the "showKeyboard" argument; it decides both whether the keyboard is opened and
     * whether it is hidden on dismiss.
     */
    private boolean showKeyboard;
    /**
     * Starts as the prefilled value and then follows every edit; it is the value onConfirm
     * receives.
     */
    private String historyInput;
    private OnInputConfirmListener listener;

    public SAInputDialog setListener(OnInputConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Puts the caret after the last character so that typing adds to the prefilled text.
     */
    public static void moveCursorToEnd(EditText editText) {
        Editable textStr = editText.getText();
        Selection.setSelection(textStr, textStr.length());
    }

    private void onConfirmClick() {
        // Calls the override below, so the keyboard is hidden before the listener runs.
        dismissAllowingStateLoss();
        if (listener != null) {
            listener.onConfirm(historyInput);
        }
    }

    /**
     * checkFree is stored as the showKeyboard flag.
     */
    public static SAInputDialog newInstance(boolean checkFree, String history) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("showKeyboard", checkFree);
        bundle.putString("historyInput", history);

        SAInputDialog dialog = new SAInputDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    @Nullable
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(layout.layout_input_dialog, container, false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();

        if (dialog != null && dialog.getWindow() != null) {
            dialog.setCanceledOnTouchOutside(false);
            Window window = dialog.getWindow();

            WindowManager windowManager = window.getWindowManager();
            WindowManager.LayoutParams attributes = window.getAttributes();

            if (windowManager != null) {
                boolean horizontal = windowManager.getDefaultDisplay().getWidth()
                        > windowManager.getDefaultDisplay().getHeight();

                if (horizontal) {
                    attributes.width = (int) (0.47 * windowManager.getDefaultDisplay().getWidth());
                } else {
                    attributes.width = (int) (0.80 * windowManager.getDefaultDisplay().getWidth());
                }
            }
            window.setAttributes(attributes);

            window.setBackgroundDrawableResource(color.transparent);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            Bundle arguments = getArguments();
            showKeyboard = arguments.getBoolean("showKeyboard");
            historyInput = arguments.getString("historyInput");
        }

        TextView tvCancel = view.findViewById(id.tvCancel);
        TextView tvOk = view.findViewById(id.tvOk);
        // The span covers index 0 to 1, which colors only the leading asterisk red.
        String title = "*" + ResourceUtils.getString(StringRes2.sa_safe_input_reason);
        SpannableString ss = new SpannableString(title);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#EA5E56")), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView tvTitle = view.findViewById(id.tvTitle);
        tvTitle.setText(ss);

        inputView = view.findViewById(id.editInput);

        // Set before the prefill, so a longer history value is also cut to 50 characters.
        inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50) {
        }});
        // The watcher is added after this setText, so the prefill does not trigger
        // updateConfirmState; the first OK state is set explicitly below.
        if (!TextUtils.isEmpty(historyInput)) {
            inputView.setText(historyInput);
            moveCursorToEnd(inputView);
        }
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateConfirmState(s, tvOk);
            }
        });

        ClickUtils.setClickListener(tvCancel, this::dismissAllowingStateLoss);
        ClickUtils.setClickListener(tvOk, this::onConfirmClick);

        boolean tvOkEnabled = !TextUtils.isEmpty(inputView.getText().toString());
        tvOk.setEnabled(tvOkEnabled);
        // fc18 is used when OK is enabled and fc18_50 when it is disabled.
        int fc18Color = ResourcesCompat.getColor(getResources(), tvOkEnabled ? color.fc18 : color.fc18_50, null);
        tvOk.setTextColor(fc18Color);

        if (inputView != null && showKeyboard) {
            inputView.requestFocus();
            Logger.e(TAG, "show input dialog::: show keyboard");
            // The keyboard is requested 100 ms later, through the view's message queue, after
            // focus has been taken.
            inputView.postDelayed(this::showSoftKeyboard, 100);
        }
    }

    /**
     * Any nonempty text enables OK, whitespace included.
     */
    private void updateConfirmState(Editable s, TextView tvOk) {
        historyInput = s.toString();
        boolean enabled = s.length() > 0;
        tvOk.setEnabled(enabled);
        int fc18Color = ResourcesCompat.getColor(getResources(), enabled ? color.fc18 : color.fc18_50, null);
        tvOk.setTextColor(fc18Color);
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        super.show(manager, tag);
        Logger.e(TAG, "show input dialog.");
    }

    /**
     * The keyboard is hidden only if this dialog was asked to show it and the focused view is a
     * TextView; the InputMethodManager comes from the application context.
     */
    @Override
    public void dismissAllowingStateLoss() {
        if (getDialog() != null) {
            View focusView = getDialog().getCurrentFocus();
            if (showKeyboard && focusView instanceof TextView) {
                Context context = AppContextHolder.getAppContext();
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
            }
        }
        super.dismissAllowingStateLoss();
    }

    private void showSoftKeyboard() {
        KeyboardUtils.showSoftInput(inputView);
    }

    public interface OnInputConfirmListener {
        void onConfirm(String input);
    }

}

package com.galvonex.filemanager.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.yhej.yzj.R;

/**
 * A tip with an optional title and a content, cancel and confirm; confirm is told to the listener
 * (with 1) after the dialog closes.
 */
public class FileCommTipDialog extends DialogFragment {

    public static final String TAG = FileCommTipDialog.class.getSimpleName();

    public interface OnConfirmListener {
        void onConfirm(int action);
    }

    private OnConfirmListener listener;

    public static FileCommTipDialog newInstance(String title, String content) {
        FileCommTipDialog dialog = new FileCommTipDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("content", content);
        dialog.setArguments(args);
        return dialog;
    }

    public FileCommTipDialog setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle(requireArguments().getString("title"))
                .setMessage(requireArguments().getString("content"))
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm, (d, w) -> {
                    if (listener != null) {
                        listener.onConfirm(1);
                    }
                })
                .create();
    }
}

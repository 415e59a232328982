package com.galvonex.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * The meeting screens' confirm dialog: a title, a tip, and either a left and a right button
 * (DOUBLE) or one button that only closes it (SINGLE).
 */
public class MeetingDialogFragment extends DialogFragment {

    public static final String TAG = "MeetingDialogFragment";

    public enum ProcessType {
        SINGLE,
        DOUBLE
    }

    private Builder builder;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        if (builder == null) {
            // recreated by the system without its builder: nothing to show
            dismissAllowingStateLoss();
            return super.onCreateDialog(savedInstanceState);
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(requireContext())
                .setTitle(text(builder.title))
                .setMessage(text(builder.tip));
        if (builder.processType == ProcessType.SINGLE) {
            dialog.setPositiveButton(builder.sure != 0 ? builder.sure : android.R.string.ok, null);
        } else {
            dialog.setNegativeButton(builder.left != 0 ? builder.left : android.R.string.cancel, null);
            dialog.setPositiveButton(builder.right != 0 ? builder.right : android.R.string.ok, (d, which) -> {
                if (builder.onRightClickListener != null) {
                    builder.onRightClickListener.onRightClick(this);
                }
            });
        }
        return dialog.create();
    }

    private CharSequence text(Object value) {
        return value instanceof Integer ? getString((Integer) value) : (CharSequence) value;
    }

    public static class Builder {

        /** The right button was tapped; the dialog closes after. */
        public interface OnRightClickListener {
            void onRightClick(MeetingDialogFragment fragment);
        }

        private Object title;
        private Object tip;
        private int left;
        private int right;
        private int sure;
        private ProcessType processType = ProcessType.DOUBLE;
        private OnRightClickListener onRightClickListener;

        public Builder setTitle(int title) {
            this.title = title;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTip(int tip) {
            this.tip = tip;
            return this;
        }

        public Builder setTip(String tip) {
            this.tip = tip;
            return this;
        }

        public Builder setLeft(int left) {
            this.left = left;
            return this;
        }

        public Builder setRight(int right) {
            this.right = right;
            return this;
        }

        public Builder setSure(int sure) {
            this.sure = sure;
            return this;
        }

        public Builder setProcessType(ProcessType processType) {
            this.processType = processType;
            return this;
        }

        public Builder setOnRightClickListener(OnRightClickListener listener) {
            this.onRightClickListener = listener;
            return this;
        }

        public MeetingDialogFragment create() {
            MeetingDialogFragment fragment = new MeetingDialogFragment();
            fragment.builder = this;
            return fragment;
        }
    }
}

package com.galvonex.ui.action;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;

import actionsheet.ActionItem;

/**
 * 底部弹出的操作列表：可选标题，下面每个动作一行，最后一行取消；点一个动作后关闭并回调它的位置
 */
public class CommActionBottomDialog extends BottomSheetDialogFragment {

    public interface OnItemClickListener {
        void onItemClick(int index, ActionItem item);
    }

    private final List<ActionItem> actions = new ArrayList<>();
    private final List<action.ActionItem> textActions = new ArrayList<>();
    private String title;
    private OnItemClickListener onItemClickListener;
    private int bottomSheetState = -1;

    public static CommActionBottomDialog newInstance() {
        return new CommActionBottomDialog();
    }

    public CommActionBottomDialog setActions(List<ActionItem> actions) {
        this.actions.clear();
        if (actions != null) {
            this.actions.addAll(actions);
        }
        return this;
    }

    /** Actions given by their text and colour; they follow those of setActions, and their clicks
     * reach the listener with the row index and a null item. */
    public CommActionBottomDialog setActionItems(List<action.ActionItem> items) {
        this.textActions.clear();
        if (items != null) {
            this.textActions.addAll(items);
        }
        return this;
    }

    public CommActionBottomDialog setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
        return this;
    }

    public CommActionBottomDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * 弹出后面板的展开状态（BottomSheetBehavior.STATE_*）
     */
    public CommActionBottomDialog setBottomSheetBehaviorState(int state) {
        this.bottomSheetState = state;
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = newRow(root, title);
            titleView.setTextColor(Color.GRAY);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        }
        for (int i = 0; i < actions.size(); i++) {
            final int index = i;
            final ActionItem item = actions.get(i);
            TextView row = newRow(root, getString(item.textRes));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissAllowingStateLoss();
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(index, item);
                    }
                }
            });
        }
        for (int i = 0; i < textActions.size(); i++) {
            final int index = actions.size() + i;
            action.ActionItem item = textActions.get(i);
            TextView row = newRow(root, item.title);
            if (item.titleColorRes != 0) {
                row.setTextColor(androidx.core.content.ContextCompat.getColor(root.getContext(), item.titleColorRes));
            }
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissAllowingStateLoss();
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(index, null);
                    }
                }
            });
        }
        TextView cancel = newRow(root, getString(android.R.string.cancel));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        return root;
    }

    /** A row of the sheet: centred black text, 52dp high, the full width of root. */
    public static TextView newRow(LinearLayout root, String text) {
        TextView row = new TextView(root.getContext());
        row.setText(text);
        row.setGravity(Gravity.CENTER);
        row.setTextColor(Color.BLACK);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52, root.getResources().getDisplayMetrics());
        root.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return row;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (bottomSheetState == -1 || dialog == null) {
            return;
        }
        FrameLayout sheet = dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
        if (sheet != null) {
            BottomSheetBehavior.from(sheet).setState(bottomSheetState);
        }
    }
}

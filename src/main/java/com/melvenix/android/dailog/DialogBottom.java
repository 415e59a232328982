package com.melvenix.android.dailog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A menu sliding up from the bottom of the screen: one row per string resource id (tapping a row
 * reports that id to the listener), or one row per text set with setItems (reporting its position).
 */
public class DialogBottom {

    public interface OnItemClickListener {
        void onItemClick(int id);
    }

    private final Activity activity;
    private Dialog dialog;
    private List<String> items;
    private OnItemClickListener itemsListener;

    public DialogBottom(Activity activity) {
        this.activity = activity;
    }

    /**
     * Shows one row per id in itemIds (texts are the strings with those ids), in list order.
     */
    public void showItems(List<Integer> itemIds, final OnItemClickListener listener) {
        List<CharSequence> texts = new ArrayList<>();
        for (Integer id : itemIds) {
            texts.add(activity.getString(id));
        }
        show(texts, itemIds, listener);
    }

    /** The rows shown by {@link #show()}: their texts; the listener gets the row's position. */
    public void setItems(List<String> items, OnItemClickListener listener) {
        this.items = items;
        this.itemsListener = listener;
    }

    /** Shows the rows set by {@link #setItems}. */
    public void show() {
        List<Integer> positions = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            positions.add(i);
        }
        show(new ArrayList<CharSequence>(items), positions, itemsListener);
    }

    /** One row per text, in list order; a tap reports the key at the same place. */
    private void show(List<CharSequence> texts, List<Integer> keys, final OnItemClickListener listener) {
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                activity.getResources().getDisplayMetrics());
        for (int i = 0; i < texts.size(); i++) {
            final Integer id = keys.get(i);
            TextView row = new TextView(activity);
            row.setText(texts.get(i));
            row.setTag(id);
            row.setGravity(Gravity.CENTER);
            row.setPadding(padding, padding, padding, padding);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(id);
                    }
                }
            });
            list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        dismiss();
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(list);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}

package com.melvenix.android.dailog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.RecMessageItem;

import java.util.List;

/**
 * 长按消息弹出的操作菜单：一行可横向滚动的图标+文字，贴在被长按的消息上方
 */
public class MessageMenuDialog {

    private final Activity activity;
    /** 1：菜单上方带快捷表情行；0：只有操作项 */
    private final int showType;
    private final View anchor;
    private final RecMessageItem message;
    private final List<ShareOtherDialog.MenuItem> menuItems;
    private PopupWindow popupWindow;

    public MessageMenuDialog(Activity activity, int showType, View anchor, RecMessageItem message,
                             List<ShareOtherDialog.MenuItem> menuItems) {
        this.activity = activity;
        this.showType = showType;
        this.anchor = anchor;
        this.message = message;
        this.menuItems = menuItems;
    }

    public void showMenu() {
        if (activity == null || activity.isFinishing() || anchor == null || menuItems == null || menuItems.isEmpty()) {
            return;
        }
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        int padding = dp(8);
        row.setPadding(padding, padding, padding, padding);
        for (final ShareOtherDialog.MenuItem item : menuItems) {
            TextView itemView = new TextView(activity);
            itemView.setGravity(Gravity.CENTER);
            itemView.setTextColor(Color.WHITE);
            itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            itemView.setPadding(padding, 0, padding, 0);
            if (item.textRes != 0) {
                itemView.setText(item.textRes);
            }
            if (item.iconRes != 0) {
                itemView.setCompoundDrawablesWithIntrinsicBounds(0, item.iconRes, 0, 0);
                itemView.setCompoundDrawablePadding(dp(4));
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (item.listener != null) {
                        item.listener.onClick(v);
                    }
                }
            });
            row.addView(itemView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        HorizontalScrollView content = new HorizontalScrollView(activity);
        content.setHorizontalScrollBarEnabled(false);
        content.setBackgroundColor(0xE6333333);
        content.addView(row);

        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int y = location[1] - content.getMeasuredHeight();
        if (y < 0) {
            // 上方放不下时放到消息下方
            y = location[1] + anchor.getHeight();
        }
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0], y);
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, activity.getResources().getDisplayMetrics());
    }
}

package com.galvonex.ui.activity.announcement;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvonex.domain.ChatBannerBean;

/**
 * The group announcement dropped down under the chat's title bar: the title and text of the
 * announcement banner. Tapping outside closes it.
 */
public class AnnouncementPopupWindow extends PopupWindow {

    private final TextView titleView;
    private final TextView contentView;
    private AnnouncementParams params;

    public AnnouncementPopupWindow(Activity activity) {
        super(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = dp(activity, 16);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundColor(Color.WHITE);
        titleView = new TextView(activity);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        contentView = new TextView(activity);
        contentView.setTextColor(Color.DKGRAY);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        layout.addView(titleView);
        layout.addView(contentView);
        setContentView(layout);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }

    private static int dp(Activity activity, int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                activity.getResources().getDisplayMetrics());
    }

    /**
     * The group and announcement the popup is for.
     */
    public void setParams(AnnouncementParams params) {
        this.params = params;
    }

    /**
     * Shows the banner's title and text; a null banner empties the popup.
     */
    public void setBanner(ChatBannerBean banner) {
        titleView.setText(banner == null ? null : banner.getTitle());
        contentView.setText(banner == null ? null : banner.getContent());
    }
}

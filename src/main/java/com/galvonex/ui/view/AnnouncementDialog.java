package com.galvonex.ui.view;

import android.content.Context;
import android.app.Dialog;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvonex.domain.ChatBannerBean;

/**
 * A dialog that shows a new group announcement when the chat opens: its title and text.
 */
public class AnnouncementDialog extends Dialog {

    private final TextView titleView;
    private final TextView contentView;
    private boolean manager;
    private String groupId;
    private ChatBannerBean banner;

    public AnnouncementDialog(Context context, int themeResId) {
        super(context, themeResId);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                context.getResources().getDisplayMetrics());
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundColor(Color.WHITE);
        titleView = new TextView(context);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        contentView = new TextView(context);
        contentView.setTextColor(Color.DKGRAY);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        layout.addView(titleView);
        layout.addView(contentView);
        setContentView(layout);
        setCanceledOnTouchOutside(true);
    }

    /**
     * Whether the user manages the group.
     */
    public void setManager(boolean manager) {
        this.manager = manager;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setBanner(ChatBannerBean banner) {
        this.banner = banner;
    }

    /**
     * Shows the current banner's title and text.
     */
    public void refresh() {
        titleView.setText(banner == null ? null : banner.getTitle());
        contentView.setText(banner == null ? null : banner.getContent());
    }
}

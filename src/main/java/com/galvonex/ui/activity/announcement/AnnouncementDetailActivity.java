package com.galvonex.ui.activity.announcement;

import android.os.Bundle;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;

/**
 * Shows one announcement of a group ("announcement_detail"): its title over its content.
 */
public class AnnouncementDetailActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnnouncementEntity announcement = (AnnouncementEntity) getIntent().getSerializableExtra("announcement_detail");
        TextView text = new TextView(this);
        if (announcement != null) {
            text.setText(announcement.getTitle() + "\n\n" + announcement.getContent());
        }
        setContentView(text);
    }
}

package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.format.DateFormat;
import android.widget.TextView;

import com.melvenix.android.dao.MarkDao;
import com.melvenix.android.domain.MarkInfo;
import com.yhej.yzj.R;

import db.ToastUtils;

/**
 * Sets a calendar reminder for the mark in the "bundle_key_markinfo" extra: from its createTime
 * to its updateTime (an hour when no later end is given). Saving hands the event to the calendar
 * app and keeps the reminder on the mark in the marks store.
 */
public class SetCalendarActivity extends Activity {

    private static final long HOUR = 60 * 60 * 1000L;

    private MarkInfo markInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        markInfo = (MarkInfo) getIntent().getSerializableExtra("bundle_key_markinfo");
        if (markInfo == null) {
            finish();
            return;
        }
        setTitle(R.string.set_calendar_title);
        setContentView(R.layout.act_set_calendar);
        ((TextView) findViewById(R.id.set_calendar_event_title)).setText(markInfo.title);
        ((TextView) findViewById(R.id.set_calendar_event_time)).setText(
                DateFormat.format("yyyy-MM-dd HH:mm", begin()) + " - " + DateFormat.format("yyyy-MM-dd HH:mm", end()));
        findViewById(R.id.set_calendar_save).setOnClickListener(v -> save());
    }

    private long begin() {
        return markInfo.createTime > 0 ? markInfo.createTime : System.currentTimeMillis();
    }

    private long end() {
        return markInfo.updateTime > begin() ? markInfo.updateTime : begin() + HOUR;
    }

    private void save() {
        Intent insert = new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.Events.TITLE, markInfo.title)
                .putExtra(CalendarContract.Events.DESCRIPTION, markInfo.titleDesc)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, begin())
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, end());
        try {
            startActivity(insert);
        } catch (ActivityNotFoundException e) {
            ToastUtils.show(this, getString(R.string.set_calendar_unavailable));
            return;
        }
        markInfo.remindTime = begin();
        if (markInfo.tagId != null) {
            new MarkDao(this, "").save(markInfo);
        }
        finish();
    }
}

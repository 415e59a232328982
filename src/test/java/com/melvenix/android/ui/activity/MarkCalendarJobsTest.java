package com.melvenix.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.TextView;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.AddCalendarEventOperation;
import com.melvenix.android.dao.MarkDao;
import com.melvenix.android.domain.MarkInfo;
import com.melvenix.android.domain.MarkMedia;
import com.yhej.yzj.R;

import java.text.SimpleDateFormat;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.jsbridge.JsBridgeEventsTest.PageView;
import testing.OpenEndpoint;

/**
 * Marks and their calendar reminders: the page's addCalendarEvent call opens the reminder screen,
 * which hands the event to the calendar app and keeps the reminder on the mark; the mark screen
 * shows a mark and, from the marks store, whether it has a reminder.
 */
@RunWith(RobolectricTestRunner.class)
public class MarkCalendarJobsTest {

    @After
    public void tearDown() {
        RuntimeEnvironment.getApplication().getSharedPreferences("marks", Context.MODE_PRIVATE).edit().clear().commit();
    }

    @Test
    public void addCalendarEventOpensReminderThatHandsTheEventToTheCalendar() throws Exception {
        PageView page = PageView.shown();
        Activity activity = (Activity) page.getContext();
        AddCalendarEventOperation op = new AddCalendarEventOperation(activity);
        op.setHostContext(page);
        String params = "{\"title\":\"Review\",\"notes\":\"room 2\",\"startDate\":\"2026-12-20 09:00:00\",\"end\":\"2026-12-21\"}";
        op.dispatch("xuntong:addCalendarEvent:5:" + Uri.encode(params), "addCalendarEvent", "5");
        shadowOf(Looper.getMainLooper()).idle();

        Intent reminder = shadowOf(activity).getNextStartedActivity();
        assertEquals(SetCalendarActivity.class.getName(), reminder.getComponent().getClassName());
        SetCalendarActivity screen = Robolectric.buildActivity(SetCalendarActivity.class, reminder).setup().get();
        assertEquals("Review", ((TextView) screen.findViewById(R.id.set_calendar_event_title)).getText().toString());
        screen.findViewById(R.id.set_calendar_save).performClick();

        Intent event = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, event.getAction());
        assertEquals("room 2", event.getStringExtra(CalendarContract.Events.DESCRIPTION));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2026-12-20 09:00:00").getTime(),
                event.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
    }

    @Test
    public void addCalendarEventAnswersThePage() throws Exception {
        PageView page = PageView.shown();
        AddCalendarEventOperation op = new AddCalendarEventOperation((Activity) page.getContext());
        op.setHostContext(page);
        String params = "{\"title\":\"Review\",\"startDate\":\"2026-12-20 09:00:00\",\"end\":\"2026-12-21\"}";
        op.dispatch("xuntong:addCalendarEvent:5:" + Uri.encode(params), "addCalendarEvent", "5");
        assertTrue(page.lastScript(), page.lastScript().contains("\"success\":\"true\""));

        op = new AddCalendarEventOperation((Activity) page.getContext());
        op.setHostContext(page);
        op.dispatch("xuntong:addCalendarEvent:6:" + Uri.encode("{\"startDate\":\"tomorrow\"}"), "addCalendarEvent", "6");
        assertTrue(page.lastScript(), page.lastScript().contains("\"success\":\"false\""));
    }

    @Test
    public void markScreenShowsTheMarkAndTheReminderKeptInTheStore() throws Exception {
        MarkInfo mark = new MarkInfo();
        mark.tagId = "t1";
        mark.title = "Budget";
        mark.titleDesc = "Finance group";
        mark.media = new MarkMedia();
        mark.media.type = 1;
        mark.media.text = "numbers by Friday";
        MarkInfo stored = new MarkInfo();
        stored.tagId = "t1";
        stored.remindTime = 1000L;
        new MarkDao(RuntimeEnvironment.getApplication(), "").save(stored);

        Intent open = new Intent(RuntimeEnvironment.getApplication(), TagDetailsActivity.class)
                .putExtra("bundle_key_markinfo", mark);
        final TagDetailsActivity screen = Robolectric.buildActivity(TagDetailsActivity.class, open).setup().get();
        assertEquals("Budget", ((TextView) screen.findViewById(R.id.tag_list_item_tv_owner)).getText().toString());
        assertEquals(screen.getString(R.string.mark_detail_from, "Finance group"),
                ((TextView) screen.findViewById(R.id.tag_list_item_tv_from)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.tag_list_item_image).getVisibility());
        OpenEndpoint.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return screen.findViewById(R.id.tag_list_item_iv_ring).getVisibility() == View.VISIBLE;
        });
        assertNotNull(screen.findViewById(R.id.tag_details_jump));
    }
}

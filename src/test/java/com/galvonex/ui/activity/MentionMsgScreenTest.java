package com.galvonex.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.melvenix.android.ui.view.TitleBar;
import com.yhej.yzj.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The mention list shows the messages passed in "mentionMsgs"; tapping one returns its msgId.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MentionMsgScreenTest {

    @Test
    public void tappedMentionReturnsItsMsgId() {
        ArrayList<RecMessageItem> msgs = new ArrayList<>();
        msgs.add(msg("m1", "@you lunch?"));
        msgs.add(msg("m2", "@you report is due"));
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("mentionMsgs", msgs);
        ActivityController<MentionMsgActivity> c = Robolectric.buildActivity(MentionMsgActivity.class, intent).setup();
        MentionMsgActivity activity = c.get();

        RecyclerView list = activity.findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("@you report is due", ((TextView) row.findViewById(R.id.mention_msg_content)).getText().toString());
        assertEquals("Close", ((TitleBar) activity.findViewById(R.id.titlebar)).getTopLeftBtn().getText().toString());

        row.performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("m2", shadowOf(activity).getResultIntent().getStringExtra("msgId"));
    }

    @Test
    public void noMentionsPassedShowsEmptyList() {
        ActivityController<MentionMsgActivity> c = Robolectric.buildActivity(MentionMsgActivity.class).setup();
        RecyclerView list = c.get().findViewById(R.id.recyclerView);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    private static RecMessageItem msg(String id, String content) {
        RecMessageItem m = new RecMessageItem();
        m.msgId = id;
        m.content = content;
        m.sendTime = "2026-12-16 09:00:00";
        return m;
    }
}

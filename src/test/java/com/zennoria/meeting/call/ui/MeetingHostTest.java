package com.zennoria.meeting.call.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import android.text.Spanned;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import org.robolectric.RuntimeEnvironment;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.google.gson.Gson;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.zennoria.meeting.call.helper.MeetingHelper;
import com.zennoria.meeting.call.request.CommentCtoModel;
import com.zennoria.meeting.call.request.MeetingUserStatusModel;
import com.zennoria.meeting.call.ui.main.live.comment.CommentAdapter;
import com.zennoria.meeting.call.ui.main.phone.PhoneCallingViewModel;
import com.galvonex.meeting.common.call.IMeetingCalling;
import com.zennoria.meeting.call.request.MeetingCtoModel;
import com.zennoria.meeting.call.ui.main.live.setting.SettingViewModel;
import com.zennoria.meeting.call.ui.transfer.HostChangeCallback;
import com.zennoria.meeting.call.ui.transfer.SwitchHostCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.RobolectricTestRunner;

import actionmodel.ServerClock;
import by.UserClickSpan;

/**
 * Host rules of a meeting: quitting from the host-out sheet, handing over the host role, and the
 * settings title following the meeting.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingHostTest {

    private MeetingCtoModel meeting;

    @Before
    public void setUp() {
        meeting = new MeetingCtoModel();
        meeting.setTitle("Weekly");
        meeting.setUserId("me");
        meeting.setHost("me", "Me");
        MeetingHelper.getInstance().setMeeting(meeting);
    }

    @After
    public void tearDown() {
        MeetingHelper.getInstance().release();
    }

    @Test
    public void quitSheetPostsLeaveOrEndByRole() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HostOutDialogFragment fragment = HostOutDialogFragment.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "out").commitNow();
        MeetingViewModel vm = MeetingViewModel.obtain(activity);

        assertEquals(2, fragment.createActionModels().size());
        ServerClock leave = fragment.createActionModels().get(0);
        ServerClock end = fragment.createActionModels().get(1);

        fragment.onActionSelected(leave);
        assertEquals(Integer.valueOf(8), vm.getMeetingLiveData().getQuitActionData().getValue());

        meeting.setHost("other", "Other");
        fragment.onActionSelected(leave);
        assertEquals(Integer.valueOf(6), vm.getMeetingLiveData().getQuitActionData().getValue());

        fragment.onActionSelected(end);
        assertEquals(Integer.valueOf(7), vm.getMeetingLiveData().getQuitActionData().getValue());
    }

    @Test
    public void hostHandoverSwitchesThenLeaves() {
        new SwitchHostCallback("u2", "Ann").onSuccess();
        assertTrue(MeetingHelper.getInstance().isHost("u2"));
        assertFalse(MeetingHelper.getInstance().isHost("me"));

        new HostChangeCallback().onSuccess("ok");
        assertFalse(MeetingHelper.getInstance().isHost("u2"));
        assertNull(meeting.getHostId());
        assertTrue(MeetingHelper.getInstance().isQuitting());
        assertNull(MeetingHelper.getInstance().getMeeting());
    }

    @Test
    public void settingTitleFollowsMeetingUntilCleared() {
        ViewModelStore store = new ViewModelStore();
        SettingViewModel vm = new ViewModelProvider(store,
                ViewModelProvider.AndroidViewModelFactory.getInstance(
                        RuntimeEnvironment.getApplication()))
                .get(SettingViewModel.class);
        assertEquals("Weekly", vm.getTitleLiveData().getValue());

        MeetingHelper.getInstance().updateTitle("Review");
        assertEquals("Review", vm.getTitleLiveData().getValue());

        store.clear();
        MeetingHelper.getInstance().updateTitle("Later");
        assertEquals("Review", vm.getTitleLiveData().getValue());
    }

    @Test
    public void commentRowsShowTipsAndTappableHostNames() {
        MeetingUserStatusModel host = new Gson().fromJson("{\"userId\":\"me\"}", MeetingUserStatusModel.class);
        PersonDetail person = new PersonDetail();
        person.name = "Ann";
        host.setPersonDetail(person);
        CommentCtoModel tip = new CommentCtoModel("t", "Welcome", -1);
        CommentCtoModel text = new CommentCtoModel("c1", "hello", 0);
        text.setMeetingUserStatusModel(host);
        final java.util.List<MeetingUserStatusModel> clicked = new java.util.ArrayList<>();
        android.content.Context context = RuntimeEnvironment.getApplication();
        CommentAdapter adapter = new CommentAdapter(context, java.util.Arrays.asList(tip, text),
                new UserClickSpan.OnClickListener() {
                    @Override
                    public void onUserClick(MeetingUserStatusModel user) {
                        clicked.add(user);
                    }
                });
        FrameLayout parent = new FrameLayout(context);

        ViewHolder tipRow = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(tipRow, 0);
        TextView tipView = tipRow.getView(com.yhej.yzj.R.id.meeting_item_comment_tv);
        assertEquals("Welcome", tipView.getText().toString());
        assertEquals(ContextCompat.getColor(context, com.yhej.yzj.R.color.meeting_theme), tipView.getCurrentTextColor());

        ViewHolder row = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(row, 1);
        TextView view = row.getView(com.yhej.yzj.R.id.meeting_item_comment_tv);
        // host badge placeholder, space, name, space, message
        assertEquals("0 Ann hello", view.getText().toString());
        Spanned spanned = (Spanned) view.getText();
        UserClickSpan[] spans = spanned.getSpans(0, spanned.length(), UserClickSpan.class);
        assertEquals(1, spans.length);
        assertEquals(2, spanned.getSpanStart(spans[0]));
        assertEquals(5, spanned.getSpanEnd(spans[0]));
        spans[0].onClick(view);
        assertEquals(java.util.Collections.singletonList(host), clicked);
    }

    @Test
    public void phoneCallHandOffEndsScreenAfterDelayAndIgnoresButtons() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PhoneCallingViewModel vm = PhoneCallingViewModel.Companion.obtain(activity);
        vm.setMeetingCalling(new Calling("room-1", "Bob"));

        // a "destroy" signal shows the toast and closes the screen only after 1.5 s
        assertTrue(vm.handleSignal("destroy"));
        assertEquals(activity.getString(com.yhej.yzj.R.string.meeting_phone_toast_hand_off_end_by_other),
                vm.getToastLiveData().getValue());
        vm.rejectCall();
        vm.hangUpCall();
        assertNull(vm.getFinishLiveData().getValue());
        ShadowLooper.idleMainLooper(1499, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertNull(vm.getFinishLiveData().getValue());
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(Boolean.TRUE, vm.getFinishLiveData().getValue());
        assertNull(MeetingHelper.getInstance().getMeeting());

        // accepting joins the called room; a "join" signal meanwhile is swallowed
        PhoneCallingViewModel other = new PhoneCallingViewModel(RuntimeEnvironment.getApplication());
        other.setMeetingCalling(new Calling("room-2", "Standup"));
        other.acceptCall(activity);
        assertTrue(other.isInputLocked());
        assertEquals("room-2", other.getMeetingModelLiveData().getValue().getRoomId());
        assertEquals("room-2", MeetingHelper.getInstance().getMeeting().getRoomId());
        assertTrue(other.handleSignal("join"));
        other.rejectCall();
        assertNull(other.getFinishLiveData().getValue());
    }

    /** An incoming call to room from name. */
    private static final class Calling implements IMeetingCalling {
        private final String room;
        private final String name;

        Calling(String room, String name) {
            this.room = room;
            this.name = name;
        }

        public String getYzjRoomId() {
            return room;
        }

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return null;
        }

        public String getDepartment() {
            return null;
        }

        public String getTitle() {
            return null;
        }

        public int getRejectTextResId() {
            return 0;
        }
    }
}

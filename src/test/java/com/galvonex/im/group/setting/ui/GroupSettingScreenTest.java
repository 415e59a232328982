package com.galvonex.im.group.setting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.message.GroupRequest;
import com.dornemex.eas.eclite.message.GroupResponse;
import com.dornemex.eas.eclite.support.net.NetworkExecutor;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.ChatSettingGroupNameModifyActivity;
import com.galvonex.chatfile.ui.GroupFileMainActivity;
import com.galvonex.im.pin.PinActivity;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.JSONRequest;
import com.google.gson.JsonParser;
import com.yhej.yzj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;
import testing.OpenEndpoint;

/**
 * The group settings screen as the chat opens it: its switches go through the server and the
 * model, its search row opens the group's pictures and pins (shown with their pin time), a new name from the name screen is
 * kept on the server, leaving the group takes the user out on the server; a group that is not
 * stored closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupSettingScreenTest {

    private StandInServer server;
    private NetManager net;

    @Before
    public void setUp() throws Exception {
        server = OpenEndpoint.standIn();
        net = OpenEndpoint.signIn("13800000002", "south-2024");
        Me.get().id = "u-1002";
        store("g-2001", "Sales Team");
        store("g-2002", "Engineering");
    }

    @After
    public void tearDown() {
        OpenEndpoint.signOut();
        server.stop();
    }

    private static void store(String groupId, String name) {
        Group group = new Group();
        group.groupId = groupId;
        group.groupName = name;
        group.groupType = Group.TYPE_MULTI;
        GroupCacheItem.insertOrUpdate(group);
    }

    /** Started with the extras ChatActivity.openChatSetting puts. */
    private static GroupSettingActivity open(String groupId) {
        Intent intent = new Intent().putExtra("groupId", groupId).putExtra("userId", (String) null)
                .putExtra("title", "").putExtra("IsSetName", false);
        return Robolectric.buildActivity(GroupSettingActivity.class, intent).setup().get();
    }

    @Test
    public void topSwitchIsSetOnTheServerAndRowsOpenTheirScreens() throws Exception {
        GroupSettingActivity activity = open("g-2001");
        assertEquals("Sales Team", ((TextView) activity.findViewById(R.id.tv_group_name)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_groupQRcode).getVisibility());

        SwitchCompat top = activity.findViewById(R.id.switch_top);
        top.performClick();
        OpenEndpoint.await(() -> "Pinned to top".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(top.isChecked());
        // the group the server answers carries it (push on, as never turned off)
        GroupRequest request = new GroupRequest();
        request.setGroupId("g-2001");
        GroupResponse answer = new GroupResponse();
        NetworkExecutor.execute(request, answer);
        assertTrue(answer.getGroup().isTop());
        assertTrue(answer.getGroup().isEnablePush());
        assertFalse(answer.getGroup().isCollected());

        activity.findViewById(R.id.chat_search_pic).performClick();
        Intent files = shadowOf(activity).getNextStartedActivity();
        assertEquals(GroupFileMainActivity.class.getName(), files.getComponent().getClassName());
        assertEquals(1, files.getIntExtra("EXTRA_ANCHOR_TAB_POS", -1));
        activity.findViewById(R.id.chat_search_pin).performClick();
        Intent pins = shadowOf(activity).getNextStartedActivity();
        assertEquals(PinActivity.class.getName(), pins.getComponent().getClassName());
        assertEquals("g-2001", pins.getStringExtra("groupId"));
    }

    @Test
    public void pinRowOpensThePinsOfTheGroupWithTheirPinTime() throws Exception {
        GroupSettingActivity activity = open("g-2001");
        activity.findViewById(R.id.chat_search_pin).performClick();
        PinActivity pins = Robolectric.buildActivity(PinActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        OpenEndpoint.await(() -> pins.findViewById(R.id.im_pin_item_create_time) != null);
        assertEquals("Kick-off on Monday at nine", ((TextView) pins.findViewById(R.id.im_pin_content_text)).getText().toString());
        assertTrue(((TextView) pins.findViewById(R.id.im_pin_item_create_time)).getText().toString().contains("2024-05-06"));
    }

    @Test
    public void refusedSwitchIsDrawnBackFromTheModel() throws Exception {
        // the user is no member of g-2002: the server refuses the change
        GroupSettingActivity activity = open("g-2002");
        SwitchCompat collect = activity.findViewById(R.id.switch_collect);
        collect.performClick();
        OpenEndpoint.await(() -> "Setting failed".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(collect.isChecked());
    }

    @Test
    public void leavingTheGroupTakesTheUserOutOnTheServer() throws Exception {
        GroupSettingActivity activity = open("g-2001");
        activity.findViewById(R.id.logoutGroup).performClick();
        OpenEndpoint.await(activity::isFinishing);
        assertEquals("You left the group", ShadowToast.getTextOfLatestToast());
        assertFalse(net.performRequest(new JSONRequest("xuntong/ecLite/convers/group/quit.action",
                "{\"groupId\":\"g-2001\"}", null)).isSuccess());
    }

    /** The name screen the group name row starts for its result, with name typed in and saved. */
    private static ChatSettingGroupNameModifyActivity rename(GroupSettingActivity activity, String name) {
        activity.findViewById(R.id.ll_group_name).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivityForResult().intent;
        ChatSettingGroupNameModifyActivity editor = Robolectric.buildActivity(ChatSettingGroupNameModifyActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.group_name_editor)).setText(name);
        ViewGroup bar = editor.findViewById(R.id.titlebar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof TextView
                    && editor.getString(R.string.ext_523).contentEquals(((TextView) bar.getChildAt(i)).getText())) {
                bar.getChildAt(i).performClick();
            }
        }
        if (editor.isFinishing()) {
            shadowOf(activity).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        }
        return editor;
    }

    private String serverName() {
        return JsonParser.parseString(net.performRequest(new JSONRequest("xuntong/ecLite/convers/group/groupInfo.action",
                "{\"groupId\":\"g-2001\"}", null)).getResult()).getAsJsonObject().get("groupName").getAsString();
    }

    @Test
    public void groupRenamedOnItsNameScreenKeepsTheNameOnTheServer() throws Exception {
        GroupSettingActivity activity = open("g-2001");
        rename(activity, "Trade Fair Team");
        TextView name = activity.findViewById(R.id.tv_group_name);
        OpenEndpoint.await(() -> "Trade Fair Team".contentEquals(name.getText()));
        assertEquals("Trade Fair Team", serverName());
        assertEquals("Trade Fair Team", Cache.loadGroup("g-2001").groupName);
        // the chat reloads its group
        assertEquals("g-2001", shadowOf(activity).getResultIntent().getStringExtra("groupId"));
    }

    @Test
    public void emptyNameIsRefusedByTheNameScreenAndTheServer() throws Exception {
        GroupSettingActivity activity = open("g-2001");
        ChatSettingGroupNameModifyActivity editor = rename(activity, "  ");
        assertFalse(editor.isFinishing());
        assertEquals(editor.getString(R.string.ext_524),
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        Response<String> refused = net.performRequest(new JSONRequest("xuntong/ecLite/convers/group/updateGroupName.action",
                "{\"groupId\":\"g-2001\",\"groupName\":\" \"}", null));
        assertEquals("The group name is empty", refused.getError().getErrorMessage());
        assertEquals("Sales Team", serverName());
    }

    @Test
    public void unknownGroupClosesTheScreen() {
        GroupSettingActivity activity = open("g-none");
        assertTrue(activity.isFinishing());
        assertEquals("No such group", ShadowToast.getTextOfLatestToast());
    }
}

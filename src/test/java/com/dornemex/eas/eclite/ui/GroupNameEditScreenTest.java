package com.dornemex.eas.eclite.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dornemex.eas.eclite.cache.GroupNicknameStore;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.NetworkExecutor;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.request.JSONRequest;
import com.melvenix.android.ui.view.TitleBar;
import com.yhej.yzj.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import server.StandInServer;
import testing.OpenEndpoint;

/**
 * The group name and nickname editor: a blank group name is refused, a name is handed back; a
 * nickname is saved on the server with the user's name as prefix and kept locally; the group QR
 * code shows the server's join link and its validity.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupNameEditScreenTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = OpenEndpoint.standIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static TextView save(Activity activity) {
        return ((TitleBar) activity.findViewById(R.id.titlebar)).getSendBtn();
    }

    @Test
    public void blankGroupNameIsRefused() {
        Intent intent = new Intent().putExtra("groupname", "Sales");
        ChatSettingGroupNameModifyActivity activity =
                Robolectric.buildActivity(ChatSettingGroupNameModifyActivity.class, intent).setup().get();
        EditText editor = activity.findViewById(R.id.group_name_editor);
        assertEquals("Sales", editor.getText().toString());
        editor.setText("   ");
        save(activity).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());

        editor.setText(" Sales EU ");
        save(activity).performClick();
        assertEquals(" Sales EU ", shadowOf(activity).getResultIntent().getStringExtra("groupname"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nicknameIsSavedWithTheNamePrefix() throws Exception {
        NetManager net = OpenEndpoint.signIn("13800000002", "south-2024");
        Me.get().id = "u-1002";
        Me.get().name = "Chen Jie";
        GroupNicknameStore.upsert(null, "g-2001", "u-1002", "Chen Jie-old");

        Intent intent = new Intent().putExtra("biz", "nickname").putExtra("groupId", "g-2001");
        ChatSettingGroupNameModifyActivity activity =
                Robolectric.buildActivity(ChatSettingGroupNameModifyActivity.class, intent).setup().get();
        EditText editor = activity.findViewById(R.id.group_name_editor);
        assertEquals("old", editor.getText().toString());
        assertEquals("Chen Jie-", ((TextView) activity.findViewById(R.id.tv_nickname_prefix)).getText().toString());
        editor.setText("boss");
        save(activity).performClick();
        OpenEndpoint.await(activity::isFinishing);

        assertEquals("Chen Jie-boss", GroupNicknameStore.getNicknameByGroupIdPersonId("g-2001", "u-1002"));
        String group = net.performRequest(new JSONRequest("xuntong/ecLite/convers/group/groupInfo.action",
                "{\"groupId\":\"g-2001\"}", null)).getResult();
        assertEquals("Chen Jie-boss", new JSONObject(group).getJSONObject("nickNames").getString("u-1002"));
    }

    @Test
    public void groupQrCodeShowsTheJoinLinkAndSwitchesToPermanent() throws Exception {
        OpenEndpoint.signIn("13800000002", "south-2024");
        NetworkExecutor.setEndpoint(server.getBaseUrl());
        try {
            GroupQRCodeActivity activity = Robolectric.buildActivity(GroupQRCodeActivity.class,
                    new Intent().putExtra("intent_groupId", "g-2001")).setup().get();
            RadioButton validity = activity.findViewById(R.id.tv_show_invalid_time);
            OpenEndpoint.await(() -> "Valid for 7 days".equals(validity.getText().toString()));
            assertEquals("Sales Team", ((TextView) activity.findViewById(R.id.myqr_username_tv)).getText().toString());
            assertNotNull(((ImageView) activity.findViewById(R.id.im_qrcode_preview)).getDrawable());

            // the permanent choice is kept by the server, which answers with the new validity
            ((RadioButton) activity.findViewById(R.id.tv_permanent_valid_time)).performClick();
            OpenEndpoint.await(() -> "Valid permanently".equals(validity.getText().toString()));
        } finally {
            OpenEndpoint.signOut();
            NetworkExecutor.setEndpoint(null);
        }
    }
}

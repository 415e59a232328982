package com.galvonex.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;

import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.galvonex.im.group.setting.ui.GroupSettingActivity;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.request.JSONRequest;
import com.melvenix.android.domain.AppLink;
import com.yhej.yzj.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;
import testing.OpenEndpoint;

/**
 * The app messages of a group, opened from the group settings: the list and the app filter come
 * from the server; picking an app shows only its messages, back clears the filter.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchAppMsgScreenTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = OpenEndpoint.standIn();
        NetManager net = OpenEndpoint.signIn("13800000001", "north-2024");
        send(net, "Order 17 approved", "app-crm", "CRM");
        send(net, "Visit report due", "app-crm", "CRM");
        send(net, "Leave request of Zhou Min", "app-hr", "HR");
        OpenEndpoint.signOut();
        OpenEndpoint.signIn("13800000002", "south-2024");
        Group group = new Group();
        group.groupId = "g-2001";
        group.groupName = "Sales Team";
        group.groupType = Group.TYPE_MULTI;
        GroupCacheItem.insertOrUpdate(group);
    }

    @After
    public void tearDown() {
        OpenEndpoint.signOut();
        server.stop();
    }

    private static void send(NetManager net, String content, String appId, String appName) throws Exception {
        JSONObject param = new JSONObject().put("appId", appId).put("appName", appName)
                .put("webpageUrl", "https://apps.example/" + appId);
        JSONObject body = new JSONObject().put("groupId", "g-2001").put("msgType", 6)
                .put("content", content).put("paramJson", param.toString());
        net.performRequest(new JSONRequest("xuntong/ecLite/convers/send.action", body.toString(), null));
    }

    @Test
    public void groupAppMessagesAreListedAndFilteredByApp() throws Exception {
        GroupSettingActivity settings = Robolectric.buildActivity(GroupSettingActivity.class,
                new Intent().putExtra("groupId", "g-2001")).setup().get();
        settings.findViewById(R.id.chat_search_app).performClick();
        Intent open = shadowOf(settings).getNextStartedActivity();
        SearchAppMsgActivity activity = Robolectric.buildActivity(SearchAppMsgActivity.class, open).setup().get();

        GridView apps = activity.findViewById(R.id.user_main_gridview);
        OpenEndpoint.await(() -> activity.getAdapter().getCount() == 3 && apps.getAdapter().getCount() == 2);
        assertEquals(View.GONE, activity.findViewById(R.id.common_nodata_view).getVisibility());

        apps.performItemClick(null, 1, 1);
        OpenEndpoint.await(() -> activity.getAdapter().getCount() == 1);
        assertEquals("Leave request of Zhou Min", ((AppLink) activity.getAdapter().getItem(0)).getTitle());

        // back leaves the filter and shows every app's messages again
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        OpenEndpoint.await(() -> activity.getAdapter().getCount() == 3);
    }
}

package com.galvonex.imsdk.mars.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.message.SendMessageRequest;
import com.dornemex.eas.eclite.message.SendMessageResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.net.NetworkExecutor;
import com.galvonex.account.login.request.PasswordLoginRequest;
import com.galvonex.contact.ExtraFrendContactActivity;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.request.JSONRequest;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.ExtFriendDao;
import com.melvenix.android.data.prefs.UserPrefs;
import com.yhej.yzj.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import ao.MessageManager;
import app.sync.DataSyncManager;
import cmd.CmdDispatcher;
import database.DatabaseManager;
import server.StandInServer;
import session.ChatSession;
import task.BaseBusinessTask;
import testing.OpenEndpoint;

/**
 * The IM long link on the stand-in's IM side: a sign-in opens the session, whose message query,
 * pings and events reach the server; a message another member sends arrives over it and is stored
 * in its chat as unread, or shows in the chat when that is open; leaving a group is pushed, and so
 * is a new external friend, whom the external-friend list then shows; a
 * token the IM side does not know, or a sign-in of the same user elsewhere, signs the user out.
 */
@RunWith(RobolectricTestRunner.class)
public class ImLinkJobsTest {

    private final MarsServiceProxy link = MarsServiceProxy.getInstance();
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = OpenEndpoint.standIn();
        // a sync an earlier test asked for and never let run would hold back the pushed ones
        Field syncs = DataSyncManager.class.getDeclaredField("instance");
        syncs.setAccessible(true);
        syncs.set(null, null);
        // no chat is open (an earlier test's chat screen may still be)
        ChatSession.setCurrentGroupId(null);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // a sign-out by an auth error ends the process 500 ms on and stops the dispatcher: the test keeps both
        MelvenixApplication.mainHandler.removeCallbacksAndMessages(1);
        Field stopped = CmdDispatcher.class.getDeclaredField("stopped");
        stopped.setAccessible(true);
        stopped.set(CmdDispatcher.getInstance(), false);
    }

    /** Signs in on the login screen and waits until the IM session is open. */
    private void signIn() throws Exception {
        OpenEndpoint.submitSignIn("13800000001", "north-2024");
        OpenEndpoint.await(link::isConnected);
        // the session's first message query has ended: QueryTask told the link
        awaitHeard("event 2/202");
    }

    private void awaitHeard(String what) throws InterruptedException {
        OpenEndpoint.await(() -> server.getImSide().heard("u-1001").contains(what));
    }

    /** The kicked-out screen the sign-out opens. */
    private Intent kickedOut() throws InterruptedException {
        Intent[] home = new Intent[1];
        OpenEndpoint.await(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getBooleanExtra("bad_token_kick_out", false)) {
                home[0] = next;
            }
            return home[0] != null;
        });
        return home[0];
    }

    @Test
    public void signInOpensASessionThatPingsUntilTheServerDropsIt() throws Exception {
        signIn();
        // what MelvenixApplication's heartbeat sends while the link is up
        MessageManager.getInstance().sendPing("heartbeat");
        awaitHeard("ping heartbeat");

        server.stop();
        OpenEndpoint.await(() -> !link.isConnected());
    }

    @Test
    public void taskPendingWhenTheLinkStopsEndsAsFailed() throws Exception {
        signIn();
        int[] ended = {0};
        link.startTask(new BaseBusinessTask(new JSONObject(), new JSONObject()) {
            @Override
            public void onTaskEnd(int taskID, int errType, int errCode) {
                ended[0] = errType;
            }
        }, answer -> { });
        // the server's answer comes after the stop: the closed link's report is dropped
        link.stop();
        assertEquals(-1, ended[0]);
    }

    /** Chen Jie, another member of Sales Team, sends text to it (the app's requests carry his token from then on). */
    private static void chenJieSends(String text) {
        OpenEndpoint.signIn("13800000002", "south-2024");
        SendMessageItem item = new SendMessageItem();
        item.groupId = "g-2001";
        item.msgType = 2;
        item.content = text;
        SendMessageRequest send = new SendMessageRequest();
        send.setItem(item);
        NetworkExecutor.execute(send, new SendMessageResponse());
    }

    @Test
    public void messageAnotherMemberSendsArrivesOverTheLinkAsUnread() throws Exception {
        signIn();
        chenJieSends("Samples arrive Tuesday");

        // the sign-in's group list sync may store the group first: wait for the message itself
        OpenEndpoint.awaitLater(() -> Cache.loadGroup("g-2001") != null
                && "Samples arrive Tuesday".equals(Cache.loadGroup("g-2001").lastMsgContent));
        Group group = Cache.loadGroup("g-2001");
        assertEquals("Sales Team", group.groupName);
        assertEquals(1, group.unreadCount);
        assertEquals("u-1002", MsgCacheItem.loadMsg("g-2001", group.lastMsgId).fromUserId);
    }

    @Test
    public void messageAnotherMemberSendsAppearsInTheOpenChat() throws Exception {
        DatabaseManager.reset();
        signIn();
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent().putExtra("groupId", "g-2001")).setup();
        OpenEndpoint.await(() -> chat.get().messageAdapter != null && chat.get().messageAdapter.messages.size() == 3);
        // the user looks at another screen and comes back
        chat.pause().resume();
        chenJieSends("Samples arrive Tuesday");

        List<RecMessageItem> shown = chat.get().messageAdapter.messages;
        OpenEndpoint.awaitLater(() -> shown.size() == 4);
        assertEquals("Samples arrive Tuesday", shown.get(3).content);
        // the chat is open: nothing is counted unread
        assertEquals(0, Cache.loadGroup("g-2001").unreadCount);
        chat.get().finish();
        chat.pause().stop().destroy();
    }

    @Test
    public void leavingAGroupIsPushedAsASyncOfTheGroupsLeft() throws Exception {
        List<String> kinds = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                kinds.add(intent.getStringExtra(DataSyncManager.EXTRA_KIND));
            }
        }, new IntentFilter(DataSyncManager.ACTION_SYNC));
        signIn();
        NetManager.getInstance().performRequest(
                new JSONRequest("xuntong/ecLite/convers/group/quit.action", "{\"groupId\":\"g-2002\"}", null));
        OpenEndpoint.awaitLater(() -> kinds.contains("exitGroup"));
    }

    @Test
    public void anExternalFriendAddedIsPushedAndListedAmongTheExternalFriends() throws Exception {
        DatabaseManager.getInstance().execSQL("DROP TABLE IF EXISTS " + ExtFriendDao.TABLE);
        signIn();
        // the card's add request for Wang Hao, of another company in the data file
        NetManager.getInstance().performRequest(
                new JSONRequest("openaccess/newrest/addContacts", "{\"personIds\":\"[\\\"x-3001_ext\\\"]\"}", null));
        OpenEndpoint.awaitLater(() -> ExtFriendDao.getInstance().getCount() == 1);

        ExtraFrendContactActivity friends = Robolectric.buildActivity(ExtraFrendContactActivity.class).setup().get();
        ListView list = friends.findViewById(R.id.lv_cloudhub_all);
        OpenEndpoint.await(() -> list.getAdapter().getCount() == 3);
        assertEquals("Wang Hao", ((PersonDetail) list.getAdapter().getItem(1)).name);
    }

    @Test
    public void tokenTheImSideDoesNotKnowSignsTheUserOut() throws Exception {
        // the app starts with a stored session the server no longer knows
        UserPrefs.setTokenWithSecret("not-issued", "secret");
        MessageManager.getInstance().init(app);

        assertEquals("Not signed in", kickedOut().getStringExtra("bad_token_kick_out_error"));
        assertFalse(link.isConnected());
        assertFalse(CmdDispatcher.getInstance().canHandle("appSub"));
    }

    @Test
    public void signInOfTheSameUserElsewhereKicksTheSessionOut() throws Exception {
        signIn();
        String token = NetManager.getInstance()
                .performRequest(new PasswordLoginRequest("13800000001", "north-2024", null)).getResult().token;
        String endpoint = server.getImSide().getEndpoint();
        try (Socket elsewhere = new Socket("127.0.0.1", Integer.parseInt(endpoint.substring(endpoint.indexOf(':') + 1)))) {
            OutputStream out = elsewhere.getOutputStream();
            out.write(("{\"type\":\"signIn\",\"token\":\"" + token + "\"}\n").getBytes(StandardCharsets.UTF_8));
            out.flush();

            assertEquals("Signed in on another device", kickedOut().getStringExtra("bad_token_kick_out_error"));
            OpenEndpoint.await(() -> !link.isConnected());
        }
    }
}

package app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.team.settings.TeamPrefs;
import cmd.CmdDispatcher;
import server.StandInServer;
import testing.OpenEndpoint;

/**
 * "extSystemMsg" pushes reach ExtSystemMsgCmdHandler through the dispatcher; each notice acts only
 * when its server time is newer than the one kept.
 */
@RunWith(RobolectricTestRunner.class)
public class ExtSystemMsgCmdHandlerTest {

    private static void push(String system, long updateTime, String msg) throws Exception {
        CmdDispatcher.getInstance().onReceive("extSystemMsg", "{\"cmd\":\"extSystemMsg\",\"msgFromSystem\":[{\"system\":\""
                + system + "\",\"updateTime\":" + updateTime + ",\"msg\":" + msg + "}]}");
    }

    private static SharedPreferences userPrefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("user_prefs", Context.MODE_PRIVATE);
    }

    @Test
    public void contactsNoticeCountsPartnersAndInvitesAndTellsTheScreens() throws Exception {
        assertTrue(CmdDispatcher.getInstance().canHandle("extSystemMsg"));
        push("contacts", 1700000000000L, "{\"newPartner\":2,\"extInviteCount\":3}");
        assertEquals(5, userPrefs().getInt("recommendExtFriendCount", 0));
        assertEquals("define_change_recommendfriend_count",
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
        // an older notice leaves the count
        push("contacts", 1600000000000L, "{\"newPartner\":1,\"extInviteCount\":0}");
        assertEquals(5, userPrefs().getInt("recommendExtFriendCount", 0));
    }

    @Test
    public void checkInConfigNoticeTakesOnlyAChangedConfigWithANewerTime() throws Exception {
        push("attendance", 2000L, "{\"signConfigChanged\":0}");
        assertFalse(userPrefs().contains("userCheckInConfigUpdateTime"));
        push("attendance", 2000L, "{\"signConfigChanged\":1}");
        push("attendance", 1000L, "{\"signConfigChanged\":1}");
        assertEquals(2000L, userPrefs().getLong("userCheckInConfigUpdateTime", 0));
        assertTrue(userPrefs().getBoolean("userCheckInConfigUpdateFromMsgCmd", false));
    }

    @Test
    public void classifyNoticeLoadsTheClassifiesFromTheServerAndKeepsItsTime() throws Exception {
        StandInServer server = OpenEndpoint.standIn();
        try {
            OpenEndpoint.signIn("13800000002", "south-2024");
            push("group_classify", 0, "{\"type\":\"notifyClassify\",\"updateTime\":1700000000555}");
            OpenEndpoint.await(() -> TeamPrefs.getLong("notifyClassify") == 1700000000555L);
            assertEquals("[]", TeamPrefs.getString("groupClassifyList"));
            // an older notice leaves the kept time
            push("group_classify", 0, "{\"type\":\"notifyClassify\",\"updateTime\":1700000000111}");
            assertEquals(1700000000555L, TeamPrefs.getLong("notifyClassify"));
        } finally {
            OpenEndpoint.signOut();
            server.stop();
        }
    }
}

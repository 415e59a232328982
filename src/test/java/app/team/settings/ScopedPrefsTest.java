package app.team.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dornemex.eas.eclite.model.Me;
import com.tencent.mmkv.MMKV;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import account.AccountPrefs;

/**
 * Preference stores are scoped: per organisation (open_eid), per user, per team.
 */
@RunWith(RobolectricTestRunner.class)
public class ScopedPrefsTest {

    @Before
    public void setUp() {
        MMKV.initialize(RuntimeEnvironment.getApplication());
    }

    @Test
    public void eidAndUserStoresFollowTheSignedInUser() {
        Me.get().open_eid = "e1";
        Me.get().id = "p1";
        PrefsManager.sharedEidPrefs().putInt("webDefaultCoreByVersion", 1);
        PrefsManager.sharedPersonPrefs().putString("portal", "a");
        assertEquals("yzj_eid_e1", PrefsManager.sharedEidPrefs().getName());

        Me.get().open_eid = "e2";
        Me.get().id = "p2";
        assertEquals("yzj_eid_e2", PrefsManager.sharedEidPrefs().getName());
        assertEquals(0, PrefsManager.sharedEidPrefs().getInt("webDefaultCoreByVersion"));
        assertNull(PrefsManager.sharedPersonPrefs().getString("portal"));

        Me.get().open_eid = "e1";
        Me.get().id = "p1";
        assertEquals(1, PrefsManager.sharedEidPrefs().getInt("webDefaultCoreByVersion"));
        assertEquals("a", PrefsManager.sharedPersonPrefs().getString("portal"));
    }

    @Test
    public void idsFallBackToTheSavedAccount() {
        Me.get().open_eid = "";
        Me.get().openId = null;
        AccountPrefs.getInstance().putString("open_eid", "saved-eid");
        AccountPrefs.getInstance().putString("xt_openId", "saved-open");
        assertEquals("yzj_eid_saved-eid", PrefsManager.sharedEidPrefs().getName());
        assertEquals("yzj_user_saved-open", PrefsManager.sharedUserPrefs().getName());
    }

    @Test
    public void teamConfigIsKeptPerTeamAndAbsentKeysReset() throws Exception {
        TeamPrefs.prepareStore("team-a");
        TeamPrefs.applyConfig(new JSONObject().put("secretOrg", "1").put("h5InputAccept", 0));
        assertTrue(TeamPrefs.isSecretOrg());
        assertEquals(0, TeamPrefs.getConfigValue("h5InputAccept", 1).intValue());

        TeamPrefs.prepareStore("team-b");
        assertFalse(TeamPrefs.isSecretOrg());

        TeamPrefs.prepareStore("team-a");
        assertTrue(TeamPrefs.isSecretOrg());
        // a later payload without the keys stores their defaults
        TeamPrefs.applyConfig(new JSONObject());
        assertFalse(TeamPrefs.isSecretOrg());
        assertEquals(1, TeamPrefs.getConfigValue("h5InputAccept", 0).intValue());
    }

    @Test
    public void changedTopAccountClearsTopGroup() throws Exception {
        TeamPrefs.prepareStore("team-top");
        TeamPrefs.applyConfig(new JSONObject().put("forceTopPubAcc", "acc1"));
        TeamPrefs.saveString("forceTopGroupId", "g1");
        TeamPrefs.applyConfig(new JSONObject().put("forceTopPubAcc", "acc1"));
        assertEquals("g1", TeamPrefs.getString("forceTopGroupId"));
        TeamPrefs.applyConfig(new JSONObject().put("forceTopPubAcc", "acc2"));
        assertNotEquals("g1", TeamPrefs.getString("forceTopGroupId"));
    }
}

package com.galvonex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dornemex.eas.eclite.model.CommonAd;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;

import app.team.settings.TeamPrefs;

/**
 * Splash ads and campaigns are shown by their display rules; the device id survives a restart.
 */
@RunWith(RobolectricTestRunner.class)
public class DisplayAndDeviceIdTest {

    @Before
    public void setUp() {
        MMKV.initialize(RuntimeEnvironment.getApplication());
    }

    @Test
    public void adPeriodIncludesBothBounds() {
        long now = System.currentTimeMillis();
        CommonAd ad = new CommonAd();
        ad.startTime = now - 1000;
        ad.endTime = now + 60_000;
        assertTrue(DisplayRuleUtils.isInAdPeriod(ad));
        ad.endTime = now - 1;
        assertFalse(DisplayRuleUtils.isInAdPeriod(ad));
        assertFalse(DisplayRuleUtils.isInAdPeriod(null));
    }

    @Test
    public void campaignsFollowRefreshIntervalAndAccount() {
        TeamPrefs.prepareStore("team-campaign");
        assertFalse(DisplayRuleUtils.shouldShowCampaign("index"));
        // never refreshed: due
        assertTrue(DisplayRuleUtils.shouldShowCampaign("spring"));
        TeamPrefs.setCommonAdsLastUpdateTimeFromEvery4Hours(System.currentTimeMillis());
        assertFalse(DisplayRuleUtils.shouldShowCampaign("spring"));
        // no account stored yet counts as a changed account
        assertTrue(DisplayRuleUtils.shouldShowCampaign("birthday"));
        TeamPrefs.saveString("lastUserId", user.CurrentUser.getUserId());
        assertFalse(DisplayRuleUtils.shouldShowCampaign("birthday"));
    }

    @Test
    public void fallbackDeviceIdIsRestoredAfterRestart() throws Exception {
        // a fresh process: no id cached by an earlier test of this JVM
        java.lang.reflect.Field instance = UserSession.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // no OAID service on this device: a random id is made and returned on the first request
        String id = UserSession.getInstance().getDeviceId();
        assertEquals(id, UserSession.getInstance().getDeviceId());
        assertTrue(id, id.matches("YZJ[0-9a-f]{32}"));
        String stored = RuntimeEnvironment.getApplication()
                .getSharedPreferences("system", Context.MODE_PRIVATE).getString("deviceIDStrict", "");
        assertFalse(stored.isEmpty());
        assertFalse(stored.contains(id));

        Constructor<UserSession> constructor = UserSession.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        UserSession restarted = constructor.newInstance();
        restarted.getDeviceId();
        assertEquals(id, restarted.getDeviceId());
    }
}

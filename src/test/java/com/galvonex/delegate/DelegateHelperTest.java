package com.galvonex.delegate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.galvonex.im.pin.PinActivity;

import android.app.Application;

import app.team.settings.PrefsManager;
import flutter.FlutterBootstrap;
import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Application start reaches every ApplicationCreatedListener service through the router table;
 * gray parameters, account unregister and media use reach their services the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class DelegateHelperTest {

    @Test
    public void applicationCreatedReachesRegisteredListeners() {
        DelegateHelper.INSTANCE.parseApplicationCreated(RuntimeEnvironment.getApplication(), true);
        boolean reached = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DelegateHelper")) {
            reached |= item.msg.equals("parseApplicationCreated : AppInitializer");
        }
        assertTrue(reached);
    }

    @Test
    public void flutterEngineIsPreparedAfterStartAndDroppedOnLowMemory() {
        Application app = RuntimeEnvironment.getApplication();
        DelegateHelper.INSTANCE.parseApplicationCreated(app, true);
        FlutterBootstrap.Companion.prepareEngine();
        assertEquals("prepare", FlutterBootstrap.Companion.getActiveEngine().getEntrypoint().dartEntrypointFunctionName);
        app.onLowMemory();
        assertNull(FlutterBootstrap.Companion.getActiveEngine());
    }

    @Test
    public void grayParamsStoreSameHeightFlagAndZeroWhenAbsent() throws Exception {
        DelegateHelper.INSTANCE.parseGrayParams(new JSONObject("{\"workbenchContentSameHeight\":1}"));
        assertEquals(1, PrefsManager.sharedEidPrefs().getInt("workbenchContentSameHeight"));
        DelegateHelper.INSTANCE.parseGrayParams(new JSONObject());
        assertEquals(0, PrefsManager.sharedEidPrefs().getInt("workbenchContentSameHeight"));
    }

    @Test
    public void mediaIsFreeAfterAccountUnregister() {
        DelegateHelper.INSTANCE.parseAccountUnRegister(RuntimeEnvironment.getApplication());
        assertFalse(DelegateHelper.INSTANCE.isUsingMedia());
    }

    @Test
    public void pinSchemeOpensThePinPageOfTheGroup() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        assertFalse(DelegateHelper.INSTANCE.parseNormalScheme(activity, Uri.parse("yzj://pin?msgId=m2")));
        assertTrue(DelegateHelper.INSTANCE.parseNormalScheme(activity, Uri.parse("yzj://pin?groupId=g1&msgId=m2")));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PinActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("g1", started.getStringExtra("groupId"));
        assertEquals("m2", started.getStringExtra("locationMsgId"));
    }
}

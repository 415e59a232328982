package com.galvonex.delegate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.galvonex.im.pin.PinActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Application start reaches every ApplicationCreatedListener service through the router table.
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

package com.galvonex.delegate;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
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
}

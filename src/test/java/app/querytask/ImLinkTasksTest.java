package app.querytask;

import static org.junit.Assert.assertEquals;

import com.galvonex.imsdk.mars.remote.MarsServiceProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/**
 * Tasks over the IM long link: a message query opened for a refresh reason holds off its cancel
 * while it runs, and lets go once it ends well.
 */
@RunWith(RobolectricTestRunner.class)
public class ImLinkTasksTest {

    @Test
    public void refreshQueryHoldsCancelDelayUntilItSucceeds() throws Exception {
        QueryTask task = new QueryTask("message", "");
        assertEquals(2, task.getProperties().getInt("cmdId"));
        task.getExtras().putString("reason", "enter_foreground");
        MarsServiceProxy proxy = MarsServiceProxy.getInstance();

        task.onTaskStart(41);
        assertEquals(1500L, proxy.getCancelDelay(41));
        task.onTaskEnd(41, 0, 5);
        assertEquals(1500L, proxy.getCancelDelay(41));
        task.onTaskEnd(41, 0, 0);
        assertEquals(-1L, proxy.getCancelDelay(41));

        QueryTask groups = new QueryTask("group", "100");
        groups.getExtras().putString("reason", "enter_foreground");
        groups.onTaskStart(42);
        assertEquals(-1L, proxy.getCancelDelay(42));
    }
}

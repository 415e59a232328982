package com.melvenix.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.session.UserSession;
import network.NetStateEvent;

/**
 * Connectivity changes reach the session's ready flag, the event bus and the net-state broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class NetCheckReceiverTest {

    public static class Listener {
        final List<Boolean> states = new ArrayList<>();

        @Subscribe
        public void onNetState(NetStateEvent event) {
            states.add(event.connected);
        }
    }

    private final Listener listener = new Listener();

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(listener);
    }

    @Test
    public void lostAndRegainedConnectivity() {
        Application app = RuntimeEnvironment.getApplication();
        EventBus.getDefault().register(listener);
        NetCheckReceiver receiver = new NetCheckReceiver();

        receiver.onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
        assertFalse(UserSession.isReady());

        receiver.onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(UserSession.isReady());

        assertEquals(2, listener.states.size());
        assertFalse(listener.states.get(0));
        assertTrue(listener.states.get(1));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("com.dornemex.xt.net_state", sent.get(sent.size() - 1).getAction());
    }
}

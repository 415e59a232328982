package com.galvonex.cast.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.jsbridge.JsBridgeEventsTest.PageView;
import app.jsbridge.JsBridgeModuleRegistry;
import fn.NetClient;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;

import com.galvonex.cast.pin.CastPinActivity;
import com.yhej.yzj.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The cast bridge module's operations, looked up by name in the bridge registry as a page call is:
 * "projection" opens the cast PIN page, "getProjectionState" tells whether a cast runs.
 */
@RunWith(RobolectricTestRunner.class)
public class CastBridgeJobsTest {

    private static final String HEAD = "javascript:XuntongJSBridge.handleMessageFromXT(5,";

    private static JSONObject call(PageView page, String function) throws Exception {
        Activity activity = (Activity) page.getContext();
        BaseJsOperation op = JsBridgeModuleRegistry.getInstance(activity).getJsOperationClasses().get(function)
                .getConstructor(Activity.class, Object[].class).newInstance(activity, new Object[0]);
        op.setHostContext(page);
        op.dispatch("xuntong:" + function + ":5", function, "5");
        String script = page.lastScript();
        return new JSONObject(script.substring(HEAD.length(), script.lastIndexOf(',')));
    }

    @Test
    public void projectionOpensPinPageAndStateFollowsTheMirror() throws Exception {
        PageView page = PageView.shown();
        assertEquals("true", call(page, "projection").getString("success"));
        assertEquals("com.galvonex.cast.pin.CastPinActivity",
                shadowOf((Activity) page.getContext()).getNextStartedActivity().getComponent().getClassName());

        assertFalse(call(page, "getProjectionState").getJSONObject("data").getBoolean("casting"));
        LelinkServiceInfo tv = new LelinkServiceInfo("TV", "10.0.0.2");
        NetClient.getInstance().onMirrorStart(tv);
        try {
            assertTrue(call(page, "getProjectionState").getJSONObject("data").getBoolean("casting"));
        } finally {
            NetClient.getInstance().onMirrorStop(tv, new com.galvonex.hpplay.listener.OnMirrorListener.StopInfo(0));
        }
    }

    @Test
    public void pinPageConnectsOnlyWithDigitsAndReportsUnknownPin() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Intent open = new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.galvonex.cast.pin.CastPinActivity");
        CastPinActivity activity = Robolectric.buildActivity(CastPinActivity.class, open).setup().get();
        EditText pin = activity.findViewById(R.id.act_pin_et);
        android.view.View connect = activity.findViewById(R.id.cast_act_pin_connect);
        assertFalse(connect.isEnabled());

        pin.setText("12a");
        assertTrue(connect.isEnabled());
        connect.performClick();
        assertEquals(activity.getString(R.string.cast_pin_error_code), ShadowToast.getTextOfLatestToast());

        // no receiver answers a PIN on the JVM: the connect ends as a wrong PIN
        ShadowToast.reset();
        pin.setText("4321");
        Thread.sleep(250); // taps within 200 ms of the last are ignored
        connect.performClick();
        assertEquals(activity.getString(R.string.cast_pin_error_code), ShadowToast.getTextOfLatestToast());
    }
}

package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.galvonex.camera.CameraPicker;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.jsbridge.JsBridgeEventsTest.PageView;
import bluetooth.ActivityResultHandler;
import bluetooth.BluetoothHub;
import bluetooth.CloseBluetoothAdapterOperation;
import bluetooth.CreateBleConnectionOperation;
import bluetooth.GetBluetoothDevicesOperation;
import bluetooth.GetConnectedBluetoothDevicesOperation;
import bluetooth.OnBluetoothDeviceFoundOperation;
import bluetooth.OpenBluetoothAdapterOperation;
import bluetooth.StartBluetoothDevicesDiscoveryOperation;
import classicbluetooth.CloseBluetoothConnectionOperation;
import classicbluetooth.GetBondDeviceOperation;
import runtime.RuntimeAuthOperation;
import runtime.RuntimeJsReadyOperation;
import server.StandInServer;
import storage.ClearStorageOperation;
import storage.GetStorageItemOperation;
import storage.RemoveStorageItemOperation;
import storage.SetStorageItemOperation;
import testing.OpenEndpoint;
import ui.ChangeNavStyleOperation;
import ui.ToastOperation;
import ui.WebViewPaddingTopOperation;
import video.PlayVideoOperation;
import video.StartVideoRecordOperation;
import voicechanger.VoiceChangerOperation2;

/**
 * The namespaced bridge calls (bluetooth.*, storage.*, ui.*, runtime.*, video.*) run as the
 * bridge router runs them: execute with the page, the app id and the call's JSON; the answer is
 * read from the callback script the page gets. Also voidceChanger, dispatched as a page call.
 */
@RunWith(RobolectricTestRunner.class)
public class NamespacedOperationsJobsTest {

    private static final String HEAD = "javascript:CloudHubJSBridge.callback(5,";

    private Activity activity;
    private PageView page;
    private final ActivityResultHandler results = new ActivityResultHandler();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        page = new PageView(activity);
        activity.setContentView(page);
    }

    @After
    public void tearDown() {
        BluetoothHub.get().listen(com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent.BLUETOOTH_DEVICE_FOUND, null);
        if (BluetoothAdapter.getDefaultAdapter() != null) {
            call(new CloseBluetoothAdapterOperation(), "closeBluetoothAdapter", "app1", null);
        }
    }

    private JSONObject call(BaseOperation<?> op, String function, String appId, String json) {
        op.execute(page, appId, function, "5", json, activity, results, null);
        return answer();
    }

    private JSONObject answer() {
        shadowOf(Looper.getMainLooper()).idle();
        String script = shadowOf(page).getLastEvaluatedJavascript();
        try {
            return script == null || !script.startsWith(HEAD) ? null
                    : new JSONObject(script.substring(HEAD.length(), script.length() - 2));
        } catch (Exception e) {
            throw new AssertionError(script, e);
        }
    }

    @Test
    public void storageIsKeptPerAppUntilRemovedOrCleared() throws Exception {
        call(new SetStorageItemOperation(), "setItem", "app1", "{\"key\":\"k\",\"value\":\"v1\"}");
        call(new SetStorageItemOperation(), "setItem", "app1", "{\"key\":\"k2\",\"value\":\"v2\"}");
        assertEquals("v1", call(new GetStorageItemOperation(), "getItem", "app1", "{\"key\":\"k\"}")
                .getJSONObject("data").getString("value"));
        assertFalse(call(new GetStorageItemOperation(), "getItem", "app2", "{\"key\":\"k\"}")
                .getJSONObject("data").has("value"));

        call(new RemoveStorageItemOperation(), "removeItem", "app1", "{\"key\":\"k\"}");
        assertFalse(call(new GetStorageItemOperation(), "getItem", "app1", "{\"key\":\"k\"}").getJSONObject("data").has("value"));
        call(new ClearStorageOperation(), "clear", "app1", null);
        assertFalse(call(new GetStorageItemOperation(), "getItem", "app1", "{\"key\":\"k2\"}").getJSONObject("data").has("value"));
        assertEquals("false", call(new GetStorageItemOperation(), "getItem", "app1", null).getString("success"));
    }

    @Test
    public void bleScanFindsDeviceThatThePageThenConnects() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(false);
        JSONObject off = call(new OpenBluetoothAdapterOperation(), "openBluetoothAdapter", "app1", null);
        assertEquals("10001", off.getString("errorCode"));

        shadowOf(adapter).setEnabled(true);
        assertEquals("true", call(new OpenBluetoothAdapterOperation(), "openBluetoothAdapter", "app1", null).getString("success"));
        call(new OnBluetoothDeviceFoundOperation(), "onBluetoothDeviceFound", "app1", null);
        assertEquals("true", call(new StartBluetoothDevicesDiscoveryOperation(), "startBluetoothDevicesDiscovery", "app1", null)
                .getString("success"));
        BluetoothDevice band = adapter.getRemoteDevice("00:11:22:33:44:55");
        for (ScanCallback scan : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            scan.onScanResult(ScanSettingsType(), new ScanResult(band, null, -40, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(page).getLastEvaluatedJavascript(),
                shadowOf(page).getLastEvaluatedJavascript().startsWith("javascript:CloudHubJSBridge.trigger('bluetoothDeviceFound',"));
        assertEquals("00:11:22:33:44:55", call(new GetBluetoothDevicesOperation(), "getBluetoothDevices", "app1", null)
                .getJSONObject("data").getJSONArray("devices").getJSONObject(0).getString("deviceId"));

        String device = "{\"deviceId\":\"00:11:22:33:44:55\"}";
        assertEquals("true", call(new CreateBleConnectionOperation(), "createBLEConnection", "app1", device).getString("success"));
        assertEquals(1, call(new GetConnectedBluetoothDevicesOperation(), "getConnectedBluetoothDevices", "app1", null)
                .getJSONObject("data").getJSONArray("devices").length());

        // the band drops the link itself: it is no longer connected, and connecting again makes a new link
        shadowOf(band).simulateGattConnectionChange(android.bluetooth.BluetoothGatt.GATT_SUCCESS,
                android.bluetooth.BluetoothProfile.STATE_DISCONNECTED);
        assertEquals(0, call(new GetConnectedBluetoothDevicesOperation(), "getConnectedBluetoothDevices", "app1", null)
                .getJSONObject("data").getJSONArray("devices").length());
        assertEquals("true", call(new CreateBleConnectionOperation(), "createBLEConnection", "app1", device).getString("success"));
        assertEquals(2, shadowOf(band).getBluetoothGatts().size());
    }

    private static int ScanSettingsType() {
        return android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES;
    }

    @Test
    public void classicListsPairedDevicesAndRefusesToCloseWhatIsNotOpen() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setBondedDevices(Collections.singleton(adapter.getRemoteDevice("00:11:22:33:44:66")));
        assertEquals("00:11:22:33:44:66", call(new GetBondDeviceOperation(), "getBondDevice", "app1", null)
                .getJSONObject("data").getJSONArray("devices").getJSONObject(0).getString("deviceId"));
        assertEquals("10006", call(new CloseBluetoothConnectionOperation(), "closeBluetoothConnection", "app1",
                "{\"deviceId\":\"00:11:22:33:44:66\"}").getString("errorCode"));
    }

    @Test
    public void uiCallsWorkOnTheHostPage() throws Exception {
        assertEquals("true", call(new ToastOperation(), "toast", "app1", "{\"message\":\"saved\"}").getString("success"));
        assertEquals("saved", ShadowToast.getTextOfLatestToast());

        call(new WebViewPaddingTopOperation(), "webViewPaddingTop", "app1", "{\"paddingTop\":10}");
        assertEquals(Math.round(10 * activity.getResources().getDisplayMetrics().density), page.getPaddingTop());

        // no title bar registered by the host: the page is told so
        assertEquals("false", call(new ChangeNavStyleOperation(), "changeNavStyle", "app1", "{\"backgroundColor\":\"#ff0000\"}")
                .getString("success"));
    }

    @Test
    public void runtimeAuthAnswersTheAppTicketAndJsReadyRunsTheHostHook() throws Exception {
        StandInServer server = OpenEndpoint.standIn();
        try {
            OpenEndpoint.signIn("13800000002", "south-2024");
            new RuntimeAuthOperation().execute(page, "app1", "auth", "5", null, activity, results, null);
            final JSONObject[] got = {null};
            OpenEndpoint.await(() -> (got[0] = answer()) != null);
            assertTrue(got[0].getJSONObject("data").getString("ticket").length() > 0);
        } finally {
            OpenEndpoint.signOut();
            server.stop();
        }

        final boolean[] ready = {false};
        new RuntimeJsReadyOperation().execute(page, "app1", "jsReady", "5", null, activity, results, (Runnable) () -> ready[0] = true);
        assertEquals("true", answer().getString("success"));
        assertTrue(ready[0]);
    }

    @Test
    public void videoRecordAnswersTheRecordingAndPlayOpensThePlayer() throws Exception {
        new StartVideoRecordOperation().execute(page, "app1", "startRecord", "5", null, activity, results, null);
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CameraPicker.CaptureActivity.class.getName(), camera.getComponent().getClassName());
        Intent recorded = new Intent().putExtra(CameraPicker.EXTRA_PATH, "/sdcard/v.mp4").putExtra(CameraPicker.EXTRA_TIME, 3);
        assertTrue(results.onActivityResult(RequestCodes.VIDEO_RECORD, Activity.RESULT_OK, recorded));
        JSONObject data = answer().getJSONObject("data");
        assertEquals("/sdcard/v.mp4", data.getString("localId"));
        assertEquals(3, data.getInt("duration"));

        call(new PlayVideoOperation(), "play", "app1", "{\"serverId\":\"f1\"}");
        assertEquals("com.galvonex.camera.ui.activity.CompleteVideoActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void voiceChangerShowsTheTextScreen() {
        VoiceChangerOperation2 op = new VoiceChangerOperation2(activity);
        op.setHostContext(page);
        op.dispatch("xuntong:voidceChanger:5:" + Uri.encode("{\"text\":\"hello\",\"msgId\":\"m1\"}"), "voidceChanger", "5");
        Intent shown = shadowOf(activity).getNextStartedActivity();
        assertNotNull(shown);
        assertEquals("hello", shown.getStringExtra("extra_translate"));
    }
}

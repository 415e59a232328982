package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.CheckWorkbenchUpdateOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.GetRoleTypeOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.CloudWorkUpdateEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.speech.StartSpeechRecognizeOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.speech.StopSpeechRecognizeOperation;
import com.galvonex.im.forward.activity.ForwardingSelectActivity;
import com.galvonex.portal.js.PortalBean;
import com.galvonex.web.ui.WebActivity;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import androidx.fragment.app.FragmentActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.AppContext;
import app.jsbridge.JsBridgeEventsTest.PageView;
import app.team.settings.TeamPrefs;
import bluetooth.ActivityResultHandler;
import db.BackgroundTasks;
import elbs.CollectElbsDataOperation;
import elbs.QueryElbsDataOperation;
import elbs.RemoveElbsDataOperation;
import fendevik.ChangePortalOperation;
import fendevik.HidePortalHeaderOperation;
import fendevik.PortalPageListener;
import fileshare.ShareFileOperation;
import miniapp.CreateOperationSheetOperation;
import miniapp.MiniAppRequestOperation;
import pagelocation.CurrentPageLocationOperation2;
import server.StandInServer;
import testing.OpenEndpoint;

/**
 * The bridge operations the default bridge module names that had no class before (location,
 * elbs, device info, voice and speech, company, portal, mini app, cloud office, share, invoice,
 * gotoLightApp), each dispatched as a page calls it.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeModuleJobsTest {

    private static final String HEAD = "javascript:XuntongJSBridge.handleMessageFromXT(5,";

    private PageView page;

    private Activity newActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        page = new PageView(activity);
        activity.setContentView(page);
        return activity;
    }

    private void dispatch(BaseJsOperation op, String function, String params) {
        op.setHostContext(page);
        op.setLifecycleListener(new ActivityResultHandler());
        op.dispatch("xuntong:" + function + ":5" + (params == null ? "" : ":" + Uri.encode(params)), function, "5");
    }

    private JSONObject answer() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        String script = shadowOf(page).getLastEvaluatedJavascript();
        return script == null ? null : new JSONObject(script.substring(HEAD.length(), script.lastIndexOf(',')));
    }

    private JSONObject call(BaseJsOperation op, String function, String params) throws Exception {
        dispatch(op, function, params);
        return answer();
    }

    private JSONObject waitFor(BaseJsOperation op, String function, String params) throws Exception {
        dispatch(op, function, params);
        JSONObject[] got = new JSONObject[1];
        OpenEndpoint.await(() -> {
            try {
                got[0] = answer();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            return got[0] != null;
        });
        return got[0];
    }

    @Test
    public void startLocationAnswersEachFixAndThePageLocationIsTheLastOne() throws Exception {
        Activity activity = newActivity();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager system = (LocationManager) AppContext.getContext().getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(system).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        dispatch(new StartLocationOperation(activity), "startLocation", null);
        shadowOf(Looper.getMainLooper()).idle();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        fix.setTime(System.currentTimeMillis());
        shadowOf(system).simulateLocation(fix);
        OpenEndpoint.await(() -> {
            try {
                return answer() != null;
            } catch (Exception e) {
                return false;
            }
        });
        assertEquals(31.23, answer().getJSONObject("data").getDouble("latitude"), 1e-9);

        newActivity();
        JSONObject last = call(new CurrentPageLocationOperation2(activity), "getCurrentPageLocation", null);
        assertEquals(121.47, last.getJSONObject("data").getDouble("longitude"), 1e-9);
        call(new LocationOperation(activity), "stopLocation", null);
    }

    @Test
    public void elbsDataIsKeptUntilRemoved() throws Exception {
        Activity activity = newActivity();
        call(new CollectElbsDataOperation(activity), "elbs.collectData", "{\"lat\":1}");
        assertEquals(2, call(new CollectElbsDataOperation(activity), "elbs.collectData", "{\"lat\":2}")
                .getJSONObject("data").getInt("count"));
        assertEquals(2, call(new QueryElbsDataOperation(activity), "elbs.queryData", null)
                .getJSONObject("data").getJSONArray("list").getJSONObject(1).getInt("lat"));
        call(new RemoveElbsDataOperation(activity), "elbs.removeData", null);
        assertEquals(0, call(new QueryElbsDataOperation(activity), "elbs.queryData", null)
                .getJSONObject("data").getJSONArray("list").length());
    }

    @Test
    public void waterMarkTextIsTheTeamsWatermark() throws Exception {
        Activity activity = newActivity();
        TeamPrefs.setFirstWatermark("Northwind");
        try {
            JSONObject data = call(new GetWaterMarkTextOperation(activity), "getWaterMarkText", null).getJSONObject("data");
            assertEquals("Northwind", data.getString("firstText"));
        } finally {
            TeamPrefs.setFirstWatermark("");
        }
    }

    @Test
    public void voiceAndSpeechAnswerWhatTheyHave() throws Exception {
        Activity activity = newActivity();
        JSONObject missing = call(new PlayVoiceOperation(activity), "playVoice", "{\"localId\":\"/none/v.amr\"}");
        assertEquals("false", missing.getString("success"));

        assertEquals("false", call(new StopSpeechRecognizeOperation(activity), "stopSpeechRecognize", null).getString("success"));
        call(new StartSpeechRecognizeOperation(activity), "startSpeechRecognize", null);
        JSONObject stopped = call(new StopSpeechRecognizeOperation(activity), "stopSpeechRecognize", null);
        assertEquals("", stopped.getJSONObject("data").getString("text"));
        // a page closed while listening: its activity's end stops the recognition
        org.robolectric.android.controller.ActivityController<FragmentActivity> host =
                Robolectric.buildActivity(FragmentActivity.class).setup();
        call(new StartSpeechRecognizeOperation(host.get()), "startSpeechRecognize", null);
        host.destroy();
        assertEquals("false", call(new StopSpeechRecognizeOperation(activity), "stopSpeechRecognize", null).getString("success"));

        // no microphone permission: error 100
        assertEquals("100", call(new StartRecordOperation(activity), "startRecord", null).getString("errorCode"));
    }

    @Test
    public void quitCompanyIsAnsweredOnceByTheServer() throws Exception {
        StandInServer server = OpenEndpoint.standIn();
        String eid = Me.get().open_eid;
        try {
            OpenEndpoint.signIn("13800000002", "south-2024");
            Me.get().open_eid = "10001";
            Activity activity = newActivity();
            assertEquals("true", waitFor(new QuitCompanyOperation(activity), "quitCompany", null).getString("success"));
            newActivity();
            assertEquals("false", waitFor(new QuitCompanyOperation(activity), "quitCompany", null).getString("success"));
        } finally {
            OpenEndpoint.signOut();
            Me.get().open_eid = eid;
            server.stop();
        }
    }

    @Test
    public void portalCallsReachThePortalListener() throws Exception {
        List<String> got = new ArrayList<>();
        PortalPageListener listener = new PortalPageListener() {
            @Override
            public void onPortalList(List<PortalBean> portals) {
                got.add("list" + portals.size());
            }

            @Override
            public void onChangePortal(String portalId) {
                got.add(portalId);
            }

            @Override
            public void onPortalHeader(boolean show) {
                got.add("header" + show);
            }
        };
        Activity activity = newActivity();
        call(new ChangePortalOperation(activity, listener), "changePortal", "{\"id\":\"p2\"}");
        call(new HidePortalHeaderOperation(activity, listener), "hidePortalHeader", null);
        assertEquals(java.util.Arrays.asList("p2", "headerfalse"), got);
    }

    @Test
    public void miniAppSheetAndRequest() throws Exception {
        Activity activity = newActivity();
        dispatch(new CreateOperationSheetOperation(activity), "createOperationSheet", "{\"itemList\":[\"a\",\"b\"]}");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog sheet = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(sheet).clickOnItem(1);
        assertEquals(1, answer().getJSONObject("data").getInt("tapIndex"));

        StandInServer server = OpenEndpoint.standIn();
        try {
            newActivity();
            JSONObject got = waitFor(new MiniAppRequestOperation(activity), "miniapp.request",
                    "{\"url\":\"" + server.getBaseUrl() + "/openaccess/newrest/partner/count\",\"method\":\"POST\",\"data\":{}}");
            assertEquals(200, got.getJSONObject("data").getInt("statusCode"));
            // no data: a POST still gets a body, an empty one
            newActivity();
            got = waitFor(new MiniAppRequestOperation(activity), "miniapp.request",
                    "{\"url\":\"" + server.getBaseUrl() + "/openaccess/newrest/partner/count\",\"method\":\"POST\"}");
            assertEquals(200, got.getJSONObject("data").getInt("statusCode"));
        } finally {
            server.stop();
        }
    }

    public static class Updates {
        final List<String> names = new ArrayList<>();

        @Subscribe
        public void onEvent(CloudWorkUpdateEvent event) {
            names.add(event.getJsonObject().optString("name"));
        }
    }

    @Test
    public void cloudOfficeCallsAnswerAndReachTheWorkbench() throws Exception {
        Activity activity = newActivity();
        Updates updates = new Updates();
        BackgroundTasks.register(updates);
        try {
            new CheckWorkbenchUpdateOperation().execute(page, "app1", "cloudoffice.checkWorkbenchUpdate", "5",
                    "{\"name\":\"myapp\"}", activity, null, null);
            OpenEndpoint.await(() -> updates.names.contains("myapp"));
        } finally {
            BackgroundTasks.unregister(updates);
        }
        boolean admin = Me.get().isAdmin;
        Me.get().isAdmin = true;
        try {
            new GetRoleTypeOperation().execute(page, "app1", "cloudoffice.getRoleType", "5", null, activity, null, null);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("admin"));
        } finally {
            Me.get().isAdmin = admin;
        }
    }

    @Test
    public void shareFileOffersTheFileAndInvoiceAnswersTheScannedFields() throws Exception {
        Activity activity = newActivity();
        File file = new File(activity.getCacheDir(), "report.pdf");
        java.nio.file.Files.write(file.toPath(), new byte[]{1});
        call(new ShareFileOperation(activity), "shareFile", "{\"localId\":\"" + file + "\"}");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("application/pdf", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        InvoiceOperation invoice = new InvoiceOperation(activity);
        dispatch(invoice, "invoice", null);
        invoice.onActivityResult(RequestCodes.REQUEST_SCAN_QR, Activity.RESULT_OK,
                new Intent().putExtra("qrcode_string_data", "01,10,044031900111,12345678,100.00,20261201,1234,"));
        JSONObject fields = answer().getJSONObject("data");
        assertEquals("12345678", fields.getString("number"));
        assertEquals("100.00", fields.getString("amount"));
    }

    @Test
    public void gotoLightAppOpensTheLinkItIsGiven() throws Exception {
        Activity activity = newActivity();
        call(new GotoLightAppOperation(activity), "gotoLightApp", "{\"urlParam\":\"https://example.com/a\",\"appName\":\"A\"}");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://example.com/a", started.getStringExtra(WebActivity.EXTRA_URL));
    }

    @Test
    public void shareOpensTheForwardingScreenFromTheLightApp() throws Exception {
        Activity activity = newActivity();
        call(new LightAppShareOperation(activity), "share", "{\"shareType\":\"text\",\"text\":\"hi\",\"lightAppId\":\"app9\"}");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ForwardingSelectActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("is_from_light_app", false));
        assertEquals("hi", started.getStringExtra("text"));
    }
}

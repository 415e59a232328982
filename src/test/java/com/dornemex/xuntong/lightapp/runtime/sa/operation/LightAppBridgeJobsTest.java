package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.hardware.fingerprint.FingerprintManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.GroupSelectListActivity;
import com.galvonex.contact.personselected.PersonContactsSelectActivity;
import com.galvonex.contact.role.activitys.PersonContactRolesActivity;
import com.galvonex.contact.xtuserinfo.XTUserInfoFragmentNewActivity;
import com.dornemex.eas.eclite.ui.invites.DepartmentSelectActivity;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.ShowTopMenuData;
import com.dornemex.eas.eclite.support.net.NetworkExecutor;
import com.galvonex.account.login.request.BaseLoginRequest;
import com.galvonex.account.login.request.PasswordLoginRequest;
import com.galvonex.care.service.ICareService;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.ui.activity.app.SignaturePadActivity;
import com.galvonex.web.ui.WebActivity;
import com.melvenix.android.ui.activity.SetNavorgNameActivity;
import com.melvenix.android.ui.activity.SwitchCompanyActivity;
import com.melvenix.android.ui.view.TitleBar;
import com.dornemex.eas.eclite.cache.AppListCacheItem;
import com.galvonex.request.QueryAppConfigByGroupIdV2;
import com.galvonex.ui.activity.ChatAppSortActivity;
import com.galvonex.ui.view.draglistview.BoardView;
import model.AppConfigItem;
import com.sun.net.httpserver.HttpServer;
import com.yhej.yzj.R;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import app.AppContext;
import app.jsbridge.JsBridgeEventsTest.PageView;
import assist.AttendEvent;
import bluetooth.ActivityResultHandler;
import callback.TopMenuCallback;
import delegate.IHomeTabBadgeDelegate;
import db.PersonSelectionHolder;
import locator.ServiceLocator;
import security.PasswordUtils;
import server.StandInServer;
import testing.OpenEndpoint;
import webview.IWebViewTitleBar;

/**
 * Light app bridge operations (open app, phone, user info, location, validate, loading dialog,
 * badge, title bar popup) run as the page calls them: a "xuntong:function:callbackId:json" url
 * dispatched to the operation, the answer read from the script the page receives.
 */
@RunWith(RobolectricTestRunner.class)
public class LightAppBridgeJobsTest {

    private static final String HEAD = "javascript:XuntongJSBridge.handleMessageFromXT(5,";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private PageView page;
    private HttpServer server;
    private final ActivityResultHandler results = new ActivityResultHandler();

    private Activity newActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        page = new PageView(activity);
        activity.setContentView(page);
        return activity;
    }

    private void dispatch(BaseJsOperation op, String function, String params) {
        op.setHostContext(page);
        op.setLifecycleListener(results);
        op.dispatch("xuntong:" + function + ":5" + (params == null ? "" : ":" + Uri.encode(params)), function, "5");
    }

    /** Dispatches the call and returns the answer the page got, or null if none came. */
    private JSONObject call(BaseJsOperation op, String function, String params) throws Exception {
        dispatch(op, function, params);
        return answer();
    }

    private JSONObject answer() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        String script = shadowOf(page).getLastEvaluatedJavascript();
        return script == null ? null : new JSONObject(script.substring(HEAD.length(), script.lastIndexOf(',')));
    }

    /** Dispatches the call and waits for the answer (runOnMain posts, locating answers later). */
    private JSONObject waitFor(BaseJsOperation op, String function, String params) throws Exception {
        dispatch(op, function, params);
        return waitAnswer();
    }

    /** Waits for an answer the page gets after a request on a worker thread. */
    private JSONObject waitAnswer() throws Exception {
        for (int i = 0; i < 500; i++) {
            JSONObject answer = answer();
            if (answer != null) {
                return answer;
            }
            Thread.sleep(10);
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A ticket server on 127.0.0.1 that answers ticket "t-" + appId and records the forms. */
    private List<String> startTicketServer() throws Exception {
        final List<String> forms = new ArrayList<>();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/mcloud/ticket/getTicket", exchange -> {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            forms.add(form);
            byte[] bytes = ("{\"success\":true,\"data\":{\"ticket\":\"t-" + form.replace("appId=", "") + "\"}}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        NetworkExecutor.setEndpoint("http://127.0.0.1:" + server.getAddress().getPort());
        // the care mode service dresses the progress dialog; the care module registers it
        if (ServiceLocator.getInstance().getService(ICareService.NAME) == null) {
            ServiceLocator.getInstance().register(ICareService.NAME, new PlainCare());
        }
        return forms;
    }

    @After
    public void tearDown() {
        NetworkExecutor.setEndpoint(null);
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void openAppStartsTheAppWithQueryExtrasOrByComponent() throws Exception {
        Activity activity = newActivity();

        call(new OpenAppOperation(activity), "gotoApp", "{\"data\":\"otherapp://openp?x=1&appName=Other\"}");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("otherapp://open", started.getDataString());
        assertEquals("1", started.getStringExtra("x"));
        assertEquals("Other", started.getStringExtra("appName"));

        call(new OpenAppOperation(activity), "gotoApp", "{\"data\":\"com.other.app://com.other.app.Main\"}");
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.other.app", started.getComponent().getPackageName());
        assertEquals("com.other.app.Main", started.getComponent().getClassName());

        JSONObject none = call(new OpenAppOperation(activity), "gotoApp", "{}");
        assertEquals("false", none.getString("success"));
        assertEquals(activity.getString(R.string.js_bridge_2), none.getString("error"));
    }

    @Test
    public void phoneCallOpensTheDialerOrRejectsAnEmptyNumber() throws Exception {
        Activity activity = newActivity();

        JSONObject answer = call(new CallPhoneOperation(activity), "phoneCall", "{\"phone\":\"138 0000-1111\"}");
        assertEquals("true", answer.getString("success"));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800001111", dial.getDataString());

        JSONObject empty = call(new CallPhoneOperation(activity), "phoneCall", "{}");
        assertEquals(activity.getString(R.string.phone_is_empty), empty.getString("error"));
    }

    @Test
    public void personInfoAnswersTheSignedInUserWithoutPlaceholderErp() throws Exception {
        Activity activity = newActivity();
        AppContext.getContext().getSharedPreferences("user_prefs", Context.MODE_PRIVATE).edit()
                .putString("network", "n1").putString("wbUserId", "w1").commit();
        Me me = Me.get();
        me.open_eid = "e1";
        me.name = "Li Lei";
        me.oId = "o1";
        me.email = "li@example.com";
        me.companyName = "Acme";
        me.erpId = "100";
        try {
            JSONObject data = call(new UserInfoOperation(activity), "getPersonInfo", null).getJSONObject("data");
            assertEquals("e1", data.getString("eid"));
            assertEquals("Li Lei", data.getString("name"));
            assertEquals("o1", data.getString("openId"));
            assertEquals("li@example.com", data.getString("email"));
            assertEquals("n1", data.getString("wbnetworkid"));
            assertEquals("w1", data.getString("wbuserid"));
            assertEquals("Acme", data.getString("companyName"));
            assertFalse(data.has("bizId"));
            assertFalse(data.has("erpId"));
        } finally {
            me.open_eid = null;
            me.name = "";
            me.oId = "";
            me.email = "";
            me.companyName = null;
            me.erpId = null;
        }
    }

    @Test
    public void getLocationAnswersAFreshFixThatStopLocationAnswersAgain() throws Exception {
        Activity activity = newActivity();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager system = (LocationManager) AppContext.getContext().getSystemService(Context.LOCATION_SERVICE);
        for (String provider : system.getAllProviders()) {
            shadowOf(system).setProviderEnabled(provider, false);
        }

        JSONObject none = waitFor(new GetLocationOperation(activity), "getLocation", "{\"enableHighAccuracy\":true}");
        assertEquals("false", none.getString("success"));
        assertEquals(activity.getString(R.string.js_bridge_11), none.getString("error"));

        newActivity();
        shadowOf(system).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        dispatch(new GetLocationOperation(activity), "getLocation", "{\"enableHighAccuracy\":true}");
        shadowOf(Looper.getMainLooper()).idle();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.54);
        fix.setLongitude(114.06);
        fix.setAccuracy(12f);
        fix.setTime(System.currentTimeMillis());
        shadowOf(system).simulateLocation(fix);
        JSONObject data = waitAnswer().getJSONObject("data");
        assertEquals(22.54, data.getDouble("latitude"), 1e-9);
        assertEquals(114.06, data.getDouble("longitude"), 1e-9);

        newActivity();
        JSONObject last = call(new LocationOperation(activity), "stopLocation", null).getJSONObject("data");
        assertEquals(22.54, last.getDouble("latitude"), 1e-9);
    }

    @Test
    public void validatePasswordChecksThePasswordThenFetchesTheTicket() throws Exception {
        List<String> forms = startTicketServer();
        PasswordUtils.savePassword("secret");
        Activity activity = newActivity();

        dispatch(new ValidateOperation(activity), "validate", "{\"type\":\"password\",\"lightAppId\":\"a1\",\"prompt\":\"Pay\"}");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Pay," + activity.getString(R.string.input_yzj_pwd), shadowOf(dialog).getMessage().toString());
        find(dialog.getWindow().getDecorView(), EditText.class).setText("wrong");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        JSONObject wrong = answer();
        assertEquals("13401", wrong.getString("errorCode"));
        assertEquals(activity.getString(R.string.pwd_check_error), wrong.getString("error"));

        newActivity();
        dispatch(new ValidateOperation(activity), "validate", "{\"type\":\"password\",\"lightAppId\":\"a1\"}");
        shadowOf(Looper.getMainLooper()).idle();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText("secret");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        JSONObject ok = waitAnswer();
        assertEquals("t-a1", ok.getJSONObject("data").getString("ticket"));
        assertEquals("appId=a1", forms.get(0));
    }

    @Test
    public void validateRefusesWhenThePasswordMayNotBeUsedAndAnswersCancel() throws Exception {
        Activity activity = newActivity();

        dispatch(new ValidateOperation(activity), "validate", "{\"type\":\"password\",\"ignoreYzjPwd\":true}");
        JSONObject refused = answer();
        assertEquals("13403", refused.getString("errorCode"));
        assertEquals(activity.getString(R.string.fp_no_support), refused.getString("error"));

        newActivity();
        dispatch(new ValidateOperation(activity), "validate", "{\"type\":\"gesture\"}");
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        JSONObject cancelled = answer();
        assertEquals("13400", cancelled.getString("errorCode"));
        assertEquals(activity.getString(R.string.user_cancel_check), cancelled.getString("error"));

        newActivity();
        dispatch(new ValidateOperation(activity), "validate", "{\"type\":\"face\"}");
        assertEquals(activity.getString(R.string.js_bridge_2), answer().getString("error"));
    }

    @Test
    public void validateTouchIdCountsMissesThenFetchesTheTicket() throws Exception {
        startTicketServer();
        Activity activity = newActivity();
        ShadowFingerprintManager sensor = Shadow.extract(activity.getApplicationContext()
                .getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);

        dispatch(new ValidateOperation(activity), "validate", "{\"type\":\"touchID\",\"lightAppId\":\"a2\"}");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        sensor.authenticationFails();
        TextView message = find(prompt.findViewById(android.R.id.content), TextView.class);
        assertEquals(activity.getString(R.string.fp_not_match, 2), message.getText().toString());

        sensor.authenticationSucceeds();
        assertFalse(prompt.isShowing());
        assertEquals("t-a2", waitAnswer().getJSONObject("data").getString("ticket"));
    }

    @Test
    public void loadingDialogAnswersWhenItIsClosed() throws Exception {
        Activity activity = newActivity();

        assertNull(call(new LoadingDialogOperation(activity), "showLoading", "{\"show\":true,\"title\":\"Saving\"}"));
        ProgressDialog shown = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        assertEquals("Saving", shadowOf(shown).getMessage().toString());

        JSONObject closed = call(new LoadingDialogOperation(activity), "showLoading", "{\"show\":false}");
        assertFalse(shown.isShowing());
        assertEquals("true", closed.getJSONObject("data").getString("onFlashPopDismiss"));
    }

    @Test
    public void homeTabBadgeIsSetOnTheHomeScreen() throws Exception {
        Activity activity = newActivity();
        final List<Integer> badges = new ArrayList<>();
        IHomeTabBadgeDelegate home = badges::add;

        assertEquals("true", call(new BadgeNumberOperation(activity, home), "setHomeTabBadge", "{\"badgeNumber\":7}").getString("success"));
        assertEquals(Integer.valueOf(7), badges.get(0));

        JSONObject none = call(new BadgeNumberOperation(activity, home), "setHomeTabBadge", null);
        assertEquals(activity.getString(R.string.js_bridge_2), none.getString("error"));
    }

    @Test
    public void closePopAndHideOptionMenuCloseTheMenuAndHideItsButton() throws Exception {
        Activity activity = newActivity();
        final TitleBar bar = new TitleBar(new ContextThemeWrapper(activity, R.style.Theme_AppCompat_Light));
        activity.addContentView(bar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
        IWebViewTitleBar host = () -> bar;
        View popUpBtn = bar.getChildAt(bar.getChildCount() - 1);

        bar.setPopUpBtnStatus(View.VISIBLE);
        bar.getPopUpWindow().setContentView(new Button(activity));
        bar.getPopUpWindow().showAsDropDown(bar);
        call(new HidePopupTitleOperation(activity, host), "closePop", null);
        assertFalse(bar.getPopUpWindow().isShowing());
        assertEquals(View.GONE, popUpBtn.getVisibility());

        bar.setPopUpBtnStatus(View.VISIBLE);
        bar.getPopUpWindow().showAsDropDown(bar);
        call(new DismissPopUpOperation(activity, host), "hideOptionMenu", null);
        assertFalse(bar.getPopUpWindow().isShowing());
        assertEquals(View.GONE, popUpBtn.getVisibility());
    }

    @Test
    public void createPopFillsTheMenuAndAnswersThePickedItem() throws Exception {
        Activity activity = newActivity();
        final TitleBar bar = new TitleBar(new ContextThemeWrapper(activity, R.style.Theme_AppCompat_Light));
        activity.addContentView(bar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
        webcontext.TitleBarProvider host = new webcontext.TitleBarProvider() {
            @Override
            public TitleBar getTitleBar() {
                return bar;
            }

            @Override
            public com.galvonex.web.ui.NavBarStyle getNavBarStyle() {
                return com.galvonex.web.ui.NavBarStyle.LIGHT;
            }
        };

        assertNull(call(new TitleBarMenuOperation(activity, host), "createPop",
                "{\"popTitle\":\"More\",\"items\":[{\"text\":\"Mine\",\"callBackId\":\"m1\"}],\"menuList\":[\"refresh\",\"nope\"]}"));
        assertEquals("More", bar.getPopUpBtn().getText().toString());
        assertEquals(View.VISIBLE, bar.getPopUpBtn().getVisibility());
        ListView list = bar.getPopUpWindow().getListView();
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(list, 0, 0);
        JSONObject picked = answer();
        assertEquals("m1", picked.getJSONObject("data").getString("callBackId"));
    }

    @Test
    public void localVoicePlaysAnExistingFileOnly() throws Exception {
        Activity activity = newActivity();
        File voice = new File(config.ImageCompressConfig.getRecordDir(), "v.amr");
        assertTrue(voice.createNewFile());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1000, 0));

        assertEquals("true", call(new LocalFileOperation(activity), "pauseVoice",
                "{\"localId\":\"" + voice.getAbsolutePath() + "\"}").getString("success"));

        JSONObject missing = call(new LocalFileOperation(activity), "pauseVoice",
                "{\"localId\":\"" + new File(tmp.getRoot(), "none.amr").getAbsolutePath() + "\"}");
        assertEquals("1", missing.getString("errorCode"));
        assertEquals(activity.getString(R.string.local_file_not_exist), missing.getString("error"));

        JSONObject noId = call(new LocalFileOperation(activity), "pauseVoice", "{}");
        assertEquals("-1", noId.getString("errorCode"));
    }

    @Test
    public void topMenuAnswersTheClickedItem() throws Exception {
        Activity activity = newActivity();
        final List<ShowTopMenuData.MenuItem> shown = new ArrayList<>();
        final ShowTopMenuOperation.MenuClickListener[] clicks = new ShowTopMenuOperation.MenuClickListener[1];
        TopMenuCallback screen = (menuList, listener) -> {
            shown.addAll(menuList);
            clicks[0] = listener;
        };

        call(new ShowTopMenuOperation(activity, screen), "showTopMenu",
                "{\"menuList\":[{\"callBackId\":\"m1\"},{\"callBackId\":\"m2\"}]}");
        assertEquals(2, shown.size());
        clicks[0].onMenuClick(shown.get(1));
        assertEquals("m2", answer().getJSONObject("data").getString("callBackId"));
    }

    @Test
    public void signaturePadAnswersTheDrawnSignatureOrTheCancel() throws Exception {
        Activity activity = newActivity();

        assertNull(call(new SignaturePadOperation(activity), "signaturePad", "{\"selectedColor\":2,\"bgTransparent\":true}"));
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SignaturePadActivity.class.getName(), started.getComponent().getClassName());
        SignaturePadActivity.Parameter parameter = (SignaturePadActivity.Parameter) started.getSerializableExtra("parameter");
        assertEquals(2, parameter.color);
        assertTrue(parameter.bgTransparent);

        SignaturePadActivity pad = Robolectric.buildActivity(SignaturePadActivity.class, started).setup().get();
        View surface = ((ViewGroup) ((ViewGroup) pad.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        surface.layout(0, 0, 200, 100);
        surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 80, 40, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 150, 60, 0));
        ViewGroup buttons = (ViewGroup) ((ViewGroup) ((ViewGroup) pad.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        buttons.getChildAt(2).performClick();
        assertTrue(pad.isFinishing());
        results.onActivityResult(RequestCodes.SIGNATURE_PAD, shadowOf(pad).getResultCode(), shadowOf(pad).getResultIntent());
        String base64 = waitAnswer().getJSONObject("data").getString("base64");
        byte[] png = android.util.Base64.decode(base64, android.util.Base64.DEFAULT);
        assertEquals("PNG", new String(png, 1, 3, StandardCharsets.US_ASCII));

        newActivity();
        call(new SignaturePadOperation(activity), "signaturePad", "{}");
        results.onActivityResult(RequestCodes.SIGNATURE_PAD, Activity.RESULT_CANCELED, null);
        assertEquals("19301", answer().getString("errorCode"));
    }

    @Test
    public void wechatPayWithoutWeChatAnswersUnpaid() throws Exception {
        Activity activity = newActivity();

        dispatch(new WechatPayOperation(activity), "wxPay", "{\"partnerId\":\"p1\",\"prepayId\":\"wx1\",\"timestamp\":1700000000}");
        JSONObject unpaid = answer();
        assertEquals("false", unpaid.getString("success"));
        assertEquals("40101", unpaid.getString("errorCode"));

        JSONObject none = call(new WechatPayOperation(activity), "wxPay", null);
        assertEquals(activity.getString(R.string.js_bridge_2), none.getString("error"));
    }

    @Test
    public void checkJsApiDeniesNamesNoModuleServesAndNeedsTheList() throws Exception {
        Activity activity = newActivity();

        JSONObject data = call(new JsApiListOperation(activity), "checkJsApi", "{\"jsApiList\":[\"nope\"]}").getJSONObject("data");
        assertFalse(data.getBoolean("nope"));
        newActivity();
        assertEquals("false", call(new JsApiListOperation(activity), "checkJsApi", "{}").getString("success"));
    }

    @Test
    public void networkTypeIsTheActiveNetwork() throws Exception {
        Activity activity = newActivity();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("wifi", call(new NetworkTypeOperation(activity), "getNetworkType", null).getJSONObject("data").getString("network_type"));

        newActivity();
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("none", call(new NetworkTypeOperation(activity), "getNetworkType", null).getJSONObject("data").getString("network_type"));
    }

    @Test
    public void switchCompanyOpensTheSwitchForTheEnterprise() throws Exception {
        Activity activity = newActivity();

        assertEquals("true", call(new SwitchEnterpriseOperation(activity), "switchCompany", "{\"eid\":\"e2\"}").getString("success"));
        Intent switched = null;
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (SwitchCompanyActivity.class.getName().equals(started.getComponent().getClassName())) {
                switched = started;
            }
        }
        assertEquals("e2", switched.getStringExtra("networkid"));

        newActivity();
        assertEquals(activity.getString(R.string.js_bridge_2), call(new SwitchEnterpriseOperation(activity), "switchCompany", "{}").getString("error"));
    }

    @Test
    public void joinBandCallbackSwitchesToTheJoinedEnterpriseAndCloses() throws Exception {
        Activity activity = newActivity();

        call(new ResultFinishOperation(activity), "joinBandCallback", "{\"success\":true,\"data\":{\"eId\":\"e3\"}}");
        assertEquals("e3", shadowOf(activity).getNextStartedActivity().getStringExtra("networkid"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void gotoChatRejectsAnUnknownPerson() throws Exception {
        Activity activity = newActivity();

        assertEquals(activity.getString(R.string.js_bridge_3), call(new OpenChatOperation(activity), "gotoChat", "{\"userId\":\"nobody\"}").getString("error"));
        newActivity();
        assertEquals(activity.getString(R.string.js_bridge_2), call(new OpenChatOperation(activity), "gotoChat", "{}").getString("error"));
    }

    @Test
    public void phoneInfoFailsForAPhoneTheGuideDoesNotName() throws Exception {
        Activity activity = newActivity();

        JSONObject answer = waitFor(new PhoneInfoOperation(activity), "getPhoneOSInfo", null);
        assertEquals("false", answer.getString("success"));
        assertFalse(answer.has("data"));
    }

    @Test
    public void featuresAnswerTheFlagsAsked() throws Exception {
        Activity activity = newActivity();

        JSONObject data = waitFor(new FeatureQueryOperation(activity), "getFeatures", "{\"features\":[\"ext\",\"nope\"]}").getJSONObject("data");
        assertEquals(0, data.getInt("ext"));
        assertFalse(data.has("nope"));
    }

    @Test
    public void reloadWebViewReloadsThePage() throws Exception {
        Activity activity = newActivity();

        call(new ReloadUrlOperation(activity), "reloadWebView", "{}");
        assertEquals(1, shadowOf(page).getReloadInvocations());
    }

    @Test
    public void loadUrlOpensTheUrlInAWebScreen() throws Exception {
        Activity activity = newActivity();

        assertEquals("true", call(new OpenUrlOperation(activity), "loadUrl", "{\"url\":\"https://example.com/a\",\"title\":\"A\"}").getString("success"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://example.com/a", started.getStringExtra(WebActivity.EXTRA_URL));

        newActivity();
        assertEquals(activity.getString(R.string.js_bridge_2), call(new OpenUrlOperation(activity), "loadUrl", "{}").getString("error"));
    }

    @Test
    public void companyRenameAnswersTheNewNameTheScreenReturns() throws Exception {
        Activity activity = newActivity();

        call(new ChangeOrgNameOperation(activity), "companyRename", "{}");
        assertEquals(SetNavorgNameActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        results.onActivityResult(RequestCodes.CHANGE_ORG_NAME, Activity.RESULT_OK, new Intent()
                .putExtra("result_change_name_errorcode", 14300).putExtra("result_change_name_newname", "Acme 2"));
        assertEquals("Acme 2", answer().getJSONObject("data").getString("name"));
    }

    @Test
    public void selectGroupsAnswersTheGroupsPicked() throws Exception {
        Activity activity = newActivity();

        call(new SelectGroupsOperation(activity), "selectGroups", "{\"isMulti\":true,\"keyword\":\"ops\"}");
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(GroupSelectListActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("ops", started.getStringExtra("keyword"));
        PersonDetail group = new PersonDetail();
        group.id = "g1";
        group.name = "Ops";
        PersonSelectionHolder.getInstance().setData(new ArrayList<>(java.util.Collections.singletonList(group)));
        results.onActivityResult(1, Activity.RESULT_OK, new Intent());
        JSONObject picked = answer().getJSONObject("data").getJSONArray("groups").getJSONObject(0);
        assertEquals("g1", picked.getString("groupId"));
        assertEquals("Ops", picked.getString("groupName"));
    }

    @Test
    public void localFunctionOpensTheNamedModule() throws Exception {
        Activity activity = newActivity();

        assertEquals("true", call(new OpenModuleOperation(activity), "localFunction", "{\"name\":\"signin\"}").getString("success"));
        newActivity();
        assertEquals(activity.getString(R.string.js_bridge_2), call(new OpenModuleOperation(activity), "localFunction", "{}").getString("error"));
    }

    @Test
    public void localImageDataRefusesPathsOutsideTheAppAndMissingFiles() throws Exception {
        Activity activity = newActivity();

        assertEquals(activity.getString(R.string.js_bridge_2), waitFor(new LocalImageDataOperation(activity), "getLocalImgData", "{\"localId\":\"../../x.png\"}").getString("error"));
        newActivity();
        assertEquals(activity.getString(R.string.local_file_not_exist), waitFor(new LocalImageDataOperation(activity), "getLocalImgData", "{\"localId\":\"none.png\"}").getString("error"));
    }

    @Test
    public void selectPersonsInGroupNeedsTheGroup() throws Exception {
        Activity activity = newActivity();

        assertEquals(activity.getString(R.string.groudid_can_not_empty), waitFor(new SelectPersonOperation2(activity), "selectPersonsInGroup", "{\"limitCount\":2}").getString("error"));
    }

    /** Starts the stand-in server and signs in as the sign-in screen does. */
    private static StandInServer signedInServer() throws Exception {
        StandInServer server = new StandInServer(new File("stubs/server/users.json")).start(0);
        OpenEndpoint.pointAt(server.getBaseUrl());
        BaseLoginRequest.LoginResult login = NetManager.getInstance()
                .performRequest(new PasswordLoginRequest("13800000001", "north-2024", null)).getResult();
        NetManager.getInstance().setTokenWithSecret(login.token, login.tokenSecret);
        return server;
    }

    /** Opens the department screen the operation started and waits for count departments. */
    private DepartmentSelectActivity departmentScreen(Activity activity, int count) throws Exception {
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        DepartmentSelectActivity screen = Robolectric.buildActivity(DepartmentSelectActivity.class, started).setup().get();
        ListView list = screen.findViewById(R.id.lv_department_select);
        OpenEndpoint.await(() -> list.getCount() == count);
        return screen;
    }

    @Test
    public void selectOrgAnswersTheDepartmentPickedOrTheCancel() throws Exception {
        StandInServer server = signedInServer();
        try {
            Activity activity = newActivity();
            call(new DepartmentSelectOperation(activity), "selectOrg", "{}");
            DepartmentSelectActivity screen = departmentScreen(activity, 3);
            ListView list = screen.findViewById(R.id.lv_department_select);
            // Engineering, Management, Sales
            shadowOf(list).performItemClick(2);
            results.onActivityResult(RequestCodes.REQUEST_DEPARTMENT_SELECT, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
            assertEquals("org-sales", answer().getJSONObject("data").getJSONArray("orgids").getString(0));

            newActivity();
            call(new DepartmentSelectOperation(activity), "selectOrg", "{}");
            results.onActivityResult(RequestCodes.REQUEST_DEPARTMENT_SELECT, Activity.RESULT_CANCELED, null);
            assertEquals(activity.getString(R.string.user_cancel), answer().getString("error"));
        } finally {
            NetManager.getInstance().setTokenWithSecret(null, null);
            server.stop();
        }
    }

    @Test
    public void selectDeptsAnswersTheDepartmentsCheckedLeavingOutTheBlacklist() throws Exception {
        StandInServer server = signedInServer();
        try {
            Activity activity = newActivity();
            call(new SelectDepartmentOperation2(activity), "selectDepts", "{\"isMulti\":true,\"blacklist\":[\"org-management\"]}");
            DepartmentSelectActivity screen = departmentScreen(activity, 2);
            ListView list = screen.findViewById(R.id.lv_department_select);
            shadowOf(list).performItemClick(0);
            shadowOf(list).performItemClick(1);
            screen.findViewById(R.id.btn_department_select_confirm).performClick();
            results.onActivityResult(RequestCodes.DEPARTMENT_SELECT, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
            org.json.JSONArray persons = answer().getJSONObject("data").getJSONArray("persons");
            assertEquals(2, persons.length());
            assertEquals("org-engineering", persons.getJSONObject(0).getString("orgId"));
            assertEquals("Sales", persons.getJSONObject(1).getString("name"));
        } finally {
            NetManager.getInstance().setTokenWithSecret(null, null);
            server.stop();
        }
    }

    @Test
    public void selectBusinessUnitsAnswersTheUnitsCheckedStartingFromThoseGiven() throws Exception {
        StandInServer server = signedInServer();
        try {
            Activity activity = newActivity();
            call(new SelectOrgOperation(activity), "selectBusinessUnits",
                    "{\"isMulti\":true,\"selectBusinessUnits\":[{\"orgId\":\"org-sales\",\"orgName\":\"Sales\"}]}");
            DepartmentSelectActivity screen = departmentScreen(activity, 3);
            ListView list = screen.findViewById(R.id.lv_department_select);
            assertTrue(list.isItemChecked(2));
            shadowOf(list).performItemClick(0);
            screen.findViewById(R.id.btn_department_select_confirm).performClick();
            results.onActivityResult(RequestCodes.REQUEST_SELECT_DEPT, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
            org.json.JSONArray orgs = answer().getJSONObject("data").getJSONArray("orgs");
            assertEquals("Engineering", orgs.getJSONObject(0).getString("orgName"));
            assertEquals("org-sales", orgs.getJSONObject(1).getString("orgId"));
        } finally {
            NetManager.getInstance().setTokenWithSecret(null, null);
            server.stop();
        }
    }

    @Test
    public void selectDiyOrgOffersThePageListOrFailsWithoutIt() throws Exception {
        Activity activity = newActivity();
        call(new SelectDepartmentOperation(activity), "selectDIYOrg",
                "{\"originalData\":[{\"id\":\"d1\",\"name\":\"North\"},{\"id\":\"d2\",\"name\":\"South\"}]}");
        DepartmentSelectActivity screen = departmentScreen(activity, 2);
        shadowOf((ListView) screen.findViewById(R.id.lv_department_select)).performItemClick(1);
        results.onActivityResult(RequestCodes.SELECT_DEPARTMENT, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        JSONObject picked = answer().getJSONObject("data").getJSONArray("orgs").getJSONObject(0);
        assertEquals("d2", picked.getString("orgId"));
        assertEquals("South", picked.getString("name"));

        newActivity();
        assertEquals("false", call(new SelectDepartmentOperation(activity), "selectDIYOrg", "{}").getString("success"));
    }

    @Test
    public void selectOrgsAnswersAnEmptyListWhenNothingIsChecked() throws Exception {
        StandInServer server = signedInServer();
        try {
            Activity activity = newActivity();
            call(new SelectDeptOperation(activity), "selectOrgs", "{\"isMulti\":true,\"isAllowEmpty\":true}");
            DepartmentSelectActivity screen = departmentScreen(activity, 3);
            screen.findViewById(R.id.btn_department_select_confirm).performClick();
            results.onActivityResult(RequestCodes.SELECT_DEPT, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
            JSONObject answer = answer();
            assertEquals("true", answer.getString("success"));
            assertEquals(0, answer.getJSONObject("data").getJSONArray("orgs").length());
        } finally {
            NetManager.getInstance().setTokenWithSecret(null, null);
            server.stop();
        }
    }

    @Test
    public void orgManageOpensTheEditorForAdminsOnly() throws Exception {
        boolean admin = Me.get().isAdmin;
        try {
            Activity activity = newActivity();
            Me.get().isAdmin = false;
            JSONObject refused = call(new OrgStructureOperation(activity), "orgManage", "{}");
            assertEquals("13501", refused.getString("errorCode"));
            assertEquals(activity.getString(R.string.without_admin_permission), refused.getString("error"));

            newActivity();
            Me.get().isAdmin = true;
            assertNull(call(new OrgStructureOperation(activity), "orgManage", "{}"));
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(com.galvonex.contact.navorg.OrganStructureActivity.class.getName(), started.getComponent().getClassName());
            assertTrue(started.getBooleanExtra("intent_is_editModel", false));
        } finally {
            Me.get().isAdmin = admin;
        }
    }

    @Test
    public void setDepartmentHeaderAnswersThePersonsPickedInTheDepartment() throws Exception {
        StandInServer server = signedInServer();
        try {
            Activity activity = newActivity();
            assertEquals(activity.getString(R.string.params_orgId_empty),
                    call(new SetDeptHeaderOperation(activity), "setDepartmentHeader", "{}").getString("error"));

            newActivity();
            call(new SetDeptHeaderOperation(activity), "setDepartmentHeader", "{\"orgId\":\"org-sales\"}");
            Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
            com.galvonex.contact.navorg.OrganStructureActivity screen = Robolectric
                    .buildActivity(com.galvonex.contact.navorg.OrganStructureActivity.class, started).setup().get();
            ListView list = screen.findViewById(R.id.lv_organ_structure);
            OpenEndpoint.await(() -> list.getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE && list.getCount() == 1);
            shadowOf(list).performItemClick(0);
            screen.findViewById(R.id.btn_organ_structure_confirm).performClick();
            results.onActivityResult(RequestCodes.SET_DEPT_HEADER, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
            JSONObject data = answer().getJSONObject("data");
            assertEquals("Sales", data.getString("orgName"));
            assertEquals("u-1002", data.getJSONArray("headers").getJSONObject(0).getString("personId"));
        } finally {
            NetManager.getInstance().setTokenWithSecret(null, null);
            server.stop();
        }
    }

    @Test
    public void selectPersonsInOrgAnswersThePersonPickedInTheGivenDepartment() throws Exception {
        StandInServer server = signedInServer();
        try {
            Activity activity = newActivity();
            call(new SelectOrgPersonsOperation(activity), "selectPersonsInOrg", "{\"isMulti\":false,\"orgId\":\"org-engineering\"}");
            Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
            com.galvonex.contact.navorg.OrganStructureActivity screen = Robolectric
                    .buildActivity(com.galvonex.contact.navorg.OrganStructureActivity.class, started).setup().get();
            ListView list = screen.findViewById(R.id.lv_organ_structure);
            OpenEndpoint.await(() -> list.getChoiceMode() == ListView.CHOICE_MODE_SINGLE && list.getCount() == 1);
            shadowOf(list).performItemClick(0);
            results.onActivityResult(RequestCodes.ORG_PERSON_REQUEST, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
            JSONObject person = answer().getJSONObject("data").getJSONArray("persons").getJSONObject(0);
            assertEquals("o-1003", person.getString("openId"));
            assertEquals("Zhou Min", person.getString("name"));
            assertNull(PersonSelectionHolder.getInstance().getSelected());
        } finally {
            NetManager.getInstance().setTokenWithSecret(null, null);
            server.stop();
        }
    }

    @Test
    public void selectConcernPersonsAnswersThePersonsPickedInADepartment() throws Exception {
        StandInServer server = signedInServer();
        if (ServiceLocator.getInstance().getService(ICareService.NAME) == null) {
            ServiceLocator.getInstance().register(ICareService.NAME, new PlainCare());
        }
        try {
            Activity activity = newActivity();
            dispatch(new SelectConcernPersonsOperation(activity), "selectConcernPersons", "{\"isMulti\":true}");
            OpenEndpoint.await(() -> {
                shadowOf(Looper.getMainLooper()).idle();
                return shadowOf(activity).peekNextStartedActivityForResult() != null;
            });
            Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
            com.galvonex.contact.navorg.OrganStructureActivity screen = Robolectric
                    .buildActivity(com.galvonex.contact.navorg.OrganStructureActivity.class, started).setup().get();
            ListView list = screen.findViewById(R.id.lv_organ_structure);
            OpenEndpoint.await(() -> list.getCount() == 3);
            // Engineering, Management, Sales
            shadowOf(list).performItemClick(2);
            OpenEndpoint.await(() -> list.getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE && list.getCount() == 1);
            shadowOf(list).performItemClick(0);
            screen.findViewById(R.id.btn_organ_structure_confirm).performClick();
            results.onActivityResult(RequestCodes.SELECT_CONCERN_PERSONS, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
            assertEquals("o-1002", answer().getJSONObject("data").getJSONArray("persons").getJSONObject(0).getString("openId"));
            assertNull(PersonSelectionHolder.getInstance().getData());
        } finally {
            NetManager.getInstance().setTokenWithSecret(null, null);
            server.stop();
        }
    }

    @Test
    public void personInfoAndExtPersonInfoOpenThePersonOfTheOpenId() throws Exception {
        StandInServer server = OpenEndpoint.standIn();
        OpenEndpoint.signIn("13800000001", "north-2024");
        try {
            Activity activity = newActivity();
            call(new PersonDetailOperation(activity), "personInfo", "{\"openId\":\"o-1002\"}");
            OpenEndpoint.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(XTUserInfoFragmentNewActivity.class.getName(), started.getComponent().getClassName());
            // a person of another eid than the user's is opened by user id + suffix
            assertEquals("u-1002_ext", started.getStringExtra("userId"));

            newActivity();
            call(new OpenUserInfoOperation(activity), "extPersonInfo", "{\"openId\":\"o-1003\"}");
            OpenEndpoint.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
            assertEquals("u-1003_ext", shadowOf(activity).getNextStartedActivity().getStringExtra("userId"));
            // an id that already carries the suffix opens without asking the server
            call(new PersonDetailOperation(activity), "personInfo", "{\"openId\":\"u-1001_ext\"}");
            assertEquals("u-1001_ext", shadowOf(activity).getNextStartedActivity().getStringExtra("userId"));
        } finally {
            OpenEndpoint.signOut();
            server.stop();
        }
    }

    @Test
    public void selectPersonAnswersThePersonsPickedOrTheCancel() throws Exception {
        Activity activity = newActivity();

        call(new SelectPersonOperation(activity), "selectPerson", "{\"isMulti\":true}");
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PersonContactsSelectActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("is_multiple_choice", false));
        PersonDetail picked = new PersonDetail();
        picked.id = "u-1002";
        picked.name = "Chen Jie";
        PersonSelectionHolder.getInstance().setData(new ArrayList<>(java.util.Collections.singletonList(picked)));
        results.onActivityResult(RequestCodes.SELECT_PERSON, Activity.RESULT_OK, new Intent());
        JSONObject person = answer().getJSONObject("data").getJSONArray("persons").getJSONObject(0);
        assertEquals("u-1002", person.getString("personId"));
        assertEquals("Chen Jie", person.getString("personName"));
        assertNull(PersonSelectionHolder.getInstance().getData());

        newActivity();
        call(new SelectPersonOperation(activity), "selectPerson", "{}");
        results.onActivityResult(RequestCodes.SELECT_PERSON, Activity.RESULT_CANCELED, null);
        assertEquals(activity.getString(R.string.user_cancel), answer().getString("error"));
    }

    @Test
    public void selectPersonsAnswersThePickedPersonsWithTheirEmails() throws Exception {
        StandInServer server = OpenEndpoint.standIn();
        OpenEndpoint.signIn("13800000001", "north-2024");
        try {
            Activity activity = newActivity();
            call(new PersonSelectOperation(activity), "selectPersons", "{\"isMulti\":true,\"needEmail\":true,\"whitelist\":[\"o-1003\"]}");
            Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(PersonContactsSelectActivity.class.getName(), started.getComponent().getClassName());
            PersonDetail picked = new PersonDetail();
            picked.id = "u-1002";
            PersonSelectionHolder.getInstance().setData(new ArrayList<>(java.util.Collections.singletonList(picked)));
            results.onActivityResult(RequestCodes.SELECT_PERSONS, Activity.RESULT_OK,
                    new Intent().putExtra("extra_whitelist_lightapp", started.getStringArrayListExtra("extra_whitelist_lightapp")));
            // the whitelisted open id first, then the picked person read from the server for his e-mail
            org.json.JSONArray persons = waitAnswer().getJSONObject("data").getJSONArray("persons");
            assertEquals("o-1003", persons.getJSONObject(0).getString("openId"));
            assertEquals("chen.jie@northwind.example", persons.getJSONObject(1).getString("email"));
        } finally {
            OpenEndpoint.signOut();
            server.stop();
        }
    }

    @Test
    public void selectPersonsRefusesMoreThanThePageAllows() throws Exception {
        for (String[] p : new String[][]{{"u-1002", "Chen Jie"}, {"u-1003", "Zhou Min"}}) {
            PersonDetail person = new PersonDetail();
            person.id = p[0];
            person.name = p[1];
            person.oid = "o" + p[0].substring(1);
            com.melvenix.android.dao.PersonDao.getInstance().savePerson(person);
        }
        Activity activity = newActivity();
        dispatch(new PersonSelectOperation(activity), "selectPersons", "{\"isMulti\":true,\"maxSelect\":1}");
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(PersonContactsSelectActivity.class, started).setup().get();
        ListView list = find(picker.getWindow().getDecorView(), ListView.class);
        OpenEndpoint.await(() -> list.getCount() > 0);
        for (int i = 0; i < list.getCount(); i++) {
            String name = ((TextView) list.getAdapter().getView(i, null, list)).getText().toString();
            if (name.equals("Chen Jie") || name.equals("Zhou Min")) {
                shadowOf(list).performItemClick(i);
            }
        }
        // the second pick is one too many
        assertEquals(picker.getString(R.string.contact_choose_members_limit, 1),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        picker.findViewById(R.id.btn_person_contacts_select_confirm).performClick();
        results.onActivityResult(RequestCodes.SELECT_PERSONS, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        org.json.JSONArray persons = answer().getJSONObject("data").getJSONArray("persons");
        assertEquals(1, persons.length());
        assertEquals("Chen Jie", persons.getJSONObject(0).getString("name"));
    }

    @Test
    public void selectPersonsInRoleAnswersTheRoleMembersPicked() throws Exception {
        StandInServer server = OpenEndpoint.standIn();
        OpenEndpoint.signIn("13800000001", "north-2024");
        try {
            Activity activity = newActivity();
            call(new SelectRolePersonsOperation(activity), "selectPersonsInRole",
                    "{\"isMulti\":true,\"isShowMe\":true,\"showSelectedRoles\":true,\"selectedRoleIds\":\"role-admin\"}");
            Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
            Activity screen = Robolectric.buildActivity(PersonContactRolesActivity.class, started).setup().get();
            ListView list = find(screen.getWindow().getDecorView(), ListView.class);
            OpenEndpoint.await(() -> list.getCount() == 1);
            shadowOf(list).performItemClick(0);
            find(screen.getWindow().getDecorView(), Button.class).performClick();
            results.onActivityResult(RequestCodes.ROLE_PERSON_REQUEST, shadowOf(screen).getResultCode(), null);
            JSONObject person = answer().getJSONObject("data").getJSONArray("persons").getJSONObject(0);
            assertEquals("o-1001", person.getString("openId"));
            assertEquals("Lin Wei", person.getString("name"));
        } finally {
            OpenEndpoint.signOut();
            server.stop();
        }
    }

    @Test
    public void fetchAvatarAnswersThePickedPhotoAsBase64() throws Exception {
        if (ServiceLocator.getInstance().getService(ICareService.NAME) == null) {
            ServiceLocator.getInstance().register(ICareService.NAME, new PlainCare());
        }
        Activity activity = newActivity();
        File photo = tmp.newFile("avatar.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }

        assertNull(call(new ChooseImageOperation2(activity), "fetchAvatar", null));
        ListView choices = ShadowAlertDialog.getLatestAlertDialog().getListView();
        choices.performItemClick(choices.getChildAt(1), 1, 1);
        org.robolectric.shadows.ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RequestCodes.REQUEST_MEDIA_PICK, picker.requestCode);
        ArrayList<com.galvonex.mediapicker.bean.BMediaFile> picked = new ArrayList<>();
        picked.add(new com.galvonex.mediapicker.bean.BMediaFile(photo.getAbsolutePath()));
        results.onActivityResult(RequestCodes.REQUEST_MEDIA_PICK, Activity.RESULT_OK,
                new Intent().putExtra("EXTRA_MEDIA_PICK_DATA", picked));
        JSONObject data = waitAnswer().getJSONObject("data");
        assertEquals("jpg", data.getString("fileExt"));
        assertTrue(data.getString("fileData").length() > 0);
    }

    /** Care mode off: dialogs and resources stay as they are. */
    private static class PlainCare implements ICareService {
        @Override
        public boolean isBigCareEnable() {
            return false;
        }

        @Override
        public boolean isEnable() {
            return false;
        }

        @Override
        public float currentZoom() {
            return 1f;
        }

        @Override
        public float assistZoom(float value, float zoom) {
            return value;
        }

        @Override
        public Resources assistResource(Resources resources, AttendEvent iCareActivity) {
            return resources;
        }

        @Override
        public void revertResource(Resources resources) {
        }

        @Override
        public float normalDensity() {
            return 1f;
        }

        @Override
        public void onActivityCreated(Activity activity) {
        }

        @Override
        public boolean assistAlertDialog(Dialog dialog) {
            return false;
        }
    }

    @Test
    public void groupAppSortOpensTheBoardWhoseSavedOrderTheServerKeeps() throws Exception {
        StandInServer server = signedInServer();
        try {
            List<AppConfigItem> apps = new ArrayList<>();
            for (int i = 1; i <= 3; i++) {
                AppConfigItem app = new AppConfigItem();
                app.setGroupAppFID("panel-app-" + i);
                app.setAppName("App " + i);
                app.setIconUrl("app_img_app_normal");
                apps.add(app);
            }
            AppListCacheItem.bulkInsertDB(apps);
            Activity activity = newActivity();
            dispatch(new ChatAppSortOperation(activity), "groupAppSort", "{\"groupId\":\"g1\",\"groupType\":\"1\",\"groupRange\":\"2\"}");
            Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
            ChatAppSortActivity screen = Robolectric.buildActivity(ChatAppSortActivity.class, started).setup().get();
            BoardView board = screen.findViewById(R.id.board_view);
            OpenEndpoint.await(() -> board.getColumnCount() == 1);
            assertEquals(3, board.getSortApps().size());

            TitleBar titleBar = screen.findViewById(R.id.titlebar);
            titleBar.getTopRightBtn().performClick();
            board.getAdapter(0).swapItems(0, 2);
            titleBar.getTopRightBtn().performClick();
            OpenEndpoint.await(() -> !board.isEditMode());
            QueryAppConfigByGroupIdV2 query = new QueryAppConfigByGroupIdV2(null);
            query.setParam("g1", "1", "2");
            assertEquals("panel-app-3", NetManager.getInstance().performRequest(query).getResult().appList.get(0).getGroupAppFID());

            screen.finish();
            results.onActivityResult(RequestCodes.CHAT_APP_SORT, shadowOf(screen).getResultCode(), null);
            assertTrue(answer().getBoolean("success"));
        } finally {
            AppListCacheItem.deleteAllThenBulkInsertDB(new ArrayList<>());
            NetManager.getInstance().setTokenWithSecret(null, null);
            server.stop();
        }
    }
}

package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.dornemex.eas.eclite.support.net.NetworkExecutor;
import com.sun.net.httpserver.HttpServer;
import com.galvonex.contact.domain.RoleInfo;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.todonoticenew.TodoNoticeActivity;
import com.galvonex.contact.role.activitys.RoleGroupsMainActivity;
import com.yhej.yzj.R;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.jsbridge.JsBridgeEventsTest.PageView;
import app.AppContext;
import bluetooth.ActivityResultHandler;
import picker.MediaPickerActivity;
import server.StandInServer;
import testing.OpenEndpoint;
import container.NonClosablePage;
import pc.JsResponse;
import titlebar.TitleBar;
import vc.InterceptHandler;
import vc.LightAppContext;
import vc.TitleBarController;
import webview.IKeepScreenOn;

/**
 * Light app bridge operations run as the page calls them: a "xuntong:function:callbackId:json"
 * url dispatched to the operation, the answer read from the script the page receives.
 */
@RunWith(RobolectricTestRunner.class)
public class LightAppOperationsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private PageView page;
    private final ActivityResultHandler results = new ActivityResultHandler();

    private Activity newActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        page = new PageView(activity);
        activity.setContentView(page);
        return activity;
    }

    /** Dispatches the call and returns the answer object the page got, or null if none came. */
    private JSONObject call(BaseJsOperation op, String function, String params) throws Exception {
        op.setHostContext(page);
        op.setLifecycleListener(results);
        String url = "xuntong:" + function + ":5" + (params == null ? "" : ":" + Uri.encode(params));
        op.dispatch(url, function, "5");
        return answer();
    }

    /** The last answer the page got, or null if none came. */
    private JSONObject answer() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        String script = shadowOf(page).getLastEvaluatedJavascript();
        if (script == null) {
            return null;
        }
        String head = "javascript:XuntongJSBridge.handleMessageFromXT(5,";
        assertTrue(script, script.startsWith(head));
        return new JSONObject(script.substring(head.length(), script.lastIndexOf(',')));
    }

    /** Like call, for operations that answer after a request on a worker thread. */
    private JSONObject callAndWait(BaseJsOperation op, String function, String params) throws Exception {
        op.setHostContext(page);
        op.setLifecycleListener(new ActivityResultHandler());
        op.dispatch("xuntong:" + function + ":5" + (params == null ? "" : ":" + Uri.encode(params)), function, "5");
        return waitAnswer();
    }

    /** Waits for an answer the page gets from a worker thread's result. */
    private JSONObject waitAnswer() throws Exception {
        String head = "javascript:XuntongJSBridge.handleMessageFromXT(5,";
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String script = shadowOf(page).getLastEvaluatedJavascript();
            if (script != null) {
                return new JSONObject(script.substring(head.length(), script.lastIndexOf(',')));
            }
            Thread.sleep(10);
        }
        return null;
    }

    @Test
    public void adminOpenIdsComeFromTheServerForTheUsersNetwork() throws Exception {
        final List<String> forms = new ArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/mcloud/admin/getAdminOpenIds", exchange -> {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            forms.add(form);
            String body = form.contains("networkId=n1") ? "{\"success\":true,\"data\":[\"o1\",\"o2\"]}"
                    : "{\"success\":true,\"data\":[]}";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        try {
            NetworkExecutor.setEndpoint("http://127.0.0.1:" + server.getAddress().getPort());
            Activity activity = newActivity();
            // UserPrefs reads through the application context the app keeps.
            SharedPreferences prefs = AppContext.getContext().getSharedPreferences("user_prefs", Context.MODE_PRIVATE);

            prefs.edit().putString("network", "n1").commit();
            JSONObject found = callAndWait(new AdminOpenIdOperation(activity), "getAdminOpenId", null);
            assertEquals("networkId=n1", forms.get(0));
            assertEquals("o1,o2", found.getJSONObject("data").getString("adminOpenIds"));

            newActivity();
            prefs.edit().putString("network", "n2").commit();
            JSONObject none = callAndWait(new AdminOpenIdOperation(activity), "getAdminOpenId", null);
            assertEquals("false", none.getString("success"));
            assertEquals(activity.getString(R.string.js_bridge_10), none.getString("error"));
        } finally {
            NetworkExecutor.setEndpoint(null);
            server.stop(0);
        }
    }

    private static RoleInfo role(String id, String name, String count) {
        RoleInfo role = new RoleInfo();
        role.setId(id);
        role.setRolename(name);
        role.setPersonCount(count);
        return role;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void selectRolesOpensPickerAndAnswersWithPickedRoles() throws Exception {
        Activity activity = newActivity();

        assertNull(call(new SelectRolesOperation(activity), "selectRoles",
                "{\"selected\":[{\"roleId\":\"r1\",\"roleName\":\"Finance\",\"personCount\":3}],"
                        + "\"ignore\":[{\"roleId\":\"r9\",\"roleName\":\"Old\"}],\"isMulti\":true}"));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RequestCodes.REQUEST_SELECT_ROLES, started.requestCode);
        assertEquals(RoleGroupsMainActivity.class.getName(), started.intent.getComponent().getClassName());
        ArrayList<RoleInfo> white = (ArrayList<RoleInfo>) started.intent.getSerializableExtra("intent_white_list");
        assertEquals("Finance", white.get(0).getRolename());
        assertEquals("3", white.get(0).getPersonCount());
        assertEquals("r9", ((ArrayList<RoleInfo>) started.intent.getSerializableExtra("intent_black_list")).get(0).getId());
        assertTrue(started.intent.getBooleanExtra("intent_ismulti", false));
        assertEquals("SYS", started.intent.getStringExtra("intent_req_appids"));

        ArrayList<RoleInfo> picked = new ArrayList<>();
        picked.add(role("r2", "Sales", "12"));
        results.onActivityResult(RequestCodes.REQUEST_SELECT_ROLES, Activity.RESULT_OK,
                new Intent().putExtra("intent_selected_back", picked));
        JSONObject answer = answer().getJSONObject("data").getJSONArray("roles").getJSONObject(0);
        assertEquals("r2", answer.getString("roleId"));
        assertEquals("Sales", answer.getString("roleName"));
        assertEquals(12, answer.getInt("personCount"));

        newActivity();
        call(new SelectRolesOperation(activity), "selectRoles", "{\"isMulti\":false}");
        results.onActivityResult(RequestCodes.REQUEST_SELECT_ROLES, Activity.RESULT_CANCELED, null);
        assertEquals(activity.getString(R.string.user_cancel), answer().getString("error"));
    }

    @Test
    public void selectPhotoPicksUploadsAndAnswersRemoteUrls() throws Exception {
        final List<String> uploads = new ArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/docrest/file/uploadfile", exchange -> {
            uploads.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
            byte[] bytes = ("{\"success\":true,\"data\":{\"fileId\":\"files/f" + uploads.size() + "\"}}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        try {
            NetworkExecutor.setEndpoint("http://127.0.0.1:" + server.getAddress().getPort());
            Activity activity = newActivity();
            LightAppContext app = () -> "app42";

            assertNull(call(new ImagePickOperation(activity, app), "selectPhoto", "{\"maxSelectCount\":3}"));
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(RequestCodes.IMAGE_PICK, started.requestCode);
            assertEquals(MediaPickerActivity.class.getName(), started.intent.getComponent().getClassName());
            assertEquals(3, started.intent.getIntExtra("EXTRA_MAX_COUNT", 0));

            File photo = tmp.newFile("p1.jpg");
            java.nio.file.Files.write(photo.toPath(), new byte[]{1, 2, 3});
            ArrayList<BMediaFile> picked = new ArrayList<>();
            picked.add(new BMediaFile(photo.getAbsolutePath()));
            results.onActivityResult(RequestCodes.IMAGE_PICK, Activity.RESULT_OK, new Intent()
                    .putExtra("EXTRA_MEDIA_PICK_DATA", picked).putExtra("EXTRA_OPEN_ORIGIN", true));
            JSONObject answer = waitAnswer();
            assertEquals("true", answer.getString("success"));
            assertEquals(AppContext.getBaseUrl() + "/files/f1?bizType=imagebridge",
                    answer.getJSONObject("data").getJSONArray("urls").getString(0));
            assertTrue(uploads.get(0).contains("imagebridge"));
            assertTrue(uploads.get(0).contains("app42"));

            newActivity();
            call(new ImagePickOperation(activity, app), "selectPhoto", "{}");
            results.onActivityResult(RequestCodes.IMAGE_PICK, Activity.RESULT_CANCELED, null);
            JSONObject cancelled = answer();
            assertEquals("14401", cancelled.getString("errorCode"));
        } finally {
            NetworkExecutor.setEndpoint(null);
            server.stop(0);
        }
    }

    @Test
    public void openTodoNoticeShowsTheListOfTheType() throws Exception {
        Activity activity = newActivity();

        JSONObject answer = call(new OpenTodoNoticeOperation(activity), "openTodoNotice", "{\"todoType\":1}");
        assertEquals("true", answer.getString("success"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(TodoNoticeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("intent_key_todo_type", 0));

        JSONObject noParams = call(new OpenTodoNoticeOperation(activity), "openTodoNotice", null);
        assertEquals(activity.getString(R.string.js_bridge_2), noParams.getString("error"));
    }

    @Test
    public void languageIsAnsweredAsChinese() throws Exception {
        Activity activity = newActivity();

        JSONObject answer = call(new GetLanguageOperation(activity), "getLanguage", null);
        assertEquals("zh-CN", answer.getJSONObject("data").getString("language"));
    }

    @Test
    public void schemeCheckAsksTheHostChecker() throws Exception {
        Activity activity = newActivity();
        SchemeCheckOperation.SchemeChecker checker = "weixin"::equals;

        JSONObject known = call(new SchemeCheckOperation(activity, checker), "checkScheme", "{\"scheme\":\"weixin\"}");
        assertEquals("true", known.getString("success"));
        JSONObject unknown = call(new SchemeCheckOperation(activity, checker), "checkScheme", "{\"scheme\":\"alipay\"}");
        assertEquals("false", unknown.getString("success"));
    }

    @Test
    public void touchSimulateTapsThePageAtTheGivenPoint() throws Exception {
        Activity activity = newActivity();
        final List<String> touches = new ArrayList<>();
        page.setOnTouchListener((v, event) -> {
            touches.add(event.getAction() + "@" + (int) event.getX() + "," + (int) event.getY());
            return true;
        });
        float density = activity.getResources().getDisplayMetrics().density;

        JSONObject answer = call(new TouchSimulateOperation(activity), "touchSimulate", "{\"x\":10,\"y\":20}");
        assertEquals("true", answer.getString("success"));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        int px = Math.round(10 * density);
        int py = Math.round(20 * density);
        assertEquals(MotionEvent.ACTION_DOWN + "@" + px + "," + py, touches.get(0));
        assertEquals(MotionEvent.ACTION_UP + "@" + px + "," + py, touches.get(1));
    }

    @Test
    public void localContactsAreTurnedOff() throws Exception {
        Activity activity = newActivity();

        JSONObject answer = call(new LocalContactOperation(activity), "getMobileContact", "{}");
        assertEquals(activity.getString(R.string.tip_local_contact_js_api_off), answer.getString("error"));
    }

    @Test
    public void interceptSwitchAndCheckGoToTheHost() throws Exception {
        Activity activity = newActivity();
        final List<String> seen = new ArrayList<>();
        InterceptHandler host = new InterceptHandler() {
            @Override
            public void setIntercept(boolean intercept, JsResponse response) {
                seen.add("set " + intercept);
                response.success(null);
            }

            @Override
            public void checkIntercept(boolean intercept, JsResponse response) {
                seen.add("check " + intercept);
                response.error("off");
            }
        };

        assertEquals("true", call(new InterceptSwitchOperation(activity, host), "interceptBack", "{\"intercept\":true}").getString("success"));
        assertEquals("off", call(new InterceptCheckOperation(activity, host), "checkIntercept", "{}").getString("error"));
        assertEquals("[set true, check true]", seen.toString());
    }

    @Test
    public void keepScreenOnIsSetOnTheHost() throws Exception {
        Activity activity = newActivity();
        final List<Boolean> states = new ArrayList<>();
        IKeepScreenOn host = states::add;

        assertEquals("true", call(new KeepScreenOnOperation(activity, host), "keepScreenOn", "{\"turnOn\":true}").getString("success"));
        assertEquals(Boolean.TRUE, states.get(0));
        JSONObject missing = call(new KeepScreenOnOperation(activity, host), "keepScreenOn", "{}");
        assertEquals(activity.getString(R.string.js_bridge_2), missing.getString("error"));
    }

    @Test
    public void titleBarTriggerRunsTheHostAction() throws Exception {
        Activity activity = newActivity();
        final List<String> triggered = new ArrayList<>();
        TitleBarController controller = () -> triggered.add("tap");

        assertEquals("true", call(new TitleBarOperation(activity, controller), "titleBar", null).getString("success"));
        assertEquals(1, triggered.size());
    }

    /** A host screen that closes only through its own flow. */
    public static class OwnFlowActivity extends Activity implements NonClosablePage {
    }

    @Test
    public void closeWebLeavesNonClosablePagesOpen() throws Exception {
        Activity plain = newActivity();
        call(new CloseWebOperation(plain), "closeWebView", null);
        assertTrue(plain.isFinishing());

        Activity own = Robolectric.buildActivity(OwnFlowActivity.class).setup().get();
        call(new CloseWebOperation(own), "closeWebView", null);
        assertFalse(own.isFinishing());
    }

    @Test
    public void orientationGoesToTheHostAndEchoesTheCallback() throws Exception {
        Activity activity = newActivity();
        final List<String> set = new ArrayList<>();
        OrientationOperation.OrientationCallback host = set::add;

        JSONObject answer = call(new OrientationOperation(activity, host), "setOrientation", "{\"orientation\":\"landscape\"}");
        assertEquals("landscape", set.get(0));
        assertEquals("5", answer.getJSONObject("data").getString("callBackId"));
    }

    @Test
    public void disabledLocalContactsAnswerTheError() throws Exception {
        Activity activity = newActivity();

        JSONObject answer = call(new LocalContactDisabledOperation(activity), "getMobileContact", "{}");
        assertEquals(activity.getString(R.string.tip_local_contact_js_api_off), answer.getString("error"));
    }

    @Test
    public void clipboardSetsAndReadsTextUrlEncoded() throws Exception {
        Activity activity = newActivity();

        JSONObject set = call(new ClipboardOperation(activity), "clipBoard", "{\"type\":\"setString\",\"string\":\"a b&c\"}");
        assertEquals("true", set.getString("success"));
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("a b&c", cm.getPrimaryClip().getItemAt(0).getText().toString());

        JSONObject get = call(new ClipboardOperation(activity), "clipBoard", "{\"type\":\"getString\"}");
        assertEquals("a+b%26c", get.getJSONObject("data").getString("string"));

        JSONObject bad = call(new ClipboardOperation(activity), "clipBoard", "{\"type\":\"clear\"}");
        assertEquals("false", bad.getString("success"));
        assertEquals(activity.getString(R.string.js_bridge_2), bad.getString("error"));
    }

    @Test
    public void closeFinishesHostAndAnswersSuccess() throws Exception {
        Activity activity = newActivity();

        JSONObject answer = call(new CloseOperation(activity), "close", null);

        assertTrue(activity.isFinishing());
        assertEquals("true", answer.getString("success"));
    }

    @Test
    public void callbackDataGoesToListenerOrFails() throws Exception {
        Activity activity = newActivity();
        final List<String> got = new ArrayList<>();
        CallbackDataOperation.CallbackDataListener listener = got::add;

        call(new CallbackDataOperation(activity, listener), "setCallBackData", "{\"callBackData\":\"picked:42\"}");
        assertEquals("picked:42", got.get(0));

        JSONObject none = call(new CallbackDataOperation(activity), "setCallBackData", "{\"callBackData\":\"x\"}");
        assertEquals("false", none.getString("success"));
    }

    @Test
    public void setTitleAndHideTitleBarReachTheHostBar() throws Exception {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.Theme_AppCompat_Light);
        final AppCompatActivity activity = controller.setup().get();
        page = new PageView(activity);
        activity.setContentView(page);
        final List<String> titles = new ArrayList<>();
        final com.melvenix.android.ui.view.TitleBar view = new com.melvenix.android.ui.view.TitleBar(activity);
        TitleBar bar = new TitleBar() {
            @Override
            public void setTitle(String title) {
                titles.add(title);
            }

            @Override
            public com.melvenix.android.ui.view.TitleBar getBar() {
                return view;
            }

            @Override
            public void setVisible(boolean visible) {
                titles.add("visible=" + visible);
            }
        };

        call(new SetTitleOperation(activity, bar), "setWebViewTitle", "{\"title\":\"Expenses\"}");
        assertEquals("Expenses", titles.get(0));

        call(new TitleBarHideOperation(activity, bar), "hideWebViewTitle", null);
        assertEquals(View.GONE, view.getVisibility());

        call(new TitleBarShowOperation(activity, bar), "showWebViewTitle", "{\"isShow\":true}");
        assertEquals("visible=true", titles.get(1));
    }

    @Test
    public void playLocalAudioChecksTheFile() throws Exception {
        Activity activity = newActivity();

        JSONObject missing = call(new PlayLocalAudioOperation(activity), "playVoice",
                "{\"localId\":\"" + new File(tmp.getRoot(), "none.amr").getAbsolutePath() + "\"}");
        assertEquals("false", missing.getString("success"));
        assertEquals(activity.getString(R.string.local_file_not_exist), missing.getString("error"));

        File voice = new File(config.ImageCompressConfig.getRecordDir(), "voice.amr");
        assertTrue(voice.createNewFile());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        JSONObject playing = call(new PlayLocalAudioOperation(activity), "playVoice",
                "{\"localId\":\"" + voice.getAbsolutePath() + "\"}");
        assertEquals("true", playing.getString("success"));
        assertEquals(1, playing.getJSONObject("data").getInt("playStatus"));
    }

    @Test
    public void tagOpensMiniAppOrRejectsEmptyTag() throws Exception {
        Activity activity = newActivity();

        JSONObject empty = call(new TagOperation(activity), "tag", "{\"tag\":\"\"}");
        assertEquals(activity.getString(R.string.params_empty), empty.getString("error"));

        call(new TagOperation(activity), "tag", "{\"tag\":\"todo\"}");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.galvonex.web.miniapp.MiniAppActivity", started.getComponent().getClassName());
        assertEquals("miniapp://todo/index.html", started.getStringExtra("webviewUrl"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void portalOperationsPassAppSettingAndSpacingColourToTheirListener() throws Exception {
        List<String> got = new ArrayList<>();
        fendevik.FendeVikOperation.FendeVikListener listener = new fendevik.FendeVikOperation.FendeVikListener() {
            @Override
            public void onAppSetting(boolean showAppSetting, String appId, String urlParam) {
                got.add(showAppSetting + ":" + appId + ":" + urlParam);
            }

            @Override
            public void onSpacingColor(String spacingColor) {
                got.add(spacingColor);
            }
        };
        Activity activity = newActivity();
        call(new fendevik.FendeVikOperation(activity, listener), "fendeVik",
                "{\"showAppSetting\":true,\"appSettingAppId\":\"a\"}");
        call(new fendevik.SpacingColorPortalOperation(activity, listener), "configPortal2", "{\"spacingColor\":\"#fff\"}");
        assertEquals(java.util.Arrays.asList("true:a:", "#fff"), got);

        // without showAppSetting or spacingColor the listener is not called
        call(new fendevik.FendeVikOperation(activity, listener), "fendeVik", "{\"appSettingAppId\":\"b\"}");
        call(new fendevik.SpacingColorPortalOperation(activity, listener), "configPortal2", "{}");
        assertEquals(2, got.size());
    }

    /** A file of the given bytes where light app appId keeps its local ids, named localId. */
    private static File localFile(String appId, String localId, byte[] bytes) throws Exception {
        File file = new File(com.galvonex.utils.FilePathUtils.getFileDirById(appId), localId);
        java.nio.file.Files.write(file.toPath(), bytes);
        return file;
    }

    @Test
    public void uploadedVoiceIsDownloadedBackByItsServerId() throws Exception {
        StandInServer server = OpenEndpoint.standIn();
        try {
            Activity activity = newActivity();
            LightAppContext app = () -> "app7";
            File voice = new File(config.ImageCompressConfig.getRecordDir(), "v1.amr");
            java.nio.file.Files.write(voice.toPath(), new byte[]{7, 8, 9});

            JSONObject uploaded = callAndWait(new UploadFileOperation(activity, app), "uploadVoice",
                    "{\"localId\":\"" + voice.getAbsolutePath() + "\"}");
            String serverId = uploaded.getJSONObject("data").getString("serverId");

            newActivity();
            JSONObject downloaded = callAndWait(new AudioDownloadOperation(activity, app), "downloadVoice",
                    "{\"serverId\":\"" + serverId + "\"}");
            File local = new File(downloaded.getJSONObject("data").getString("localId"));
            assertTrue(java.util.Arrays.equals(new byte[]{7, 8, 9}, java.nio.file.Files.readAllBytes(local.toPath())));

            newActivity();
            assertEquals("false", callAndWait(new AudioDownloadOperation(activity, app), "downloadVoice",
                    "{\"serverId\":\"f-none\"}").getString("success"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void stopRecordAnswersNoPermissionOrTheRecordedFile() throws Exception {
        Activity activity = newActivity();
        JSONObject denied = call(new VoiceRecordOperation(activity), "stopRecord", null);
        assertEquals("false", denied.getString("success"));
        assertEquals("100", denied.getString("errorCode"));

        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        newActivity();
        assertNull(call(new VoiceRecordOperation(activity), "stopRecord", null));
        JSONObject done = call(new VoiceRecordOperation(activity), "stopRecord", null);
        assertEquals("true", done.getString("success"));
        assertEquals("amr", done.getJSONObject("data").getString("format"));
        assertTrue(done.getJSONObject("data").getString("localId").endsWith(".amr"));
    }

    @Test
    public void uploadedImageIsDownloadedIntoTheAppsImageFolder() throws Exception {
        StandInServer server = OpenEndpoint.standIn();
        try {
            Activity activity = newActivity();
            LightAppContext app = () -> "app8";
            localFile("app8", "p.jpg", new byte[]{1, 2});

            JSONObject uploaded = callAndWait(new FileUploadOperation(activity, app), "uploadImage",
                    "{\"localId\":\"p.jpg\",\"isShowProgressTips\":0}");
            assertEquals("p.jpg", uploaded.getJSONObject("data").getString("localId"));
            String serverId = uploaded.getJSONObject("data").getString("serverId");

            newActivity();
            JSONObject downloaded = callAndWait(new DownloadImageOperation(activity, app), "downloadImage",
                    "{\"serverId\":\"" + serverId + "\",\"isShowProgressTips\":0}");
            assertEquals(serverId, downloaded.getJSONObject("data").getString("localId"));
            File copy = new File(com.galvonex.utils.FilePathUtils.getExternalImageWebViewPath("app8"), serverId);
            assertTrue(java.util.Arrays.equals(new byte[]{1, 2}, java.nio.file.Files.readAllBytes(copy.toPath())));

            newActivity();
            assertEquals(activity.getString(R.string.local_file_not_exist), callAndWait(new FileUploadOperation(activity, app),
                    "uploadImage", "{\"localId\":\"none.jpg\"}").getString("error"));
        } finally {
            server.stop();
        }
    }

    /** A page that gets a size when shown (a WebView gets none under Robolectric); keeps the last script it ran. */
    static class SizedPage extends View implements com.galvonex.web.view.WebViewCompat {
        String script;

        SizedPage(Context context) {
            super(context);
        }

        @Override
        public void evaluateJavascript(String script, android.webkit.ValueCallback<String> callback) {
            this.script = script;
        }

        @Override public boolean canGoBack() { return false; }
        @Override public boolean canGoBackOrForward(int i) { return false; }
        @Override public void clearCache(boolean b) { }
        @Override public void clearHistory() { }
        @Override public void destroy() { }
        @Override public String getTitle() { return null; }
        @Override public String getUrl() { return null; }
        @Override public void goBack() { }
        @Override public void goBackOrForward(int i) { }
        @Override public void loadUrl(String s) { }
        @Override public void reload() { }
        @Override public void stopLoading() { }
    }

    @Test
    public void screenshotIsSavedAsALocalIdOfTheApp() throws Exception {
        Activity activity = newActivity();
        SizedPage shown = new SizedPage(activity);
        activity.setContentView(shown);
        shadowOf(Looper.getMainLooper()).idle();
        SaveImageOperation op = new SaveImageOperation(activity, (LightAppContext) () -> "app9");
        op.setHostContext(shown);
        op.dispatch("xuntong:webViewScreenshot:5:{}", "webViewScreenshot", "5");
        shadowOf(Looper.getMainLooper()).idle();

        JSONObject answer = new JSONObject(shown.script.substring(shown.script.indexOf(',') + 1, shown.script.lastIndexOf(',')));
        String localId = answer.getJSONObject("data").getString("localId");
        assertTrue(new File(com.galvonex.utils.FilePathUtils.getSaveDir("app9"), localId).isFile());
    }

    @Test
    public void screenshotAdvancedIsCroppedAndAnsweredAsALocalId() throws Exception {
        Activity activity = newActivity();
        SizedPage shown = new SizedPage(activity);
        activity.setContentView(shown);
        shadowOf(Looper.getMainLooper()).idle();
        ImageUploadOperation op = new ImageUploadOperation(activity, (LightAppContext) () -> "app10");
        op.setHostContext(shown);
        op.setLifecycleListener(results);
        op.dispatch("xuntong:webViewScreenshotAdvanced:5:{}", "webViewScreenshotAdvanced", "5");

        OpenEndpoint.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return shadowOf(activity).peekNextStartedActivityForResult() != null;
        });
        ShadowActivity.IntentForResult cropStart = shadowOf(activity).getNextStartedActivityForResult();
        ActivityController<crop.ImageCropActivity> screen = Robolectric.buildActivity(crop.ImageCropActivity.class, cropStart.intent).setup();
        screen.get().findViewById(R.id.image_crop_done).performClick();
        ShadowActivity cropped = shadowOf(screen.get());
        results.onActivityResult(cropStart.requestCode, cropped.getResultCode(), cropped.getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        JSONObject answer = new JSONObject(shown.script.substring(shown.script.indexOf(',') + 1, shown.script.lastIndexOf(',')));
        String localId = answer.getJSONObject("data").getString("localId");
        assertTrue(new File(com.galvonex.utils.FilePathUtils.getExternalImageWebViewPath("app10"), localId).isFile());
    }

    @Test
    public void savePicWritesBase64ImageToTheGallery() throws Exception {
        Activity activity = newActivity();
        String state = android.os.Environment.getExternalStorageState();
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        try {
            android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888);
            java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
            String data = "data:image/png;base64," + android.util.Base64.encodeToString(png.toByteArray(), android.util.Base64.NO_WRAP);

            assertEquals("true", callAndWait(new ImageSaveOperation(activity), "savePic",
                    "{\"url\":\"" + data + "\"}").getString("success"));
            File[] saved = new File(android.os.Environment.getExternalStorageDirectory(), "DCIM/Camera").listFiles();
            assertTrue(saved != null && saved.length > 0);

        } finally {
            org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(state);
        }
        newActivity();
        assertEquals(activity.getString(R.string.js_bridge_2), call(new ImageSaveOperation(activity), "savePic", "{}").getString("error"));
    }

    @Test
    public void recognizePhotoWithoutSdCardAnswersFailure() throws Exception {
        Activity activity = newActivity();
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_REMOVED);

        assertEquals("false", call(new TakePhotoOperation(activity), "recognizePhoto", "{}").getString("success"));
    }

    @Test
    public void previewImageShowsThePicturesFromTheCurrentOne() throws Exception {
        Activity activity = newActivity();

        assertNull(call(new ImagePreviewOperation(activity), "previewImage",
                "{\"urls\":[\"http://h/a.jpg\",\"\",\"http://h/b.png\"],\"current\":\"http://h/b.png\"}"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        com.melvenix.android.ui.activity.MultiImagesFrameActivity screen = Robolectric
                .buildActivity(com.melvenix.android.ui.activity.MultiImagesFrameActivity.class, started).setup().get();
        assertEquals("2 / 2", ((android.widget.TextView) screen.findViewById(R.id.multi_images_index)).getText().toString());

        newActivity();
        assertEquals(activity.getString(R.string.analyse_error_without_urls),
                call(new ImagePreviewOperation(activity), "previewImage", "{}").getString("error"));
    }

    /** A small PNG image file named name. */
    private File imageFile(String name) throws Exception {
        File file = tmp.newFile(name);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void selectFileAnswersTheServersDownloadInfoOfTheChosenFiles() throws Exception {
        StandInServer server = OpenEndpoint.standIn();
        try {
            com.galvonex.request.SaveCloudDiskRequest save = new com.galvonex.request.SaveCloudDiskRequest(null, null);
            save.setParams("f-2001-2", "group");
            String fileId = OpenEndpoint.signIn("13800000002", "south-2024").performRequest(save).getResult().getFileId();
            Activity activity = newActivity();

            assertNull(call(new SelectFileOperation(activity), "selectFile", "{\"pLink\":true}"));
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(com.melvenix.android.ui.activity.MyFileActivity.class.getName(), started.intent.getComponent().getClassName());
            com.melvenix.android.domain.KdFileInfo chosen = new com.melvenix.android.domain.KdFileInfo();
            chosen.setFileId(fileId);
            ArrayList<com.melvenix.android.domain.KdFileInfo> files = new ArrayList<>();
            files.add(chosen);
            results.onActivityResult(RequestCodes.FILE_SELECT, Activity.RESULT_OK,
                    new Intent().putExtra("fileList", files).putExtra("pLink", true));
            JSONObject info = waitAnswer().getJSONObject("data").getJSONArray("files").getJSONObject(0);
            assertEquals("Price list.pdf", info.getString("fileName"));
            assertTrue(info.getString("downloadUrl").endsWith("fileId=" + fileId));

            newActivity();
            call(new SelectFileOperation(activity), "selectFile", "{}");
            results.onActivityResult(RequestCodes.FILE_SELECT, Activity.RESULT_CANCELED, null);
            assertEquals(activity.getString(R.string.user_cancel), answer().getString("error"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void selectPicAnswersThePickedPhotoAsBase64() throws Exception {
        Activity activity = newActivity();
        shadowOf(activity.getApplication()).grantPermissions(permission.LocationPermissions.STORAGE);
        File photo = imageFile("pick.png");

        assertNull(call(new ChooseImageOperation(activity), "selectPic", "{\"type\":\"photo\"}"));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaPickerActivity.class.getName(), started.intent.getComponent().getClassName());
        ArrayList<BMediaFile> picked = new ArrayList<>();
        picked.add(new BMediaFile(photo.getAbsolutePath()));
        results.onActivityResult(started.requestCode, Activity.RESULT_OK, new Intent().putExtra("EXTRA_MEDIA_PICK_DATA", picked));
        JSONObject data = waitAnswer().getJSONObject("data");
        assertEquals("jpg", data.getString("fileExt"));
        assertTrue(data.getString("fileData").length() > 0);
    }

    @Test
    public void selectLocalFileGivesTheChoosersFileToItsCallback() throws Exception {
        Activity activity = newActivity();
        File photo = imageFile("chosen.png");
        final List<Uri> chosen = new ArrayList<>();
        callback.FileChooserCallback chooser = new callback.FileChooserCallback() {
            @Override
            public boolean isCustomChooser() {
                return true;
            }

            @Override
            public void onFileSelected(Uri uri, Uri[] uris) {
                chosen.add(uri);
            }
        };

        call(new FileChooserOperation(activity, chooser), "selectLocalFile", "{}");
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, started.intent.getAction());
        results.onActivityResult(RequestCodes.CHOOSER, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        for (int i = 0; i < 500 && chosen.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(new File(chosen.get(0).getPath()).isFile());

        // without the page's chooser no picker is started
        newActivity();
        call(new FileChooserOperation(activity), "selectLocalFile", "{}");
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void chooseImageKeepsThePickedPhotosAsLocalIdsOfTheApp() throws Exception {
        Activity activity = newActivity();
        LightAppContext app = () -> "app11";

        assertNull(call(new ImageChooseOperation(activity, app), "chooseImage",
                "{\"type\":\"photo\",\"isMulti\":true,\"maxSelectCount\":3,\"showOrigin\":false}"));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RequestCodes.PICK_MULTI, started.requestCode);
        assertEquals(3, started.intent.getIntExtra("EXTRA_MAX_COUNT", 0));
        ArrayList<BMediaFile> picked = new ArrayList<>();
        picked.add(new BMediaFile(imageFile("c1.png").getAbsolutePath()));
        picked.add(new BMediaFile(imageFile("c2.png").getAbsolutePath()));
        results.onActivityResult(RequestCodes.PICK_MULTI, Activity.RESULT_OK, new Intent().putExtra("EXTRA_MEDIA_PICK_DATA", picked));

        org.json.JSONArray localIds = waitAnswer().getJSONObject("data").getJSONArray("localIds");
        assertEquals(2, localIds.length());
        assertTrue(new File(com.galvonex.utils.FilePathUtils.getExternalImageWebViewPath("app11"), localIds.getString(1)).isFile());
    }
}

package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import androidx.appcompat.app.AlertDialog;
import android.os.Looper;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.newappcenter.data.AppPermissionEntity;
import com.galvonex.newappcenter.request.AppPermissionRequest;
import com.galvonex.newappcenter.ui.detail.AppModifyScopeActivity;
import com.dornemex.eas.eclite.support.net.NetworkExecutor;
import com.dornemex.eas.eclite.ui.invites.DepartmentSelectActivity;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.request.GetEnableHybridAppReq;
import com.melvenix.android.domain.FileLoadView;
import com.melvenix.android.ui.activity.EnterpriseAuthTypeActivity;
import com.melvenix.android.ui.view.TitleBar;
import com.yhej.yzj.R;
import com.galvonex.newappcenter.ui.detail.AppDetailActivity;
import com.galvonex.newappcenter.ui.detail.BaseAppDetailFragment;
import com.galvonex.newappcenter.ui.manage.AppManageActivity;
import com.galvonex.newappcenter.ui.search.AppSearchActivity;
import com.galvonex.web.ui.WebActivity;
import com.galvonex.newappcenter.ui.edit.AppCenterEditActivity;
import com.galvonex.newappcenter.ui.detail.scope.AppScopeViewModel;
import com.galvonex.todonoticenew.TodoNoticeActivity;
import com.galvonex.todonoticenew.center.NotifyCenterActivity;
import com.galvonex.todonoticenew.data.TodoNotice;
import com.galvonex.todonoticenew.search.TodoSearchActivity;
import com.galvonex.todonoticenew.info.TodoContentInfoActivity;
import com.galvonex.ui.titlebar.CommonSearchLayout;
import com.galvonex.todonoticenew.request.TodoNoticeSelectInfoRequest;
import com.galvonex.utils.PathUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.filepicker.AssetConfigStore;
import app.hybrid.HybridInterceptorHelper;
import hybrid.MiniAppHybridApp;
import miniapp.MiniAppData;
import app.jsbridge.JsBridgeEventsTest.PageView;
import app.lightapp.api.FileOpener;
import app.lightapp.api.MiniAppCheckApi;
import app.team.settings.PrefsManager;
import app.team.settings.TeamPrefs;
import bluetooth.ActivityResultHandler;
import db.PersonSelectionHolder;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity.HybridAppEntry;
import runtime.HybridAppStore;
import notice.TodoNoticeItem;
import server.StandInServer;
import testing.OpenEndpoint;
import vc.LightAppContext;
import webapp.WebAppUpdater;

/**
 * Hybrid and mini-app package jobs (updateApp, miniapp.checkUpdate) dispatched as the page calls
 * them, and the newest to-do request, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class HybridAppJobsTest {

    private static final String HEAD = "javascript:XuntongJSBridge.handleMessageFromXT(5,";

    private StandInServer server;
    private PageView page;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = OpenEndpoint.standIn();
        OpenEndpoint.signIn("13800000001", "north-2024");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        page = new PageView(activity);
        activity.setContentView(page);
    }

    @After
    public void tearDown() {
        OpenEndpoint.signOut();
        server.stop();
    }

    private JSONObject call(BaseJsOperation op, String function, String params) throws Exception {
        op.setHostContext(page);
        op.setLifecycleListener(new ActivityResultHandler());
        op.dispatch("xuntong:" + function + ":5" + (params == null ? "" : ":" + Uri.encode(params)), function, "5");
        String before = shadowOf(page).getLastEvaluatedJavascript();
        String[] script = new String[1];
        OpenEndpoint.await(() -> (script[0] = shadowOf(page).getLastEvaluatedJavascript()) != null && !script[0].equals(before));
        return new JSONObject(script[0].substring(HEAD.length(), script[0].lastIndexOf(',')));
    }

    /** A light app page running version 0 of its package; apply() counts the reloads. */
    private static class Page implements LightAppContext, WebAppUpdater {
        int applied;

        @Override
        public String getAppId() {
            return "hy-1";
        }

        @Override
        public int getVersion() {
            return 0;
        }

        @Override
        public void apply() {
            applied++;
        }
    }

    @Test
    public void updateAppOffersTheEnabledPackageAndStoresItOnOk() throws Exception {
        Page host = new Page();
        JSONObject answer = call(new UpdateHybridAppOperation(activity, host, host), "updateApp", "{}");
        assertEquals("true", answer.getString("success"));
        assertEquals(1, HybridAppStore.get("hy-1").version);
        assertEquals("#ffffff", HybridAppStore.get("hy-1").titleBgColor);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        OpenEndpoint.await(() -> host.applied == 1);
        List<HybridAppEntry> stored = AssetConfigStore.listHybridApps("hy-1", "PROD");
        assertEquals(1, stored.size());
        assertEquals(1, stored.get(0).getVer());
        assertEquals(1, stored.get(0).getChannel());
    }

    @Test
    public void miniAppCheckSaysAnUpdateIsNeededUntilThePublishedPackageIsInstalled() throws Exception {
        FileOpener opener = () -> "ma-1";
        JSONObject none = call(new MiniAppCheckApi(activity, opener), "miniapp.checkUpdate", "{}");
        assertEquals(1, none.getJSONObject("data").getInt("state"));

        File dir = new File(PathUtils.getMiniAppPath() + "ma-1");
        assertFalse(!dir.isDirectory() && !dir.mkdirs());
        Files.write(new File(dir, "version").toPath(), "ma-1_2".getBytes(StandardCharsets.UTF_8));
        JSONObject current = call(new MiniAppCheckApi(activity, opener), "miniapp.checkUpdate", "{}");
        assertEquals(0, current.getJSONObject("data").getInt("state"));
    }

    @Test
    public void appScopeOpensTheScopeScreenWhichSavesThePickedPersons() throws Exception {
        AppScopeOperation op = new AppScopeOperation(activity);
        op.setHostContext(page);
        op.setLifecycleListener(new ActivityResultHandler());
        op.dispatch("xuntong:gotoOpenAppRangeView:5:" + Uri.encode("{\"appId\":\"900003\",\"appName\":\"File Helper\"}"),
                "gotoOpenAppRangeView", "5");
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        AppModifyScopeActivity screen = Robolectric.buildActivity(AppModifyScopeActivity.class, started).setup().get();
        OpenEndpoint.await(() -> screen.getPermissionEntity() != null);

        ((ViewGroup) screen.findViewById(R.id.allowed_list)).getChildAt(0).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        PersonDetail person = new PersonDetail();
        person.id = "u-1002";
        person.name = "Wang Fang";
        PersonSelectionHolder.getInstance().setData(new ArrayList<>(Collections.singletonList(person)));
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent());
        // adding departments opens the department picker through its route
        ((ViewGroup) screen.findViewById(R.id.allowed_list)).getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent departments = shadowOf(screen).getNextStartedActivity();
        assertEquals(DepartmentSelectActivity.class.getName(), departments.getComponent().getClassName());
        assertTrue(departments.getBooleanExtra("is_multiple_choice", false));
        ((TitleBar) screen.findViewById(R.id.titlebar)).getTopRightBtn().performClick();
        OpenEndpoint.await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        AppPermissionEntity saved = NetManager.getInstance().performRequest(new AppPermissionRequest("900003", null)).getResult();
        assertEquals(Collections.singletonList("u-1002"), saved.getPersonIds());
    }

    @Test
    public void todoSearchFromTheTodoListFindsTheOpenToDosByTitle() throws Exception {
        Intent todoList = new Intent(activity, TodoNoticeActivity.class).putExtra("intent_key_todo_type", 1);
        TodoNoticeActivity todos = Robolectric.buildActivity(TodoNoticeActivity.class, todoList).setup().get();
        shadowOf(todos).clickMenuItem(R.id.todo_search_header);
        Intent started = shadowOf(todos).getNextStartedActivity();
        TodoSearchActivity screen = Robolectric.buildActivity(TodoSearchActivity.class, started).setup().get();
        ListView list = screen.findViewById(R.id.todo_list_search);
        ListAdapter found = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();

        ((CommonSearchLayout) screen.findViewById(R.id.todo_search_header)).getEdit().setText("BUDGET");
        OpenEndpoint.await(() -> found.getCount() == 1);
        assertEquals("Review booth budget", ((TodoNoticeItem) found.getItem(0)).title);
    }

    @Test
    public void todoListShowsTheOpenToDosAndItsSearchShowsOneWithoutALinkInItsContent() throws Exception {
        TodoNoticeActivity todos = Robolectric.buildActivity(TodoNoticeActivity.class).setup().get();
        ListView shown = (ListView) ((ViewGroup) todos.findViewById(android.R.id.content)).getChildAt(0);
        OpenEndpoint.await(() -> shown.getCount() == 2);
        shadowOf(todos).clickMenuItem(R.id.todo_search_header);
        TodoSearchActivity screen = Robolectric.buildActivity(TodoSearchActivity.class, shadowOf(todos).getNextStartedActivity()).setup().get();
        ListView list = screen.findViewById(R.id.todo_list_search);
        ((CommonSearchLayout) screen.findViewById(R.id.todo_search_header)).getEdit().setText("budget");
        OpenEndpoint.await(() -> list.getCount() == 2);
        list.performItemClick(null, 0, 0);
        Intent info = shadowOf(screen).getNextStartedActivity();
        assertEquals(TodoContentInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("Notifications", info.getStringExtra("ACT_TITLE"));
        assertEquals("Booth B12 budget", info.getStringExtra("TITLE"));
    }

    @Test
    public void appDetailFragmentsReadTheirAppAndShareTheScopeModelOfTheirScreen() {
        androidx.fragment.app.FragmentActivity host = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        DetailPart part = new DetailPart();
        Bundle args = new Bundle();
        args.putString("extra_appId", "900003");
        args.putString("extra_appName", "File Helper");
        part.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, part).commitNow();
        assertEquals("900003 File Helper false", part.seen);
        assertSame(new ViewModelProvider(host).get(AppScopeViewModel.class), part.scope());
    }

    /** The smallest detail fragment: records what it read. */
    public static class DetailPart extends BaseAppDetailFragment {
        String seen;

        @Override
        protected int getLayoutId() {
            return R.layout.todo_notice_act_search;
        }

        @Override
        protected void initView(View view) {
        }

        @Override
        protected void initData() {
            seen = getAppId() + " " + getAppName() + " " + isManager();
        }

        @Override
        protected void bindEvents() {
        }

        AppScopeViewModel scope() {
            return getScopeModel();
        }
    }

    @Test
    public void appCenterEditShowsTheCategoriesAndSavesTheirOrder() throws Exception {
        AppCenterEditActivity.Launcher.start(activity);
        Intent started = shadowOf(activity).getNextStartedActivity();
        AppCenterEditActivity screen = Robolectric.buildActivity(AppCenterEditActivity.class, started).setup().get();
        androidx.recyclerview.widget.RecyclerView list = screen.findViewById(R.id.rv_app_list);
        // the hint header and the one category
        OpenEndpoint.await(() -> list.getAdapter().getItemCount() == 2);

        ((TitleBar) screen.findViewById(R.id.titlebar)).getTopRightBtn().performClick();
        String saved = screen.getString(R.string.m_appcenter_edit_save_success_content);
        OpenEndpoint.await(() -> {
            TextView message = ShadowDialog.getLatestDialog() == null ? null
                    : ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
            return message != null && saved.contentEquals(message.getText());
        });
    }

    @Test
    public void appManageListsTheManagedAppsAndOpensAnAppsScopeFromItsDetail() throws Exception {
        AppManageActivity.LAUNCHER.start(activity);
        AppManageActivity screen = Robolectric.buildActivity(AppManageActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        androidx.recyclerview.widget.RecyclerView list = screen.findViewById(R.id.rv_manage_app_list);
        OpenEndpoint.await(() -> list.getAdapter().getItemCount() == 4);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.getChildAt(1).performClick();

        AppDetailActivity detail = Robolectric.buildActivity(AppDetailActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        assertEquals("File Helper", ((TextView) detail.findViewById(R.id.tv_app_name)).getText().toString());
        detail.findViewById(R.id.tv_app_scope).performClick();
        Intent scope = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals("900003", scope.getStringExtra("extra_appId"));
    }

    @Test
    public void appSearchFindsAppsByNameAndTheLauncherOpensTheFileHelperPage() throws Exception {
        AppSearchActivity.Companion.start(activity);
        AppSearchActivity screen = Robolectric.buildActivity(AppSearchActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ((CommonSearchLayout) screen.findViewById(R.id.search_header)).getEdit().setText("file");
        androidx.recyclerview.widget.RecyclerView list = screen.findViewById(R.id.rv_saerch_app_list);
        OpenEndpoint.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);

        // the file helper shows its guide once, then its page
        TeamPrefs.setFileGuideNeeded(false);
        list.getChildAt(0).performClick();
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals("101091498", page.getStringExtra(WebActivity.EXTRA_APP_ID));
        assertEquals("?to=yzj_file", page.getStringExtra(WebActivity.EXTRA_URL));
    }

    @Test
    public void notifyCenterShowsTheAppsOfTheToDosAndKeepsOneChosen() throws Exception {
        TodoNoticeActivity todos = Robolectric.buildActivity(TodoNoticeActivity.class).setup().get();
        shadowOf(todos).clickMenuItem(R.id.todo_item_app_tv);
        Activity center = Robolectric.buildActivity(NotifyCenterActivity.class,
                shadowOf(todos).getNextStartedActivity()).setup().get();
        androidx.recyclerview.widget.RecyclerView chips = (androidx.recyclerview.widget.RecyclerView)
                ((ViewGroup) center.findViewById(android.R.id.content)).getChildAt(0);
        OpenEndpoint.await(() -> chips.getAdapter().getItemCount() == 2);
        chips.measure(0, 0);
        chips.layout(0, 0, 1000, 1000);

        chips.getChildAt(0).performClick();
        chips.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView first = chips.getChildAt(0).findViewById(R.id.todo_item_app_tv);
        TextView second = chips.getChildAt(1).findViewById(R.id.todo_item_app_tv);
        assertEquals("Attendance", first.getText().toString());
        assertEquals(center.getColor(R.color.fc1), first.getCurrentTextColor());
        assertEquals(center.getColor(R.color.theme_fc18), second.getCurrentTextColor());
    }

    @Test
    public void enterpriseAuthAnswersOnceTheCertificationScreenCloses() throws Exception {
        EnterpriseAuthOperation op = new EnterpriseAuthOperation(activity);
        ActivityResultHandler results = new ActivityResultHandler();
        op.setHostContext(page);
        op.setLifecycleListener(results);
        op.dispatch("xuntong:enterpriseAuth:5", "enterpriseAuth", "5");
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        EnterpriseAuthTypeActivity screen = Robolectric.buildActivity(EnterpriseAuthTypeActivity.class, started).setup().get();
        shadowOf((ListView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).performItemClick(0);
        assertEquals(0, shadowOf(screen).getResultIntent().getIntExtra("authType", -1));

        results.onActivityResult(RequestCodes.ENTERPRISE_AUTH, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        String[] script = new String[1];
        OpenEndpoint.await(() -> (script[0] = shadowOf(page).getLastEvaluatedJavascript()) != null);
        assertEquals("true", new JSONObject(script[0].substring(HEAD.length(), script[0].lastIndexOf(','))).getString("success"));
    }

    @Test
    public void chatOpensTheGroupChatOnceTheGroupIsLoaded() throws Exception {
        OpenEndpoint.signIn("13800000001", "north-2024");
        NetworkExecutor.setEndpoint(server.getBaseUrl());
        try {
            openGroupChat();
        } finally {
            NetworkExecutor.setEndpoint(null);
            OpenEndpoint.signOut();
        }
    }

    private void openGroupChat() throws Exception {
        JSONObject answer = call(new OpenChatOperation2(activity), "chat", "{\"groupId\":\"g-2001\",\"draft\":\"hi\"}");
        assertEquals("true", answer.getString("success"));
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("g-2001", chat.getStringExtra("groupId"));
        assertEquals("hi", chat.getStringExtra("draft"));

        JSONObject unknown = call(new OpenChatOperation2(activity), "chat", "{\"groupId\":\"g-none\"}");
        assertEquals(activity.getString(R.string.js_bridge_4), unknown.getString("error"));
    }

    private static void zip(File file, String entry, String text) throws Exception {
        assertFalse(!file.getParentFile().isDirectory() && !file.getParentFile().mkdirs());
        try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(Files.newOutputStream(file.toPath()))) {
            out.putNextEntry(new java.util.zip.ZipEntry(entry));
            out.write(text.getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
    }

    private static String text(java.io.InputStream in) throws Exception {
        try (java.io.InputStream stream = in) {
            return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void miniAppPagesAreServedFromTheInstalledPackagesOfTheAppAndOfCommon() throws Exception {
        zip(new File(PathUtils.getMiniAppPath() + "ma-9", "package.zip"), "index.html", "<p>nine</p>");
        zip(new File(PathUtils.getMiniAppPath() + "common", "package.zip"), "base.js", "var common;");
        HybridInterceptorHelper helper = new HybridInterceptorHelper();
        MiniAppData data = new MiniAppData();
        data.setup("ma-9", null, "miniapp://ma-9/index.html");
        helper.setCurrentApp(new MiniAppHybridApp(data));

        assertEquals("<p>nine</p>", text(helper.findInputStream("miniapp://ma-9/index.html?from=home")));
        assertEquals("var common;", text(helper.findInputStream("miniapp://common/base.js")));
    }

    /** Counts how the hybrid app setups ended. */
    private static class Setup implements operation.BaseOperation {
        int completed;

        @Override
        public void complete(hybrid.HybridApp app) {
            completed++;
        }

        @Override
        public void fail(int code, String message, hybrid.HybridApp app) {
        }

        @Override
        public void register(String key, hybrid.HybridApp app) {
        }
    }

    @Test
    public void zipHybridAppDownloadsItsPackageOnceThenSetsUpFromTheStore() throws Exception {
        GetEnableHybridAppReq ask = new GetEnableHybridAppReq(null);
        ask.setAppId("hy-3");
        GetEnableHybridAppReq.ResponseData enabled = NetManager.getInstance().performRequest(ask).getResult();
        com.google.gson.JsonObject info = new com.google.gson.JsonObject();
        info.addProperty("appId", "hy-3");
        info.addProperty("env", "PROD");
        info.addProperty("version", enabled.getVer());
        info.addProperty("channel", enabled.getChannel());
        info.addProperty("md5", enabled.getMD5());
        info.addProperty("downloadUrl", enabled.getFileUrl());
        info.addProperty("size", enabled.getSize());
        Setup setup = new Setup();

        hybrid.ZipHybridApp first = new hybrid.ZipHybridApp();
        first.setup(activity, new com.google.gson.Gson().fromJson(info, FileLoadView.class), setup);
        OpenEndpoint.await(() -> setup.completed == 1);
        assertEquals("PROD_hy-3_1_1_" + enabled.getMD5() + ".zip", new File(first.getZipPath()).getName());

        hybrid.ZipHybridApp second = new hybrid.ZipHybridApp();
        second.setup(activity, new com.google.gson.Gson().fromJson(info, FileLoadView.class), setup);
        assertEquals(2, setup.completed);
    }

    /** App info of package hy-4 whose md5 is that of text, with text stored as that package. */
    private static FileLoadView storedPackage(String text, String firstLoadUrl) throws Exception {
        File zip = new File(AssetConfigStore.getStoreDir(), text);
        Files.write(zip.toPath(), text.getBytes(StandardCharsets.UTF_8));
        com.google.gson.JsonObject info = new com.google.gson.JsonObject();
        info.addProperty("appId", "hy-4");
        info.addProperty("env", "PROD");
        info.addProperty("md5", checksum.FileHashUtils.computeMd5(zip));
        info.addProperty("firstLoadUrl", firstLoadUrl);
        FileLoadView view = new com.google.gson.Gson().fromJson(info, FileLoadView.class);
        assertTrue(zip.renameTo(new File(AssetConfigStore.getStoreDir() + hybrid.ZipHybridApp.getZipName(view))));
        return view;
    }

    @Test
    public void zipHybridAppKeepsItsStartPageWhenSetUpWithANewerStoredPackage() throws Exception {
        Setup setup = new Setup();
        hybrid.ZipHybridApp app = new hybrid.ZipHybridApp();
        app.setup(activity, storedPackage("one", "index.html#/home"), setup);
        app.setup(activity, storedPackage("two", null), setup);
        assertEquals(2, setup.completed);
        assertEquals("index.html#/home", app.getFirstLoadUrl());
    }

    @Test
    public void newestTodoIsTheFirstOpenOneAndIsKept() throws Exception {
        TodoNotice notice = NetManager.getInstance().performRequest(new TodoNoticeSelectInfoRequest(null)).getResult();
        assertEquals("t-1", notice.todoId);
        assertEquals(2, notice.count);
        assertEquals("t-1", TodoNotice.obtain(PrefsManager.sharedUserPrefs().getString("biz_todo_route_todo_notice_parent")).todoId);
    }
}

package com.galvonex.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.PortalDoubleLineOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.WorkBenchLineOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.WorkBenchTwoLineEvent;
import com.galvonex.delegate.DelegateHelper;
import com.galvonex.portal.vm.PortalViewModel;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.jsbridge.JsBridgeEventsTest.PageView;
import app.team.settings.PrefsManager;
import app.team.settings.TeamPrefs;
import bluetooth.ActivityResultHandler;
import db.BackgroundTasks;
import server.StandInServer;
import testing.OpenEndpoint;

/**
 * The workbench (portal): the app-line bridge calls, the "cloudwork" push command, portal links
 * and the portal view model's start against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class PortalJobsTest {

    private static final String HEAD = "javascript:XuntongJSBridge.handleMessageFromXT(5,";

    private StandInServer server;
    private ViewModelStore store;
    private final List<Object> events = new ArrayList<>();

    private final Object sink = new Object() {
        @Subscribe
        public void on(WorkBenchTwoLineEvent event) {
            events.add(event);
        }
    };

    @After
    public void tearDown() {
        if (store != null) {
            store.clear();
        }
        if (server != null) {
            server.stop();
        }
        PortalConfigHelper.INSTANCE.setTeamUserAppSingleLine(true);
        PrefsManager.sharedPersonPrefs().remove("portal_last_portal_id");
        PrefsManager.sharedPersonPrefs().remove("key_person_reload_portal_key");
        PrefsManager.sharedEidPrefs().remove("portal_show_common_app");
        TeamPrefs.getStore().remove("work_bench_head_case");
    }

    private JSONObject call(BaseJsOperation op, PageView page, String function, String params) throws Exception {
        op.setHostContext(page);
        op.setLifecycleListener(new ActivityResultHandler());
        op.dispatch("xuntong:" + function + ":5:" + Uri.encode(params), function, "5");
        shadowOf(Looper.getMainLooper()).idle();
        String script = shadowOf(page).getLastEvaluatedJavascript();
        return new JSONObject(script.substring(HEAD.length(), script.lastIndexOf(',')));
    }

    @Test
    public void appLinesAreSetAndReadBackThroughTheBridge() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PageView page = new PageView(activity);
        activity.setContentView(page);
        BackgroundTasks.register(sink);
        try {
            JSONObject set = call(new WorkBenchLineOperation(activity), page, "setWorkBenchAppLine", "{\"isDoubleLine\":true}");
            assertTrue(set.getBoolean("success"));
        } finally {
            BackgroundTasks.unregister(sink);
        }
        assertEquals(2, ((WorkBenchTwoLineEvent) events.get(0)).getLine());

        JSONObject get = call(new PortalDoubleLineOperation(activity), page, "getWorkBenchAppLine", "{}");
        assertTrue(get.getJSONObject("data").getBoolean("isDoubleLine"));
    }

    private PortalViewModel viewModel() {
        Application app = RuntimeEnvironment.getApplication();
        store = new ViewModelStore();
        return new ViewModelProvider(store, ViewModelProvider.AndroidViewModelFactory.getInstance(app))
                .get(PortalViewModel.class);
    }

    @Test
    public void cloudworkCommandHidesTheAppsOnceAndDropsAStaleRepeat() throws Exception {
        PortalViewModel vm = viewModel();
        assertTrue(vm.isAppVisible());
        long now = System.currentTimeMillis();
        String cmd = "{\"cardName\":\"application_show\",\"cardid\":1,\"ext\":{\"mobileShow\":false}}";

        assertFalse(DelegateHelper.INSTANCE.parseExtCmd("other", now, new JSONObject(cmd)));
        assertTrue(DelegateHelper.INSTANCE.parseExtCmd("cloudwork", now, new JSONObject(cmd)));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(vm.isAppVisible());
        assertEquals("application_show", vm.getCloudWorkUpdateLiveData().getValue().getJsonObject().getString("name"));

        // the same card again, not newer: claimed but not delivered
        vm.getCloudWorkUpdateLiveData().setValue(null);
        assertTrue(DelegateHelper.INSTANCE.parseExtCmd("cloudwork", now, new JSONObject(cmd)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, vm.getCloudWorkUpdateLiveData().getValue());
    }

    @Test
    public void portalLinkBecomesTheLastPortalAndWebLinksAreLeft() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        assertTrue(DelegateHelper.INSTANCE.parseNormalScheme(activity, Uri.parse("cloudhub://portal?portalId=p9&reloadKey=k1")));
        assertEquals("p9", PortalConfigHelper.INSTANCE.getLastPortal().getId());
        assertFalse(PortalLinkHelper.INSTANCE.handleLink(activity, "https://portal/page?portalId=p1"));
        assertFalse(PortalLinkHelper.INSTANCE.handleLink(activity, "cloudhub://portal"));
    }

    @Test
    public void startShowsTheHomeAppsAndTheHeadCaseOfTheLastPortal() throws Exception {
        server = OpenEndpoint.standIn();
        OpenEndpoint.signIn("13800000002", "south-2024");
        PrefsManager.sharedPersonPrefs().putString("portal_last_portal_id", "p3");
        PortalViewModel vm = viewModel();
        vm.start();
        // a head case cached by an earlier start shows first; the asked portal's one replaces it
        OpenEndpoint.await(() -> vm.getHeadCaseLiveData().getValue() != null
                && "p3".equals(vm.getHeadCaseLiveData().getValue().getHeadCaseBean().getId())
                && vm.getAppListLiveData().getValue() != null
                && !vm.getAppListLiveData().getValue().getSingleLine());
        PortalViewModel.AppListViewData apps = vm.getAppListLiveData().getValue();
        // the four home apps of the data file and the setting entry, on one page of two lines
        assertEquals(1, apps.getPageApps().size());
        assertEquals(5, apps.getPageApps().get(0).size());
        assertNotNull(vm.getHeadCaseLiveData().getValue().getHeadCaseBean().getContent());
    }
}

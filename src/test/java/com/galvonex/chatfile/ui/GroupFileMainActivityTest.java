package com.galvonex.chatfile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dornemex.eas.eclite.model.Me;
import com.flyco.tablayout.CommonTabLayout;
import com.dornemex.eas.eclite.ui.WebFilePreviewActivity;
import com.tencent.mmkv.MMKV;
import com.sun.net.httpserver.HttpServer;
import com.yhej.yzj.R;
import com.galvonex.ui.activity.KdFileMainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.AppContext;
import testing.OpenEndpoint;

/**
 * The group-file screen: its two tabs filled from a server on 127.0.0.1 (manifest meta-data
 * open_endpoint), multi-select from the "more" menu, and the delete rule.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupFileMainActivityTest {

    private HttpServer server;
    private final List<JSONObject> listBodies = new CopyOnWriteArrayList<>();
    private final List<JSONObject> deleteBodies = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/docrest/doc/group/listFiles", exchange -> {
            JSONObject body = json(exchange.getRequestBody());
            listBodies.add(body);
            String files = "common".equals(body.optString("type"))
                    ? "[{\"fileId\":\"f1\",\"fileName\":\"plan.docx\",\"ownerId\":\"me\"},"
                    + "{\"fileId\":\"f2\",\"fileName\":\"budget.xlsx\",\"ownerId\":\"other\"}]"
                    : "[{\"fileId\":\"m1\",\"fileName\":\"team.jpg\",\"ownerId\":\"me\"}]";
            OpenEndpoint.reply(exchange, "{\"success\":true,\"data\":{\"fileList\":" + files + "}}");
        });
        server.createContext("/docrest/doc/group/deleteFiles", exchange -> {
            deleteBodies.add(json(exchange.getRequestBody()));
            OpenEndpoint.reply(exchange, "{\"success\":true}");
        });
        server.start();
        OpenEndpoint.pointAt(server);
        Me.get().userId = "me";
        MMKV.initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static JSONObject json(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        try {
            return new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private ActivityController<GroupFileMainActivity> controller;

    private GroupFileMainActivity open(boolean admin) throws InterruptedException {
        Intent intent = new Intent(AppContext.getContext(), GroupFileMainActivity.class)
                .putExtra("EXTRA_GROUP_ID", "g1").putExtra("EXTRA_IS_ADMIN", admin).putExtra("EXTRA_ANCHOR_TAB_POS", 0);
        controller = Robolectric.buildActivity(GroupFileMainActivity.class, intent).setup();
        GroupFileMainActivity activity = controller.get();
        OpenEndpoint.await(() -> list(activity, TabCommonFilePage.class).getCount() == 2);
        return activity;
    }

    private static AbsListView list(Activity activity, Class<? extends Fragment> page) {
        for (Fragment fragment : ((GroupFileMainActivity) activity).getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                return fragment.requireView().findViewById(R.id.gf_file_list);
            }
        }
        throw new AssertionError("no page " + page.getSimpleName());
    }

    private static void chooseMenu(Activity activity, int option) {
        activity.findViewById(R.id.gf_nav_more).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup items = (ViewGroup) popup.getContentView();
        String text = activity.getString(option);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (text.contentEquals(((TextView) items.getChildAt(i)).getText())) {
                items.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no menu option " + text);
    }

    private static void tap(AbsListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void opensWithBothTabsAndEachPageShowsItsFilesFromTheServer() throws Exception {
        GroupFileMainActivity activity = open(false);

        CommonTabLayout tabs = activity.findViewById(R.id.gf_common_tab);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Files", tabs.getTitleView(0).getText().toString());
        assertEquals("Pictures and videos", tabs.getTitleView(1).getText().toString());
        assertEquals(0, tabs.getCurrentTab());
        OpenEndpoint.await(() -> list(activity, TabMediaFilePage.class).getCount() == 1);
        AbsListView media = list(activity, TabMediaFilePage.class);
        assertEquals("team.jpg", ((TextView) media.getAdapter().getView(0, null, media)
                .findViewById(R.id.file_item_name)).getText().toString());

        JSONObject common = listBodies.get(0).optString("type").equals("common") ? listBodies.get(0) : listBodies.get(1);
        assertEquals("g1", common.getString("groupId"));
        assertEquals("0", common.getString("folderId"));
        assertEquals(20, common.getInt("pageSize"));

        tabs.getTitleView(1).performClick();
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) activity.findViewById(R.id.gf_viewpager)).getCurrentItem());
    }

    @Test
    public void aFileNotYetDownloadedOpensInTheWebPreview() throws Exception {
        GroupFileMainActivity activity = open(false);
        tap(list(activity, TabCommonFilePage.class), 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebFilePreviewActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void backLeavesMultiSelectBeforeItLeavesTheScreen() throws Exception {
        GroupFileMainActivity activity = open(false);
        View delete = activity.findViewById(R.id.delete_btn);
        assertFalse(delete.isEnabled());

        chooseMenu(activity, R.string.gf_menu_multi_select);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_bottom).getVisibility());
        tap(list(activity, TabCommonFilePage.class), 0);
        assertTrue(delete.isEnabled());

        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.ll_bottom).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gf_nav_more).getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void memberMayDeleteOnlyTheirOwnFilesAndNothingSelectedIsRefused() throws Exception {
        GroupFileMainActivity activity = open(false);
        chooseMenu(activity, R.string.gf_menu_multi_select);

        activity.findViewById(R.id.delete_btn).performClick();
        assertEquals("Select files first", ShadowToast.getTextOfLatestToast());

        AbsListView list = list(activity, TabCommonFilePage.class);
        tap(list, 1);
        activity.findViewById(R.id.delete_btn).performClick();
        assertEquals("You can only delete files you uploaded", ShadowToast.getTextOfLatestToast());

        tap(list, 1);
        tap(list, 0);
        activity.findViewById(R.id.delete_btn).performClick();
        OpenEndpoint.await(() -> list.getCount() == 1);
        assertEquals("f1", deleteBodies.get(0).getJSONArray("fileIds").getString(0));
        assertEquals("g1", deleteBodies.get(0).getString("groupId"));
        assertFalse(activity.findViewById(R.id.delete_btn).isEnabled());
    }

    @Test
    public void addFileOpensTheCloudDriveInSelectModeAndItsChoiceEndsTheScreen() throws Exception {
        GroupFileMainActivity activity = open(true);
        chooseMenu(activity, R.string.gf_menu_upload);

        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(KdFileMainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("selectFileMode", false));
        assertEquals("g1", started.getStringExtra("groupId"));

        Intent chosen = new Intent().putExtra("picked", true);
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, chosen);
        assertTrue(activity.isFinishing());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("picked", false));
    }
}

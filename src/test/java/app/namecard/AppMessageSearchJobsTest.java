package app.namecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.contacts.AppSearchPresenter;
import app.contacts.AppSearchView;

import com.galvonex.ui.adapter.SearchAppMsgAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melvenix.android.domain.AppInfo;
import com.melvenix.android.domain.AppLink;
import com.melvenix.android.ui.view.LoadingFooter;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import server.StandInServer;
import testing.OpenEndpoint;

/**
 * The app-message search (AppMsgListPresenter) against the stand-in server, signed in as Chen
 * Jie, whose group Sales Team holds two messages of the app "app-crm".
 */
@RunWith(RobolectricTestRunner.class)
public class AppMessageSearchJobsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInServer server;
    private final View view = new View();

    @Before
    public void signIn() throws Exception {
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(
                new File("stubs/server/users.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray sales = data.getAsJsonObject("messages").getAsJsonArray("g-2001");
        sales.add(appMessage("m-app-1", "Order 17 approved", "order"));
        sales.add(appMessage("m-app-2", "Visit report due", "report"));
        File users = tmp.newFile("users.json");
        Files.write(users.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        server = new StandInServer(users).start(0);
        OpenEndpoint.pointAt(server.getBaseUrl());
        OpenEndpoint.signIn("13800000002", "south-2024");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void startLoadsTheAppsTypesAndFirstPage() throws Exception {
        AppMsgListPresenter presenter = new AppMsgListPresenter(view);
        assertTrue(view.presenter == presenter);
        presenter.showAppTitle("app-crm");
        presenter.start();
        OpenEndpoint.await(() -> view.types != null && view.adapter.rows.size() == 2);
        assertEquals("order", view.types.get(0).getAppid());
        assertEquals(2, view.types.size());
        assertEquals("Order 17 approved", view.adapter.rows.get(0).getTitle());
        assertEquals("https://crm.example/o/m-app-1", view.adapter.rows.get(0).getWebpageUrl());
        assertEquals(LoadingFooter.State.TheEnd, view.footer);
    }

    @Test
    public void searchFiltersByTypeAndKeywordAndReplacesTheRows() throws Exception {
        AppMsgListPresenter presenter = new AppMsgListPresenter(view);
        presenter.showAppTitle("app-crm");
        view.adapter.rows.add(new AppLink());
        presenter.showSearchResult("report", "visit", 1, true, true);
        OpenEndpoint.await(() -> view.refreshed);
        assertEquals(1, view.adapter.rows.size());
        assertEquals("Visit report due", view.adapter.rows.get(0).getTitle());

        // Without an app nothing is asked.
        AppMsgListPresenter unscoped = new AppMsgListPresenter(view);
        unscoped.showSearchResult("", "visit", 1, true, true);
        assertEquals(1, view.adapter.rows.size());
    }

    @Test
    public void refreshingOneAppTypeShowsItsMessagesWithoutReloadingTheTypes() throws Exception {
        AppMsgListPresenter presenter = new AppMsgListPresenter(view);
        presenter.showAppTitle("app-crm");
        presenter.showAppInfo("report", "", false);
        OpenEndpoint.await(() -> view.emptyShown);
        assertEquals(1, view.adapter.rows.size());
        assertEquals("Visit report due", view.adapter.rows.get(0).getTitle());
    }

    private static JsonObject appMessage(String msgId, String content, String type) {
        JsonObject param = new JsonObject();
        param.addProperty("appId", "app-crm");
        param.addProperty("type", type);
        param.addProperty("webpageUrl", "https://crm.example/o/" + msgId);
        JsonObject message = new JsonObject();
        message.addProperty("msgId", msgId);
        message.addProperty("groupId", "g-2001");
        message.addProperty("fromUserId", "u-1001");
        message.addProperty("sendTime", "2024-05-08 09:00:00");
        message.addProperty("msgType", 6);
        message.addProperty("content", content);
        message.addProperty("paramJson", param.toString());
        return message;
    }

    /** Records what the presenter shows; the adapter keeps the rows it is given. */
    private static class View implements AppSearchPresenter {
        AppSearchView presenter;
        List<AppInfo> types;
        LoadingFooter.State footer;
        boolean refreshed;
        boolean emptyShown;
        final Rows adapter = new Rows();

        @Override
        public void setPresenter(AppSearchView presenter) {
            this.presenter = presenter;
        }

        @Override
        public void showSearchLoading() {
        }

        @Override
        public void showSearchResults(List<AppInfo> list) {
            types = list;
        }

        @Override
        public void setResultCount(int size) {
        }

        @Override
        public void showSearchEmpty() {
            emptyShown = true;
        }

        @Override
        public void hideSearchEmpty() {
        }

        @Override
        public void clearResults() {
        }

        @Override
        public boolean isViewFinishing() {
            return false;
        }

        @Override
        public void setFooterState(LoadingFooter.State state) {
            footer = state;
        }

        @Override
        public SearchAppMsgAdapter getAdapter() {
            return adapter;
        }

        @Override
        public void refreshSearch() {
            refreshed = true;
        }
    }

    private static class Rows extends SearchAppMsgAdapter {
        Rows() {
            super(null);
        }

        final List<AppLink> rows = new ArrayList<>();

        @Override
        public void setItems(List<AppLink> list) {
            super.setItems(list);
            rows.clear();
            rows.addAll(list);
        }

        @Override
        public void addItems(List<AppLink> list) {
            super.addItems(list);
            rows.addAll(list);
        }
    }
}

package com.galvonex.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.room.appcenter.AppEntity;
import com.galvonex.newappcenter.data.AppSortedEntity;
import com.galvonex.newappcenter.request.SaveUserOrderRequest;
import com.galvonex.newappcenter.request.SearchAppRequest;
import com.galvonex.newappcenter.request.UserSettingAppsRequest;
import com.galvonex.search.contact.model.remote.SearchCooperationPersonRequest;
import com.galvonex.search.entity.SearchResultWrapper;
import com.galvonex.search.forwardingselect.IsSubPersonRequest;
import com.galvonex.todonoticenew.request.NotifyCenterListRequest;
import com.melvenix.android.domain.KdFileInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.MyFileListActivity;
import com.galvonex.ui.activity.KdMyFileListActivity;
import com.melvenix.android.ui.view.TitleBar;
import com.yhej.yzj.R;
import android.net.Uri;
import android.os.Looper;

import com.galvonex.ui.activity.CollectionToCloudDiskActivity;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import server.StandInServer;
import testing.OpenEndpoint;

/**
 * Contact, app-center, file and to-do requests of the app sent through NetManager to the
 * stand-in server, signed in as Chen Jie, and a file shared to the app saved to the cloud drive.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactAppAndFileRequestsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInServer server;
    private final NetManager net = NetManager.getInstance();

    @Before
    public void signIn() throws Exception {
        server = OpenEndpoint.standIn();
        OpenEndpoint.signIn("13800000002", "south-2024");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void colleagueByPhoneAndSubordinateCheck() {
        CheckRelationshipByPhoneRequest byPhone = new CheckRelationshipByPhoneRequest(null);
        byPhone.setPhone("13800000001");
        assertEquals("Lin Wei", net.performRequest(byPhone).getResult().name);

        IsSubPersonRequest isSub = new IsSubPersonRequest(null);
        isSub.setPersonId("u-1001");
        Response<Boolean> sub = net.performRequest(isSub);
        assertTrue(sub.isSuccess());
        assertFalse(sub.getResult());
    }

    @Test
    public void searchedAppAndSavedOrderComeBack() {
        SearchAppRequest search = new SearchAppRequest(null);
        search.setKeyword("att");
        List<AppEntity> found = net.performRequest(search).getResult();
        assertEquals("Attendance", found.get(0).appName);

        AppSortedEntity category = new AppSortedEntity();
        category.apps = found;
        SaveUserOrderRequest save = new SaveUserOrderRequest(null);
        save.setOrderData(Collections.singletonList(category));
        assertTrue(net.performRequest(save).isSuccess());
        List<AppSortedEntity> order = net.performRequest(new UserSettingAppsRequest(null)).getResult();
        assertEquals(1, order.size());
        assertEquals(found.size(), order.get(0).apps.size());
        assertEquals("Attendance", order.get(0).apps.get(0).appName);
    }

    @Test
    public void fileSharedToTheAppIsSavedToMyFiles() throws Exception {
        File shared = tmp.newFile("Minutes.txt");
        Files.write(shared.toPath(), "minutes".getBytes(StandardCharsets.UTF_8));
        Intent share = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shared));
        CollectionToCloudDiskActivity activity = Robolectric.buildActivity(CollectionToCloudDiskActivity.class, share).setup().get();
        OpenEndpoint.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return activity.isFinishing();
        });

        KdFileListRequest files = new KdFileListRequest(null);
        files.addKeyParam("offset", "0");
        files.addKeyParam("limit", "20");
        List<KdFileInfo> mine = net.performRequest(files).getResult();
        assertEquals(1, mine.size());
        assertEquals("Minutes.txt", mine.get(0).getFileName());
    }

    @Test
    public void sharedLocalFileIsUploadedWithItsBytes() throws Exception {
        File shared = tmp.newFile("Minutes.txt");
        Files.write(shared.toPath(), "minutes".getBytes(StandardCharsets.UTF_8));
        List<String> bodies = new ArrayList<>();
        HttpServer files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        files.createContext("/docrest/file/uploadfile", exchange -> {
            bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] bytes = "{\"success\":true,\"data\":[{\"fileId\":\"f-9\"}]}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        files.start();
        try {
            SendShareLocalFileRequest upload = new SendShareLocalFileRequest(null, "http://127.0.0.1:" + files.getAddress().getPort());
            upload.setFilePaths(Collections.singletonList(shared.getPath()));
            upload.setBizType("xuntong");
            assertEquals("f-9", net.performRequest(upload).getResult().get(0).getFileId());
            assertTrue(bodies.get(0).contains("filename=\"Minutes.txt\""));
            assertTrue(bodies.get(0).contains("minutes"));
        } finally {
            files.stop(0);
        }
    }

    @Test
    public void spaceUserSearchAndNotifyCenterPage() {
        SearchCooperationPersonRequest people = new SearchCooperationPersonRequest(null);
        people.keyword = "zhou";
        SearchResultWrapper hits = net.performRequest(people).getResult();
        assertEquals(1, hits.infoList.size());
        assertEquals("Zhou Min", hits.infoList.get(0).person.name);

        Response<?> todo = net.performRequest(new NotifyCenterListRequest(null));
        assertTrue(todo.isSuccess());
    }

    private static ListView loadedList(Activity activity, int count) throws Exception {
        ListView list = activity.findViewById(R.id.file_list_view);
        OpenEndpoint.await(() -> list.getCount() == count);
        return list;
    }

    @Test
    public void myFilesArePickedAndSentAndAPersonsFilesListed() throws Exception {
        SaveCloudDiskRequest save = new SaveCloudDiskRequest(null, null);
        save.setParams("f-2001-2", "group");
        assertTrue(net.performRequest(save).isSuccess());
        Intent mine = new Intent().putExtra("titleName", "Uploaded by me").putExtra("selectFileMode", true);
        KdMyFileListActivity picker = Robolectric.buildActivity(KdMyFileListActivity.class, mine).setup().get();
        ListView list = loadedList(picker, 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        TitleBar bar = picker.findViewById(R.id.titlebar);
        bar.getTopRightBtn().performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        List<?> sent = (List<?>) shadowOf(picker).getResultIntent().getSerializableExtra("fileList");
        assertEquals("Price list.pdf", ((KdFileInfo) sent.get(0)).getFileName());

        PersonDetail linWei = new PersonDetail();
        linWei.id = "u-1001";
        linWei.name = "Lin Wei";
        Intent fromDetails = new Intent().putExtra("filepersonshareiconkey", true)
                .putExtra("filepersondevoteuserid", linWei).putExtra("extra_wbuserid_key", "u-1001");
        MyFileListActivity shared = Robolectric.buildActivity(MyFileListActivity.class, fromDetails).setup().get();
        assertEquals("Budget 2025.xlsx", ((KdFileInfo) loadedList(shared, 1).getAdapter().getItem(0)).getFileName());
        assertEquals("Lin Wei", ((TitleBar) shared.findViewById(R.id.titlebar)).getTopTitleView().getText().toString());
    }
}

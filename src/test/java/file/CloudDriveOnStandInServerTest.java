package file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galvonex.account.login.request.BaseLoginRequest;
import com.galvonex.account.login.request.PasswordLoginRequest;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.SaveCloudDiskRequest;
import com.galvonex.request.YunFileListRequest;
import com.galvonex.response.FileCloudDiskResp;
import com.melvenix.android.domain.KdFileInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.namecard.FileTransferManager;
import server.StandInServer;
import testing.OpenEndpoint;

/**
 * Signing in on the stand-in server, saving a group file to the cloud drive, then finding it in
 * the drive's list: the app's own requests through NetManager, pointed at the server by the
 * manifest meta-data open_endpoint.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudDriveOnStandInServerTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = OpenEndpoint.standIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void fileSavedToTheDriveIsListedThere() {
        NetManager net = NetManager.getInstance();
        YunFileListRequest before = new YunFileListRequest(null);
        before.setParams(null, "price");
        assertEquals(StandInServer.ERROR_AUTH, net.performRequest(before).getError().getErrorCode());

        Response<BaseLoginRequest.LoginResult> login =
                net.performRequest(new PasswordLoginRequest("13800000002", "south-2024", null));
        assertTrue(login.isSuccess());
        net.setTokenWithSecret(login.getResult().token, login.getResult().tokenSecret);

        SaveCloudDiskRequest save = new SaveCloudDiskRequest(null, null);
        save.setParams("f-2001-2", "group");
        Response<FileCloudDiskResp> saved = net.performRequest(save);
        assertTrue(saved.isSuccess());

        YunFileListRequest list = new YunFileListRequest(null);
        list.setParams(null, "price");
        List<KdFileInfo> files = net.performRequest(list).getResult();
        assertEquals(1, files.size());
        assertEquals(saved.getResult().getFileId(), files.get(0).getFileId());
        assertEquals("Price list.pdf", files.get(0).getFileName());
    }
    @Test
    public void filesCopiedThroughTheTransferManagerAreListedInTheDrive() throws Exception {
        OpenEndpoint.signIn("13800000002", "south-2024");
        final List<Object> results = new ArrayList<>();
        FileTransferManager manager = new FileTransferManager();
        manager.setListCallback(new FileTransferManager.FileListCallback() {
            @Override
            public void onFilesLoaded(List<KdFileInfo> fileList) {
                results.add(fileList);
            }

            @Override
            public void onLoadFailed() {
                results.add("failed");
            }
        });
        manager.setTransferCallback(new FileTransferManager.TransferCallback() {
            @Override
            public void onFileDone(List<KdFileInfo> fileList, String belongId, int mediaType) {
                results.add(fileList);
            }

            @Override
            public void onFileError(String belongId, int mediaType) {
                results.add("error " + belongId);
            }
        });
        KdFileInfo file = new KdFileInfo();
        file.setFileId("f-2001-2");
        manager.upload(Collections.singletonList(file));
        OpenEndpoint.await(() -> results.size() == 1);
        String copyId = ((List<KdFileInfo>) results.get(0)).get(0).getFileId();

        manager.resumeTransfer(0, 0, 10);
        OpenEndpoint.await(() -> results.size() == 2);
        assertEquals(copyId, ((List<KdFileInfo>) results.get(1)).get(0).getFileId());
        // a folder without an id fails without a request
        manager.startTransfer(" ", 0, 0, 10);
        assertEquals("error  ", results.get(2));
    }
}

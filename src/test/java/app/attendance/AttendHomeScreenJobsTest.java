package app.attendance;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.attendance.ui.activity.SAUploadOfflineActivity;
import com.galvonex.attendance.ui.activity.SmartAttendHomeActivity;
import com.galvonex.room.cloudATT.SAOfflinePhotoEntity;
import com.galvonex.utils.UserSession;
import com.melvenix.android.ui.push.FileManageTestActivity;
import com.yhej.yzj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import clockrecord.ClockRecordHelper;
import login.LoginState;
import server.StandInServer;
import testing.OpenEndpoint;
import zg.RescueUploadManager;

/**
 * The smart-attendance home and its offline upload screen, and the file debug screen that opens
 * the home, on the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class AttendHomeScreenJobsTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = OpenEndpoint.standIn();
    }

    @After
    public void tearDown() throws Exception {
        RescueUploadManager.getInstance().stop();
        LoginState.loggedIn = false;
        server.stop();
        Field instance = UserSession.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static SAOfflinePhotoEntity offlineRecord(String clockId, String path) {
        SAOfflinePhotoEntity entity = new SAOfflinePhotoEntity();
        entity.setClockId(clockId);
        entity.setRemark("No signal in the basement");
        entity.setActionType("IN");
        entity.setClockInTime(System.currentTimeMillis());
        entity.setGroupId("attend-group-1");
        entity.setGroupVersion(1);
        entity.setSignSource("PHOTO");
        entity.setLocalPathList(Collections.singletonList(path));
        ClockRecordHelper.insert(entity);
        return entity;
    }

    private static Activity openUploadScreen() {
        return Robolectric.buildActivity(SAUploadOfflineActivity.class).setup().get();
    }

    /**
     * An offline photo clock-in is listed and uploaded; the home, opened from the file debug
     * screen, then lists it among the day's clock-ins.
     */
    @Test
    public void offlineClockIsUploadedAndTheHomeListsIt() throws Exception {
        OpenEndpoint.signIn("13800000002", "south-2024");
        File photo = File.createTempFile("clock", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3});
        }
        offlineRecord("offline-1", photo.getPath());
        // the home opens for a signed-in account only
        LoginState.loggedIn = true;

        Activity upload = openUploadScreen();
        RecyclerView records = upload.findViewById(R.id.recordRV);
        assertEquals(1, records.getAdapter().getItemCount());
        upload.findViewById(R.id.btnUpload).performClick();
        OpenEndpoint.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return ClockRecordHelper.queryAll().isEmpty();
        });

        Activity debug = Robolectric.buildActivity(FileManageTestActivity.class).setup().get();
        debug.findViewById(R.id.test5).performClick();
        Intent started = shadowOf(debug).getNextStartedActivity();
        assertEquals(SmartAttendHomeActivity.class.getName(), started.getComponent().getClassName());
        Activity home = Robolectric.buildActivity(SmartAttendHomeActivity.class, started).setup().get();
        RecyclerView list = home.findViewById(R.id.listView);
        OpenEndpoint.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return list.getAdapter() != null && list.getAdapter().getItemCount() == 1;
        });
        assertEquals(View.VISIBLE, home.findViewById(R.id.ptr_list).getVisibility());
    }

    /** A record whose photo is gone is marked lost, kept, and no longer offered for upload. */
    @Test
    public void recordWithLostPhotoIsMarkedAndKept() throws Exception {
        OpenEndpoint.signIn("13800000002", "south-2024");
        offlineRecord("offline-2", "/no/such/photo.jpg");

        Activity upload = openUploadScreen();
        upload.findViewById(R.id.btnUpload).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(5, ClockRecordHelper.findRecord("offline-2").uploadStatus);
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.tvToast);
        assertEquals("1 records: 1 failed, 0 uploaded", toast.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(View.GONE, upload.findViewById(R.id.bottomBar).getVisibility());
        assertEquals(1, ((RecyclerView) upload.findViewById(R.id.recordRV)).getAdapter().getItemCount());
    }

    /** Deleting a record asks first; confirming removes the row and the stored record. */
    @Test
    public void deletedRecordIsGoneAfterConfirming() {
        offlineRecord("offline-3", "/no/such/photo.jpg");
        Activity upload = openUploadScreen();
        RecyclerView records = upload.findViewById(R.id.recordRV);
        records.measure(0, 0);
        records.layout(0, 0, 1000, 2000);
        records.getChildAt(0).findViewById(R.id.tvDelete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertEquals(0, records.getAdapter().getItemCount());
        assertEquals(0, ClockRecordHelper.queryAll().size());
        assertEquals(View.VISIBLE, upload.findViewById(R.id.llUploadAll).getVisibility());
    }

    /** The debug screen's upload sends the document behind its content uri to the file service. */
    @Test
    public void debugUploadSendsTheDocument() throws Exception {
        OpenEndpoint.signIn("13800000002", "south-2024");
        byte[] content = "sheet".getBytes(StandardCharsets.UTF_8);
        Uri uri = Uri.parse("content://com.android.externalstorage.documents/document/primary%3AAndroid%2Fdata%2Fcom.tencent.mm%2FMicroMsg%2FDownload%2F1_2_%E7%A4%BA%E4%BE%8B%E5%85%AC%E5%8F%B8%E5%AA%92%E4%BD%93%E5%8D%A1%E5%A5%97%E9%A4%90%E6%B1%87%E6%80%BB%EF%BC%88A%EF%BC%89.xlsx");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(content));

        Activity debug = Robolectric.buildActivity(FileManageTestActivity.class).setup().get();
        debug.findViewById(R.id.test4).performClick();
        OpenEndpoint.await(() -> download("f-up-1") != null);
        assertArrayEquals(content, download("f-up-1"));
    }

    private byte[] download(String fileId) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(server.getBaseUrl()
                    + "/docrest/doc/user/downloadfile?fileId=" + fileId).openConnection();
            if (connection.getResponseCode() != 200) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            }
        } catch (Exception e) {
            return null;
        }
    }
}

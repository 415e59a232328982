package app.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ShortcutManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.attendance.controll.DAttendBtnState;
import com.galvonex.attendance.data.SAClassInfo;
import com.galvonex.attendance.data.SAWrapClassInfo;
import com.galvonex.attendance.data.wrap.SAttendResult;
import com.galvonex.attendance.safeenv.SafeEnvHelper;
import com.galvonex.attendance.ui.activity.SAUploadOfflineActivity;
import com.galvonex.attendance.ui.activity.SmartAttendHomeActivity;
import com.galvonex.attendance.ui.dialog.SAInputDialog;
import com.galvonex.attendance.util.AttendanceNavigator;
import com.galvonex.attendance.viewmodel.SAttendHomeViewModel;
import com.galvonex.attendance.widget.SAttendStateBtn;
import com.galvonex.location.data.YZJLocation;
import com.galvonex.utils.UserSession;
import com.yhej.yzj.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.team.settings.AppPrefs;
import clockrecord.ClockRecordHelper;
import config.AppConfig;
import server.StandInServer;
import testing.OpenEndpoint;
import vg.AttendEvent;

/**
 * The smart-attendance home's own jobs on the stand-in server: opened from its launcher
 * shortcut it loads the group config and the day's shift, clocks in at the office, picks a
 * shift, and leads from an offline clock-in to the upload screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartAttendHomeJobsTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = OpenEndpoint.standIn();
        OpenEndpoint.signIn("13800000002", "south-2024");
        AppPrefs.setLoggedIn(true);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        SafeEnvHelper.clearEnv();
        AppConfig.getInstance().setServerTimeOffset(0);
        Field instance = UserSession.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** The home as its launcher shortcut starts it, once its config and shift have loaded. */
    private static Activity openFromShortcut() throws InterruptedException {
        AttendanceNavigator.createShortcut();
        ShortcutManager shortcuts = RuntimeEnvironment.getApplication().getSystemService(ShortcutManager.class);
        Intent intent = shortcuts.getPinnedShortcuts().get(0).getIntent();
        assertEquals(SmartAttendHomeActivity.class.getName(), intent.getComponent().getClassName());
        Activity home = Robolectric.buildActivity(SmartAttendHomeActivity.class, intent).setup().get();
        TextView shift = home.findViewById(R.id.tvClassInfoShortName);
        OpenEndpoint.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return "Day".equals(shift.getText().toString());
        });
        return home;
    }

    private static void locateAt(double lat, double lng) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager system = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(system).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(Looper.getMainLooper()).idle();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(10f);
        fix.setTime(System.currentTimeMillis());
        shadowOf(system).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void shortcutOpensTheHomeWithTheGroupConfigAndShift() throws Exception {
        Activity home = openFromShortcut();
        assertEquals("attend-group-1", ClockRecordHelper.getConfig().getGroupId());
        assertEquals(1, SAttendHomeViewModel.of((SmartAttendHomeActivity) home).getFlowProvider().getGpsList().size());
    }

    /** At the office the button clocks in; the day's list then holds the clock-in. */
    @Test
    public void clockInAtTheOfficeIsListed() throws Exception {
        // a safe device: a release build, run from the app's own data directory
        ShadowBuild.setTags("release-keys");
        ApplicationInfo info = RuntimeEnvironment.getApplication().getApplicationInfo();
        info.dataDir = new File(new File(info.dataDir).getParentFile(), info.packageName).getPath();
        Activity home = openFromShortcut();
        SAttendStateBtn button = clockInButtonAtTheOffice(home);
        button.performClick();
        RecyclerView list = home.findViewById(R.id.listView);
        // the list is loaded again 250 ms after the clock-in
        OpenEndpoint.awaitLater(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
    }

    private static SAttendStateBtn clockInButtonAtTheOffice(Activity home) throws InterruptedException {
        locateAt(31.2304, 121.4737);
        SAttendStateBtn button = home.findViewById(R.id.btnAttendStateBtn);
        OpenEndpoint.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return button.getAttendState() == DAttendBtnState.TYPE_INNER_START;
        });
        return button;
    }

    /** On a device that looks rooted (a test-keys build) a clock-in first asks for a remark. */
    @Test
    public void unsafeDeviceAsksForARemarkFirst() throws Exception {
        ShadowBuild.setTags("test-keys");
        Activity home = openFromShortcut();
        clockInButtonAtTheOffice(home).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag(SAInputDialog.TAG));
    }

    /** Away from the office the button clocks outside; without a fix it takes a photo clock-in. */
    @Test
    public void awayFromTheOfficeTheClockIsOutside() throws Exception {
        Activity home = openFromShortcut();
        SAttendHomeViewModel model = SAttendHomeViewModel.of((SmartAttendHomeActivity) home);
        YZJLocation station = new YZJLocation();
        station.setLatitude(31.2500);
        station.setLongitude(121.4600);
        assertEquals(DAttendBtnState.TYPE_OUTSIDE_START,
                model.getFlowProvider().getBtnState(station, model.getFlowProvider().getAttendData()));
        assertEquals(DAttendBtnState.TYPE_SIMPLY_PHOTO,
                model.getFlowProvider().getBtnState(null, model.getFlowProvider().getAttendData()));
    }

    /** A picked shift is saved for the user and shown once the config is applied again. */
    @Test
    public void pickedShiftIsShown() throws Exception {
        Activity home = openFromShortcut();
        SAttendHomeViewModel model = SAttendHomeViewModel.of((SmartAttendHomeActivity) home);
        List<SAClassInfo> shifts = new ArrayList<>();
        model.getConfigProvider().loadShiftList("attend-group-1", 1, (success, data, msg) -> shifts.addAll((List<SAClassInfo>) data));
        OpenEndpoint.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return shifts.size() == 2;
        });
        SAWrapClassInfo night = new SAWrapClassInfo(shifts.get(1));
        night.setGroupId("attend-group-1");
        night.setGroupVersion(1);
        model.onShiftSelected(night);
        TextView shift = home.findViewById(R.id.tvClassInfoShortName);
        OpenEndpoint.awaitLater(() -> "Night".equals(shift.getText().toString()));
    }

    /** The success dialog of an offline clock-in leads to the upload of offline records. */
    @Test
    public void offlineClockLeadsToTheUploadScreen() throws Exception {
        Activity home = openFromShortcut();
        SAttendHomeViewModel.of((SmartAttendHomeActivity) home).getToastProvider()
                .showApprovalNotify((SmartAttendHomeActivity) home, System.currentTimeMillis());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_clock_action).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(SAUploadOfflineActivity.class.getName(), started.getComponent().getClassName());
    }

    /** A photo clock-in without its photo is refused; the home is told the server's reason. */
    @Test
    public void refusedClockInIsTold() throws Exception {
        Activity home = openFromShortcut();
        List<SAttendResult> results = new ArrayList<>();
        ResultCatcher subscriber = new ResultCatcher(results);
        EventBus.getDefault().register(subscriber);
        try {
            SAttendHomeViewModel.of((SmartAttendHomeActivity) home).getToastProvider()
                    .sendPhotoClock(home, null, null, "attend-group-1", 1, false);
            OpenEndpoint.await(() -> {
                shadowOf(Looper.getMainLooper()).idle();
                return !results.isEmpty();
            });
        } finally {
            EventBus.getDefault().unregister(subscriber);
        }
        assertNull(results.get(0).getClockId());
        assertEquals("Photo missing", results.get(0).getErrMsg());
    }

    public static class ResultCatcher {
        private final List<SAttendResult> results;

        ResultCatcher(List<SAttendResult> results) {
            this.results = results;
        }

        @Subscribe
        public void on(AttendEvent event) {
            results.add(event.getAttendResult());
        }
    }
}

package com.galvonex.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import android.content.Context;
import android.net.ConnectivityManager;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.attendance.controll.DAttendBtnState;
import com.galvonex.attendance.data.SAClockSetting;
import com.galvonex.attendance.data.external.PhotoUrl;
import com.galvonex.attendance.data.wrap.SAttendResult;
import com.galvonex.attendance.ui.activity.AttendSearchLocationActivity;
import com.galvonex.attendance.viewmodel.SAttendFormViewModel;
import com.galvonex.attendance.widget.SAttendStateBtn;
import com.galvonex.checkin.activity.DAttendSettingActivity;
import com.galvonex.checkin.homepage.DailyAttendHomePageActivity;
import com.galvonex.location.data.YZJLocation;
import com.galvonex.room.cloudATT.SAOfflinePhotoEntity;
import com.galvonex.utils.UserSession;
import com.yhej.yzj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.greenrobot.eventbus.Subscribe;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import clockrecord.ClockRecordHelper;

import server.StandInServer;
import testing.OpenEndpoint;

/**
 * Attendance jobs on the stand-in server: searching places around a clock-in point, and the
 * check-in settings opened from the check-in home.
 */
@RunWith(RobolectricTestRunner.class)
public class AttendanceJobsTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = OpenEndpoint.standIn();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // binding reads the device id, which the session keeps for the process; the next test
        // starts with a fresh one, as after a restart
        Field instance = UserSession.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static Activity openSettings() throws InterruptedException {
        Activity home = Robolectric.buildActivity(DailyAttendHomePageActivity.class).setup().get();
        home.findViewById(R.id.btn_daily_attend_settings).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(DAttendSettingActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(DAttendSettingActivity.class, started).setup().get();
    }

    /** An admin gets the admin rows once the roles load; the intelligent check-in switch is kept. */
    @Test
    public void adminSeesAdminRowsAndIntelligentCheckInIsKept() throws Exception {
        OpenEndpoint.signIn("13800000001", "north-2024");
        Activity settings = openSettings();
        OpenEndpoint.await(() -> settings.findViewById(R.id.sign_admin_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, settings.findViewById(R.id.sign_normal_layout).getVisibility());

        ((SwitchCompat) settings.findViewById(R.id.switch_intelligent_sign)).setChecked(true);
        Activity again = openSettings();
        SwitchCompat intelligent = again.findViewById(R.id.switch_intelligent_sign);
        OpenEndpoint.await(intelligent::isChecked);
    }

    /** A device is bound to the first user who binds it; another user is refused. */
    @Test
    public void deviceBoundToAnotherUserCannotBeBound() throws Exception {
        OpenEndpoint.signIn("13800000002", "south-2024");
        bindDevice(openSettings());
        OpenEndpoint.await(() -> "Device bound".equals(ShadowToast.getTextOfLatestToast()));

        OpenEndpoint.signIn("13800000001", "north-2024");
        bindDevice(openSettings());
        OpenEndpoint.await(() -> "Binding failed".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void bindDevice(Activity settings) {
        settings.findViewById(R.id.deviceid_layout_1).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // the dialog binds its buttons once shown
        shadowOf(Looper.getMainLooper()).idle();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static YZJLocation hq() {
        YZJLocation location = new YZJLocation();
        location.setLatitude(31.2304);
        location.setLongitude(121.4737);
        return location;
    }

    private static Activity search(String keyword) throws InterruptedException {
        Intent intent = AttendSearchLocationActivity.newIntent(RuntimeEnvironment.getApplication(), hq(), false);
        Activity activity = Robolectric.buildActivity(AttendSearchLocationActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.txtSearchedit)).setText(keyword);
        return activity;
    }

    /** The map SDK cannot answer, so the search falls back to the server; a tapped row is returned. */
    @Test
    public void placeFoundNearThePointIsReturnedWhenTapped() throws Exception {
        OpenEndpoint.signIn("13800000002", "south-2024");
        Activity activity = search("harbour");
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // North Station is out of the 500 m radius; both Harbour Road places are in
        OpenEndpoint.await(() -> list.getAdapter().getItemCount() == 2
                && list.getAdapter().getItemViewType(1) == 0);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(1).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        YZJLocation chosen = (YZJLocation) shadowOf(activity).getResultIntent().getSerializableExtra("location_data");
        assertEquals("Harbour Coffee", chosen.getFeatureName());
        assertEquals("3 Harbour Road", chosen.getAddress());
    }

    /** Both searches failing (not signed in) leaves a failure row instead of results. */
    @Test
    public void failedSearchShowsTheFailureRow() throws Exception {
        Activity activity = search("harbour");
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        OpenEndpoint.await(() -> list.getAdapter().getItemCount() == 1
                && list.getAdapter().getItemViewType(0) == -1 && list.getChildCount() == 1
                && activity.getString(R.string.sa_list_load_failed).equals(((TextView) list.getChildAt(0)).getText().toString()));
    }

    /** Without a point to search around the screen closes at once. */
    @Test
    public void screenWithoutLocationCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AttendSearchLocationActivity.class);
        Activity activity = Robolectric.buildActivity(AttendSearchLocationActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
    }

    /** Hears the clock-in results the clock form's provider posts. */
    public static class ResultCatcher {
        volatile SAttendResult result;

        @Subscribe
        public void onResult(SAttendResult result) {
            this.result = result;
        }
    }

    private static SAttendStateBtn button(FragmentActivity activity, DAttendBtnState state) {
        SAttendStateBtn button = new SAttendStateBtn(activity, null);
        button.setAttendState(state, true, true);
        return button;
    }

    /** An outside clock-in with an approver is sent and comes back waiting for approval. */
    @Test
    public void outsideClockWithApproverWaitsForApproval() throws Exception {
        OpenEndpoint.signIn("13800000002", "south-2024");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SAttendFormViewModel viewModel = SAttendFormViewModel.of(activity);
        ResultCatcher catcher = new ResultCatcher();
        viewModel.getFormProvider().register(catcher);
        EditText remark = new EditText(activity);
        remark.setText("visiting a customer");
        viewModel.getSceneProvider().setAttendBtnState(DAttendBtnState.TYPE_SUBMIT_FORM_OUTSIDE);
        viewModel.getSceneProvider().submitClock(activity, 400, false, true, viewModel,
                button(activity, DAttendBtnState.TYPE_SUBMIT_FORM_OUTSIDE), remark, new ArrayList<>(), hq(),
                System.currentTimeMillis(), true, new SAClockSetting(), "group-1", 1, "gid-7", "Lee", "approve-1",
                null, null);
        OpenEndpoint.await(() -> catcher.result != null);
        assertTrue(catcher.result.isSuccess());
        assertEquals(1, catcher.result.getApprovalStatus());
        assertEquals(DAttendBtnState.TYPE_SUBMIT_FORM_OUTSIDE, catcher.result.getAttendState());
    }

    /** Without a network a photo clock-in is kept on the device and the form closes with its id. */
    @Test
    public void photoClockWithoutNetworkIsSavedOffline() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SAttendFormViewModel viewModel = SAttendFormViewModel.of(activity);
        EditText remark = new EditText(activity);
        remark.setText("no signal in the basement");
        PhotoUrl photo = new PhotoUrl();
        Field path = PhotoUrl.class.getDeclaredField("localPath");
        path.setAccessible(true);
        path.set(photo, "/sdcard/clock.jpg");
        viewModel.getSceneProvider().submitClock(activity, 401, false, false, viewModel,
                button(activity, DAttendBtnState.TYPE_SUBMIT_FORM_INNER), remark, Collections.singletonList(photo),
                null, System.currentTimeMillis(), false, new SAClockSetting(), "group-1", 1, null, null, null,
                null, null);
        List<SAOfflinePhotoEntity> saved = ClockRecordHelper.queryAll();
        assertEquals(1, saved.size());
        assertEquals("IN", saved.get(0).actionType);
        assertTrue(activity.isFinishing());
        assertEquals(saved.get(0).getClockId(),
                shadowOf(activity).getResultIntent().getStringExtra("extra_save_clock_id"));
    }

    /** A form opened more than ten minutes ago sends nothing; its time-out dialog closes the form. */
    @Test
    public void formOlderThanTenMinutesIsNotSent() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SAttendFormViewModel viewModel = SAttendFormViewModel.of(activity);
        ResultCatcher catcher = new ResultCatcher();
        viewModel.getFormProvider().register(catcher);
        viewModel.getSceneProvider().submitClock(activity, 402, false, true, viewModel,
                button(activity, DAttendBtnState.TYPE_SUBMIT_FORM_INNER), new EditText(activity), new ArrayList<>(),
                hq(), System.currentTimeMillis() - 601_000L, false, new SAClockSetting(), "group-1", 1, null, null,
                null, null, null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(null, catcher.result);
    }
}

package com.galvonex.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.attendance.data.SAClassInfo;
import com.galvonex.attendance.data.SAOfflinePhotoData;
import com.galvonex.attendance.data.SAttendSlotData;
import com.galvonex.attendance.ui.adapter.SAOfflineRescueAdapter;
import com.galvonex.attendance.ui.dialog.SACommTipDialog;
import com.galvonex.attendance.ui.dialog.SAInputDialog;
import com.galvonex.attendance.ui.dialog.SASelectShiftDialog;
import com.galvonex.attendance.ui.viewholder.SAOfflineItemVH;
import com.galvonex.checkin.activity.DAttendSwitchMapActivity;
import com.galvonex.location.data.YZJLocation;
import com.galvonex.location.data.config.LocationConfig;
import com.galvonex.location.listener.ContinuousLocationListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.location.LocationManager;

/**
 * Attendance rules: ordering of clock-in slots, the status line of an offline clock-in row, and
 * which location type a clock-in request uses; the map-choice screen and the tip, reason and
 * shift dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class AttendanceTest {

    private static SAttendSlotData slot(int point, String timePoint, long time, String action) {
        SAttendSlotData s = new SAttendSlotData();
        s.setPointIndex(point);
        s.setTimePointType(timePoint);
        s.setClockInTime(time);
        s.setActionType(action);
        s.setNeedClockIn(true);
        return s;
    }

    @Test
    public void slotsSortByPointThenTimePointThenTimeThenAction() {
        SAttendSlotData a = slot(0, "END", 100, "IN");
        SAttendSlotData b = slot(0, "START", 900, "OUT");
        SAttendSlotData c = slot(0, "START", 900, "IN");
        SAttendSlotData d = slot(1, "START", 1, "IN");
        List<SAttendSlotData> list = new ArrayList<>(Arrays.asList(d, a, b, c));
        Collections.sort(list);
        assertEquals(Arrays.asList(c, b, a, d), list);

        // the parcel carries every field, status included
        b.setStatus(3);
        b.setHasTravel(1);
        Parcel p = Parcel.obtain();
        b.writeToParcel(p, 0);
        p.setDataPosition(0);
        SAttendSlotData back = SAttendSlotData.CREATOR.createFromParcel(p);
        p.recycle();
        assertEquals(0, back.compareTo(b));
        assertEquals(3, back.getStatus());
        assertTrue(back.isRealNoNeedClockIn());
        assertFalse(c.isRealNoNeedClockIn());
    }

    @Test
    public void offlineRowShowsUploadStateAndRemovedPhotos() {
        Context context = RuntimeEnvironment.getApplication();
        SAOfflinePhotoData data = new SAOfflinePhotoData();
        data.setStatus(2);
        data.setActionType("OUT");
        data.setLocalPathList(Arrays.asList("/a.jpg", "/b.jpg", "/c.jpg"));
        data.setPhotoIds(Collections.singletonList("p1"));
        final List<SAOfflinePhotoData> deleted = new ArrayList<>();
        SAOfflineRescueAdapter adapter = new SAOfflineRescueAdapter(Collections.singletonList(data),
                new SAOfflineRescueAdapter.OfflineRescueListener() {
                    @Override
                    public void onDeleteClick(SAOfflinePhotoData d) {
                        deleted.add(d);
                    }

                    @Override
                    public void onAttachmentClick(SAOfflinePhotoData d) {
                    }
                });
        SAOfflineItemVH holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(holder, 0);
        View item = holder.itemView;

        TextView status = item.findViewById(com.yhej.yzj.R.id.tvStatus);
        assertEquals(context.getString(com.yhej.yzj.R.string.sa_status_upload_ok)
                        + context.getString(com.yhej.yzj.R.string.sa_rescue_pic_auto_remove_tip, 2),
                status.getText().toString());
        assertEquals("3", ((TextView) item.findViewById(com.yhej.yzj.R.id.tvPicNum)).getText().toString());
        assertEquals(View.VISIBLE, item.findViewById(com.yhej.yzj.R.id.tvOutsideMask).getVisibility());
        assertEquals(View.GONE, item.findViewById(com.yhej.yzj.R.id.tvDelete).getVisibility());

        data.setStatus(3);
        holder.bindStatus(data);
        assertEquals(context.getString(com.yhej.yzj.R.string.sa_status_upload_network_failed),
                status.getText().toString());
        item.findViewById(com.yhej.yzj.R.id.tvDelete).performClick();
        assertEquals(Collections.singletonList(data), deleted);
    }

    @Test
    public void locationTypeComesFromConfigAndFixesReachListener() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        android.location.LocationManager system =
                (android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(system).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);

        // type 3 is never kept: it becomes 2 (network first)
        LocationConfig third = new LocationConfig();
        third.setThirdLocType(3);
        LocationManager.getInstance().startOnce(third, null);
        assertEquals(2, LocationManager.getLocationType());

        LocationConfig gps = new LocationConfig();
        gps.setThirdLocType(1);
        final List<YZJLocation> received = new ArrayList<>();
        LocationManager.getInstance().startContinuous("clock", gps, new ContinuousLocationListener() {
            @Override
            public void onReceivedContinuousLocation(int type, LocationConfig config, YZJLocation location) {
                received.add(location);
            }

            @Override
            public void onError(int type, LocationConfig config, int errorCode, String errorMsg) {
                throw new AssertionError(errorMsg);
            }
        });
        assertEquals(1, LocationManager.getLocationType());
        assertEquals("gps", LocationManager.getProviderName());

        Location fix = new Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2);
        fix.setLongitude(121.5);
        fix.setTime(System.currentTimeMillis());
        shadowOf(system).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
        assertEquals(121.5, received.get(0).getLongitude(), 1e-9);
        assertSame(received.get(0), LocationManager.getInstance().getLastLocation());
        assertNotNull(LocationManager.getInstance().getCachedLocation());

        // after stopAll no further fixes arrive
        LocationManager.getInstance().stopAll();
        shadowOf(system).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
    }

    @Test
    public void mapChoiceIsSavedOnlyOnCommit() {
        LocationManager.setLocationType(2);
        DAttendSwitchMapActivity activity = Robolectric.buildActivity(DAttendSwitchMapActivity.class).setup().get();
        activity.findViewById(com.yhej.yzj.R.id.gdContainer).performClick();
        assertEquals(2, LocationManager.getLocationType());
        activity.findViewById(com.yhej.yzj.R.id.commitBtn).performClick();
        assertEquals(1, LocationManager.getLocationType());
        assertTrue(activity.isFinishing());
    }

    private static FragmentActivity host() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        return activity;
    }

    @Test
    public void tipDialogHidesEmptyButtonsAndReportsRight() {
        FragmentActivity activity = host();
        final List<Integer> actions = new ArrayList<>();
        SACommTipDialog dialog = SACommTipDialog.newSimpleInstance("", "Sure?", "", "OK").setListener(actions::add);
        dialog.show(activity.getSupportFragmentManager(), SACommTipDialog.TAG);
        shadowOf(Looper.getMainLooper()).idle();
        View view = dialog.requireView();
        assertEquals(View.GONE, view.findViewById(com.yhej.yzj.R.id.tvTitle).getVisibility());
        assertEquals(View.GONE, view.findViewById(com.yhej.yzj.R.id.tvCancel).getVisibility());
        assertEquals(View.GONE, view.findViewById(com.yhej.yzj.R.id.divider).getVisibility());
        view.findViewById(com.yhej.yzj.R.id.tvOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(2), actions);
        assertFalse(dialog.isAdded());
    }

    @Test
    public void reasonDialogConfirmsOnlyTypedText() {
        FragmentActivity activity = host();
        final List<String> confirmed = new ArrayList<>();
        SAInputDialog dialog = SAInputDialog.newInstance(false, null).setListener(confirmed::add);
        dialog.show(activity.getSupportFragmentManager(), SAInputDialog.TAG);
        shadowOf(Looper.getMainLooper()).idle();
        View ok = dialog.requireView().findViewById(com.yhej.yzj.R.id.tvOk);
        assertFalse(ok.isEnabled());
        ((TextView) dialog.requireView().findViewById(com.yhej.yzj.R.id.editInput)).setText("late train");
        assertTrue(ok.isEnabled());
        ok.performClick();
        assertEquals(Collections.singletonList("late train"), confirmed);
    }

    @Test
    public void shiftDialogConfirmsOnlyAfterARowIsPicked() throws Exception {
        FragmentActivity activity = host();
        Parcel p = Parcel.obtain();
        p.writeString("Day");
        p.writeString("#3CBAFF");
        p.writeLong(1_700_000_000_000L);
        p.setDataPosition(0);
        SAClassInfo day = SAClassInfo.CREATOR.createFromParcel(p);
        p.recycle();
        final List<Object> picked = new ArrayList<>();
        SASelectShiftDialog dialog = SASelectShiftDialog.newInstance()
                .withArguments(0, "g1", 1, new ArrayList<>(Collections.singletonList(day)))
                .setListener(picked::add);
        dialog.show(activity.getSupportFragmentManager(), SASelectShiftDialog.TAG);
        shadowOf(Looper.getMainLooper()).idle();
        View view = dialog.requireView();
        View confirm = view.findViewById(com.yhej.yzj.R.id.btnSelectClassInfo);
        confirm.performClick();
        assertTrue(picked.isEmpty());
        RecyclerView list = view.findViewById(com.yhej.yzj.R.id.saMaxRecycleView);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).performClick();
        assertSame(day, dialog.getSelectedClass());
        Thread.sleep(250); // the button ignores taps within 200 ms of the last
        confirm.performClick();
        assertEquals(1, picked.size());
    }
}

package com.melvenix.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galvonex.checkin.activity.DAttendWiFiListActivity;
import com.melvenix.android.ui.view.TitleBar;
import com.yhej.yzj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import permission.PermissionCallback;

/**
 * The base activity and fragment as the screens use them: title bar set-up, launch throttling,
 * the storage permission request, hidden-state listeners and the timezone broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseScreensTest {

    @Test
    public void repeatedLaunchOfSameScreenIsDropped() {
        MelveNixFragmentActivity activity = Robolectric.buildActivity(MelveNixFragmentActivity.class).setup().get();
        Intent intent = new Intent().setComponent(new ComponentName(activity, DAttendWiFiListActivity.class));
        activity.startActivity(intent);
        activity.startActivity(intent);
        assertEquals(intent.getComponent(), shadowOf(activity).getNextStartedActivity().getComponent());
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.resetThrottle();
        activity.startActivity(intent);
        assertEquals(intent.getComponent(), shadowOf(activity).getNextStartedActivity().getComponent());
    }

    @Test
    public void titleBarTakesIntentTitleAndBackFinishes() {
        Intent intent = new Intent().putExtra("BUNDLE_TITLEBAR_TITLE", "Files");
        ActivityController<MelveNixFragmentActivity> controller = Robolectric.buildActivity(MelveNixFragmentActivity.class, intent).setup();
        MelveNixFragmentActivity activity = controller.get();
        TitleBar bar = new TitleBar(activity);
        bar.setId(R.id.titlebar);
        activity.setContentView(bar);
        activity.initTitleBar(activity);
        assertEquals("Files", activity.title);
        assertEquals(bar, activity.getTitleBar());
        // the first child is the back button
        bar.getChildAt(0).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deniedStoragePermissionToastsAndReports() {
        MelveNixFragmentActivity activity = Robolectric.buildActivity(MelveNixFragmentActivity.class).setup().get();
        List<String> denied = new ArrayList<>();
        activity.requestStoragePermission(new PermissionCallback() {
            @Override
            public void onPermissionsGranted(int requestCode, List<String> perms) {
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<String> perms) {
                denied.addAll(perms);
            }
        });
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(1001, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(1001, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(denied.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        assertEquals(activity.getString(R.string.tip_no_storage_perm), ShadowToast.getTextOfLatestToast());
    }

    public static class TzFragment extends KDBaseFragment {
        int timezoneChanges;

        @Override
        public void onTimezoneChange() {
            super.onTimezoneChange();
            timezoneChanges++;
        }
    }

    @Test
    public void fragmentForwardsHiddenStateAndTimezoneChange() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TzFragment fragment = new TzFragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "tz").commitNow();
        List<Boolean> seen = new ArrayList<>();
        fragment.addListener(seen::add);
        fragment.onHiddenChanged(true);
        assertEquals(1, seen.size());
        assertTrue(seen.get(0));
        assertTrue(fragment.hidden);

        fragment.registerTimezoneReceiver();
        LocalBroadcastManager.getInstance(activity).sendBroadcastSync(new Intent("com.galvonex.actions.TIMEZONE_CHANGE"));
        assertEquals(1, fragment.timezoneChanges);
    }
}

package com.galvonex.attendance.util;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.attendance.controll.DAttendBtnState;
import com.galvonex.attendance.widget.SAttendStateBtn;

import db.ActivityUtils;

/**
 * UI helpers of the attendance screens.
 */
public class AttendanceAlertHelper {

    /** Whether the home screen's location came late (no fix 2 s after locating began). */
    private static volatile boolean locationLate;

    public static void setLocationLate(boolean late) {
        locationLate = late;
    }

    /** Hides the soft keyboard of the activity's focused view. */
    public static void hideSoftInput(Activity activity) {
        ActivityUtils.hideSoftInput(activity);
    }

    /**
     * Shows the clock button's change of state by a short pulse. When the button turns from a
     * clock in the group's places to one outside them, onOutside runs after the pulse (the home
     * opens its map so the user sees where he is).
     */
    public static void playStateChangeAnim(SAttendStateBtn btn, DAttendBtnState fromState, DAttendBtnState toState,
            Runnable onOutside) {
        if (btn == null || fromState == toState) {
            return;
        }
        boolean turnedOutside = SAttendStateBtn.isOutsideState(toState) && !SAttendStateBtn.isOutsideState(fromState);
        btn.setScaleX(0.9f);
        btn.setScaleY(0.9f);
        btn.animate().scaleX(1f).scaleY(1f).setDuration(200).withEndAction(() -> {
            if (turnedOutside && onOutside != null) {
                onOutside.run();
            }
        }).start();
    }

    /** Shows the bottom bar and keeps the list's last row above it. */
    public static void showBottomBar(View bottomBar, RecyclerView list) {
        bottomBar.setVisibility(View.VISIBLE);
        bottomBar.post(() -> list.setPadding(list.getPaddingLeft(), list.getPaddingTop(), list.getPaddingRight(),
                bottomBar.getHeight()));
    }

    /** Hides the bottom bar; the list takes its room again. */
    public static void hideBottomBar(View bottomBar, RecyclerView list) {
        bottomBar.setVisibility(View.GONE);
        list.setPadding(list.getPaddingLeft(), list.getPaddingTop(), list.getPaddingRight(), 0);
    }

    /** A clock-in was made: the late-location notice of the clock before it no longer applies. */
    public static void onClocked(DAttendBtnState type) {
        locationLate = false;
    }
}

/*
 * Keeps the full list of clock-in records and shows a filtered subset of them through seven item
 * delegates. The full records stay in dataList, and updateVisibleList copies what
 * AttendUtils.filterVisible returns for the current expanded flag into the base adapter's mDatas.
 * The constructor and updateData replace the records, setExpanded changes the flag, and each of
 * these then rebuilds the visible rows. All delegates share one ItemCallback that reads the
 * adapter's shiftState and expanded fields and sends navigation and photo requests back through
 * activity and viewModel.
 */
package com.galvonex.attendance.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;

import app.attendance.item.EmptyClockItem;
import app.attendance.item.InClockItem;
import app.attendance.item.InFreeClockItem;
import app.attendance.item.OutClockItem;
import app.attendance.item.OutFreeClockItem;
import app.attendance.item.OverTimeItem;
import app.attendance.item.OverTimeOpItem;

import com.galvonex.attendance.controll.SAListShiftState;
import com.galvonex.attendance.data.ClockInData;
import com.galvonex.attendance.util.AttendUtils;
import com.galvonex.attendance.util.AttendanceNavigator;
import com.galvonex.attendance.viewmodel.SAttendHomeViewModel;
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter;
import com.galvonex.utils.dialog.DialogUtils;

import db.ResourceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SAttendHomeAdapter extends MultiItemTypeAdapter<ClockInData> {

    /**
     * Static, so it is shared by every adapter instance; setExpanded and updateData both hold it
     * while they rebuild mDatas.
     */
    private static final Object lock = new Object();

    /**
     * Unfiltered records; mDatas holds only the subset currently shown.
     */
    protected List<ClockInData> dataList = Collections.synchronizedList(new ArrayList<>());

    protected Activity activity;
    protected SAttendHomeViewModel viewModel;

    protected SAListShiftState shiftState;
    /**
     * Starts false, so the constructor's first filter runs with expanded false.
     */
    private boolean expanded;

    public SAttendHomeAdapter(Activity context, SAttendHomeViewModel viewModel, List<ClockInData> list, SAListShiftState shiftState) {
        // The base gets an empty list here; rows only reach mDatas through updateVisibleList
        // below.
        super(context, new ArrayList<>());
        this.activity = context;
        this.viewModel = viewModel;
        this.shiftState = shiftState;
        // Must run before updateVisibleList so that the filter sees the new records.
        resetData(list);
        updateVisibleList();

        // A single callback instance is shared by all seven delegates.
        ItemCallback callback = createCallback();
        addItemViewDelegate(new InClockItem(callback));
        addItemViewDelegate(new OutClockItem(callback));
        addItemViewDelegate(new EmptyClockItem(callback));
        addItemViewDelegate(new InFreeClockItem(callback));
        addItemViewDelegate(new OutFreeClockItem(callback));
        addItemViewDelegate(new OverTimeItem(callback));
        addItemViewDelegate(new OverTimeOpItem(callback));
    }

    /**
     * A null or empty input leaves dataList empty rather than failing.
     */
    private void resetData(List<ClockInData> list) {
        dataList.clear();
        if (!ResourceUtils.isEmpty(list)) {
            dataList.addAll(list);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private void refresh() {
        updateVisibleList();
        notifyDataSetChanged();
    }

    /**
     * mDatas is cleared and refilled in place, so the base adapter keeps the same list object; a
     * null or empty filter result gives zero rows.
     */
    private void updateVisibleList() {
        List<ClockInData> visibleList = AttendUtils.filterVisible(expanded, dataList);
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        mDatas.clear();
        if (!ResourceUtils.isEmpty(visibleList)) {
            mDatas.addAll(visibleList);
        }
    }

    public void setExpanded(boolean isExpand) {
        synchronized (lock) {
            // Stores the inverse of the argument, so setExpanded(true) sets expanded to false, and
            // the next filter runs with that value.
            expanded = !isExpand;
            refresh();
        }
    }

    /**
     * Returns the visible position of the first record whose getHitTimeExceed() is 1, or -1 when
     * the shift state is not NORMAL, nothing is visible or nothing matches; visible flags [0, 1,
     * 1] give 1.
     */
    public int findFirstHitExceedIndex() {
        if (shiftState == SAListShiftState.NORMAL && !ResourceUtils.isEmpty(mDatas)) {
            int size = mDatas.size();
            for (int i = 0; i < size; i++) {
                ClockInData clockInData = mDatas.get(i);
                if (clockInData.getHitTimeExceed() == 1) return i;
            }
        }
        return -1;
    }

    /**
     * Shift state and records are both replaced under the lock before the visible rows are rebuilt
     * and the whole list is redrawn.
     */
    public void updateData(List<ClockInData> list, SAListShiftState shiftState) {
        synchronized (lock) {
            this.shiftState = shiftState;
            resetData(list);
            refresh();
        }
    }

    private ItemCallback createCallback() {
        return new ItemCallback() {
            @Override
            public void openRecord() {
                // Navigation is skipped when DialogUtils reports the activity as invalid.
                if (!DialogUtils.isActivityInvalid(activity)) {
                    AttendanceNavigator.openMyRecord(activity);
                }
            }

            @Override
            public void showPhotos(ClockInData clockInData) {
                // Does nothing when either the record or the view model is null.
                if (clockInData != null && viewModel != null) {
                    viewModel.getToastProvider().showPhotos(activity, clockInData.getPhotoIds());
                }
            }

            @Override
            public int getClockItemCount() {
                // Outside the NORMAL state, delegates see a count of zero whatever the row count.
                return shiftState == SAListShiftState.NORMAL ? SAttendHomeAdapter.this.getItemCount() : 0;
            }

            @Override
            public void openOvertimeRule(ClockInData clockInData) {
                if (!DialogUtils.isActivityInvalid(activity)) {
                    AttendanceNavigator.openOvertimeRule(activity);
                }
            }

            @Override
            public SAListShiftState getShiftState() {
                return shiftState;
            }

            @Override
            public boolean isExpanded() {
                return expanded;
            }

            @Override
            public void onExpandChanged(boolean isExpand) {
                SAttendHomeAdapter.this.setExpanded(isExpand);
            }
        };
    }

    /**
     * Contract between the item delegates and the adapter: navigation, photo display, reading the
     * shift and expansion state, and asking for the expansion to change.
     */
    public interface ItemCallback {

        /**
         * 跳转到打卡记录
         */
        void openRecord();

        /**
         * 查看打卡照片
         */
        void showPhotos(ClockInData clockInData);

        SAListShiftState getShiftState();

        int getClockItemCount();

        void openOvertimeRule(ClockInData data);

        boolean isExpanded();

        void onExpandChanged(boolean isExpand);

    }
}

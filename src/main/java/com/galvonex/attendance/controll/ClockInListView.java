package com.galvonex.attendance.controll;

import android.view.View;

import com.galvonex.attendance.data.ClockInData;
import com.galvonex.attendance.data.SAOverTimeInfo;
import com.galvonex.attendance.provider.AttendDataProvider;
import com.galvonex.attendance.widget.SAttClockEnvView;
import com.galvonex.attendance.widget.SARescueExpView;
import com.galvonex.utils.pullfresh.PtrV9TopLoadingFrameLayout;

import db.ResourceUtils;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

import ug.AttendListCallback;

/**
 * The lower half of the home: the clock list (ptrList) or, with no rows, the empty page
 * (ptrSuggest), both pulled down to load the shifts again; and the offline-records note.
 */
public class ClockInListView {

    private final SAttendListRecordCtrl recordCtrl;
    private final AttendListCallback callback;
    private PtrV9TopLoadingFrameLayout ptrList;
    private PtrV9TopLoadingFrameLayout ptrSuggest;
    private SARescueExpView rescueExpView;

    public ClockInListView(SAttendListRecordCtrl recordCtrl, AttendListCallback callback) {
        this.recordCtrl = recordCtrl;
        this.callback = callback;
    }

    public void init(PtrV9TopLoadingFrameLayout ptrList, PtrV9TopLoadingFrameLayout ptrSuggest,
            SARescueExpView rescueExpView, SAttClockEnvView clockEnvView) {
        this.ptrList = ptrList;
        this.ptrSuggest = ptrSuggest;
        this.rescueExpView = rescueExpView;
        PtrDefaultHandler handler = new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                callback.onRetry();
            }
        };
        ptrList.setPtrHandler(handler);
        ptrSuggest.setPtrHandler(handler);
        ptrSuggest.setOnClickListener(v -> callback.onRuleOpen());
    }

    /**
     * Shows the day's rows. success tells whether they came from the server just now; overTime
     * and opType are the day's overtime flows and whether the next clock is in or out, which the
     * rows already carry.
     */
    public void setClockData(List<ClockInData> list, List<SAOverTimeInfo> overTime, boolean success, int opType,
            AttendDataProvider provider) {
        stopRefresh();
        if (ResourceUtils.isEmpty(list)) {
            showEmpty();
            return;
        }
        ptrSuggest.setVisibility(View.GONE);
        ptrList.setVisibility(View.VISIBLE);
        recordCtrl.setData(list);
        rescueExpView.refresh();
    }

    public void showEmpty() {
        ptrList.setVisibility(View.GONE);
        ptrSuggest.setVisibility(View.VISIBLE);
        rescueExpView.refresh();
    }

    public void stopRefresh() {
        if (ptrList.isLoading()) {
            ptrList.stopRefresh();
        }
        if (ptrSuggest.isLoading()) {
            ptrSuggest.stopRefresh();
        }
    }

    public void release() {
        recordCtrl.release();
    }

    /** Shows the count of offline clock-ins waiting for upload again. */
    public void refreshRecords() {
        rescueExpView.refresh();
    }
}

package com.galvonex.attendance.controll;

import android.app.Activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.attendance.data.ClockInData;
import com.galvonex.attendance.ui.adapter.SAttendHomeAdapter;
import com.galvonex.attendance.util.AttendUtils;
import com.galvonex.attendance.viewmodel.SAttendHomeViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The home's clock list: binds the list view to a SAttendHomeAdapter and gives it the day's
 * clock rows, free rows when every row is a free clock-in.
 */
public class SAttendListRecordCtrl {

    private RecyclerView listView;
    private SAttendHomeAdapter adapter;

    public void init(Activity activity, RecyclerView listView, SAttendHomeViewModel viewModel) {
        this.listView = listView;
        listView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new SAttendHomeAdapter(activity, viewModel, new ArrayList<>(), SAListShiftState.NORMAL);
        listView.setAdapter(adapter);
    }

    public void setData(List<ClockInData> list) {
        if (adapter == null) {
            return;
        }
        SAListShiftState state = SAListShiftState.FREE;
        for (ClockInData data : list) {
            if (!AttendUtils.isFreeClockIn(data)) {
                state = SAListShiftState.NORMAL;
                break;
            }
        }
        adapter.updateData(list, state);
        // The first row past its time is brought into view.
        int index = adapter.findFirstHitExceedIndex();
        if (index >= 0) {
            listView.scrollToPosition(index);
        }
    }

    public void release() {
        if (listView != null) {
            listView.setAdapter(null);
        }
        adapter = null;
    }
}

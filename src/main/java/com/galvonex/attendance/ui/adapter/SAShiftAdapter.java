package com.galvonex.attendance.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

import com.galvonex.attendance.data.SAClassInfo;
import com.galvonex.attendance.util.AttendUtils;
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;

import java.util.List;

import mh.R;

/**
 * Rows of the shift picker: the shift's short name in its colour, its work time, and a check mark
 * on the selected shift.
 */
public class SAShiftAdapter extends MultiItemTypeAdapter<SAClassInfo> {

    private SAClassInfo selectedItem;

    public SAShiftAdapter(Context context, List<SAClassInfo> datas) {
        super(context, datas);
    }

    public void setSelectedItem(SAClassInfo selectedItem) {
        this.selectedItem = selectedItem;
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_sa_shift;
    }

    @Override
    protected void convert(ViewHolder holder, SAClassInfo item, int position) {
        holder.setText(R.id.tv_shift_name, item.getShortName());
        holder.setText(R.id.tv_shift_time, AttendUtils.formatDay(item.getShiftDay()));
        if (!TextUtils.isEmpty(item.getColor())) {
            try {
                ((TextView) holder.getView(R.id.tv_shift_name)).setTextColor(Color.parseColor(item.getColor()));
            } catch (IllegalArgumentException ignored) {
                // an unknown colour keeps the default text colour
            }
        }
        holder.setVisible(R.id.iv_shift_check, item == selectedItem);
    }
}

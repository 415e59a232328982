package com.galvonex.filemanager.ui.adapter;

import android.content.Context;

import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.galvonex.filemanager.bean.FEOModeData;
import com.yhej.yzj.R;

import java.util.List;

/**
 * Rows of the open-mode popup: the mode's label, and a check mark on the selected mode.
 */
public class OpenModeAdapter extends MultiItemTypeAdapter<FEOModeData> {
    private int selectedMode = -1;

    public OpenModeAdapter(Context context, List<FEOModeData> datas) {
        super(context, datas);
    }

    /**
     * Marks the row of this OpenMode value; the caller refreshes the list.
     */
    public void setSelectedMode(int selectedMode) {
        this.selectedMode = selectedMode;
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_open_mode;
    }

    @Override
    protected void convert(ViewHolder holder, FEOModeData item, int position) {
        holder.setText(R.id.tvOpenModeName, mContext.getString(item.getNameRes()));
        holder.setVisible(R.id.ivOpenModeChecked, item.getOpenMode() == selectedMode);
    }
}

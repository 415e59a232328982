package com.galvonex.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.melvenix.android.domain.KdFileInfo;
import com.yhej.yzj.R;

import java.util.List;

/**
 * A list of files (file_select_item rows: the name, and a check box shown in select mode that is
 * ticked for a chosen file). The screen that owns the list says what select mode and chosen mean.
 */
public abstract class KdFileSelectAdapter extends BaseAdapter {

    private final List<KdFileInfo> files;

    protected KdFileSelectAdapter(List<KdFileInfo> files) {
        this.files = files;
    }

    protected abstract boolean isSelectMode();

    /** Shows loaded in place of the files before, and emptyTip only when there are none. */
    public void setFiles(List<KdFileInfo> loaded, View emptyTip) {
        files.clear();
        files.addAll(loaded);
        emptyTip.setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
        notifyDataSetChanged();
    }

    protected abstract boolean isSelected(KdFileInfo file);

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public KdFileInfo getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.file_select_item, parent, false);
        KdFileInfo file = files.get(position);
        ((TextView) view.findViewById(R.id.file_item_name)).setText(file.getFileName());
        CheckBox check = view.findViewById(R.id.file_item_check);
        check.setVisibility(isSelectMode() ? View.VISIBLE : View.GONE);
        check.setChecked(isSelected(file));
        return view;
    }
}

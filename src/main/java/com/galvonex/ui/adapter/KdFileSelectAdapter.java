package com.galvonex.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.YunFileListRequest;
import com.melvenix.android.domain.KdFileInfo;
import com.yhej.yzj.R;

import java.util.List;

import db.ToastUtils;
import logging.Logger;

/**
 * A list of files (file_select_item rows: the name, and a check box shown in select mode that is
 * ticked for a chosen file). The screen that owns the list says what select mode and chosen mean.
 */
public abstract class KdFileSelectAdapter extends BaseAdapter {

    private final List<KdFileInfo> files;

    protected KdFileSelectAdapter(List<KdFileInfo> files) {
        this.files = files;
    }

    /** A list that is in select mode or not, whose chosen files are those in selected. */
    public static KdFileSelectAdapter of(List<KdFileInfo> files, final boolean selectMode, final List<KdFileInfo> selected) {
        return new KdFileSelectAdapter(files) {
            @Override
            protected boolean isSelectMode() {
                return selectMode;
            }

            @Override
            protected boolean isSelected(KdFileInfo file) {
                return selected.contains(file);
            }
        };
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

    /**
     * Asks the server for the files of the cloud-drive folder folderId and shows them; on failure
     * emptyTip and a toast are shown. Returns the id of the request, to cancel it.
     */
    public String loadFolder(final Activity activity, String folderId, final View emptyTip, final String tag) {
        YunFileListRequest request = new YunFileListRequest(new Response.ResponseCallback<List<KdFileInfo>>() {
            @Override
            protected void onSuccess(List<KdFileInfo> result) {
                setFiles(result, emptyTip);
            }

            @Override
            protected void onError(NetworkException exception) {
                Logger.e(tag, "folder files not loaded: " + exception.getErrorMessage());
                emptyTip.setVisibility(View.VISIBLE);
                ToastUtils.show(activity, R.string.myfile_load_failed);
            }
        });
        request.setParams(folderId, null);
        return NetManager.getInstance().sendRequest(request);
    }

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

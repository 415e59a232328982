package com.galvonex.ui.viewHolder;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dornemex.eas.eclite.ui.WebFilePreviewActivity;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.yhej.yzj.R;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.ui.adapter.KdFileSelectAdapter;

import java.util.ArrayList;
import java.util.List;

import app.files.FileOpenHelper;
import db.ToastUtils;
import logging.Logger;
import viewholder.PageViewHolder;

/**
 * The cloud-drive home: the user's files in the folder the screen was opened on (from_dir_id, the
 * top folder when none). In select mode a tap selects or unselects a file and the title's right
 * button returns the chosen files as "fileList"; otherwise a tap opens the file. A file chosen in
 * the search screen is returned the same way.
 */
public class KdFileMainViewHolder extends PageViewHolder {

    private static final String TAG = "KdFileMainViewHolder";
    private static final int REQUEST_SEARCH = 0x16;

    private final MelveNixFragmentActivity fileActivity;
    private final boolean selectFileMode;
    private final String folderId;
    private final List<KdFileInfo> files = new ArrayList<>();
    private final ArrayList<KdFileInfo> selectedFiles = new ArrayList<>();
    private final KdFileSelectAdapter adapter;
    private TextView emptyTip;
    private String requestId;

    public KdFileMainViewHolder(MelveNixFragmentActivity activity) {
        super(activity);
        this.fileActivity = activity;
        selectFileMode = activity.getIntent().getBooleanExtra("selectFileMode", false);
        adapter = KdFileSelectAdapter.of(files, selectFileMode, selectedFiles);
        folderId = activity.getIntent().getStringExtra("from_dir_id");
    }

    @Override
    public void initView() {
        ListView listView = activity.findViewById(R.id.file_list_view);
        emptyTip = activity.findViewById(R.id.file_empty_tip);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                KdFileInfo file = files.get(position);
                if (!selectFileMode && FileOpenHelper.getExistingLocalPath(file) == null) {
                    // not downloaded yet: the web preview, which downloads it for its actions
                    WebFilePreviewActivity.startPreview(activity, file);
                } else if (!selectFileMode) {
                    FileOpenHelper.openFile(activity, file, false);
                } else if (selectedFiles.contains(file)) {
                    selectedFiles.remove(file);
                } else {
                    selectedFiles.add(file);
                }
                adapter.notifyDataSetChanged();
            }
        });
        if (selectFileMode) {
            fileActivity.getTitleBar().setTopRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendSelectedFiles();
                }
            });
        } else {
            fileActivity.getTitleBar().setRightBtnStatus(View.INVISIBLE);
        }
        loadFiles();
    }

    private void loadFiles() {
        requestId = adapter.loadFolder(activity, folderId, emptyTip, TAG);
    }

    private void sendSelectedFiles() {
        if (selectedFiles.isEmpty()) {
            ToastUtils.show(activity, R.string.gf_tip_no_select);
            return;
        }
        Intent data = new Intent();
        data.putExtra("fileList", selectedFiles);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    /**
     * A file chosen in the search screen ends this screen with the search's result.
     */
    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SEARCH && resultCode == Activity.RESULT_OK && data != null) {
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        }
    }

    @Override
    public void destroy() {
        if (requestId != null) {
            NetManager.getInstance().cancelRequest(requestId);
        }
    }

}

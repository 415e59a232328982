package com.galvonex.ui.viewHolder;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.domain.KdFileInfo;
import com.yhej.yzj.R;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.ui.adapter.KdFileSelectAdapter;

import java.util.ArrayList;
import java.util.List;

import app.files.FileOpenHelper;
import db.ToastUtils;
import logging.Logger;

/**
 * The files of one cloud-drive folder (extra "folderId"). In select mode ("selectFileMode") a tap
 * selects or unselects a file, up to "selectSize" files, starting from the files passed in
 * "fileList"; otherwise a tap opens the file. finishWithResult ends the screen with the chosen
 * files as "fileList".
 */
public class NormalFileListViewHolder {

    private static final String TAG = "NormalFileListViewHolder";

    private final Activity activity;
    private final boolean selectFileMode;
    private final String folderId;
    private final int maxSelectFileNum;
    private final List<KdFileInfo> files = new ArrayList<>();
    private final ArrayList<KdFileInfo> selectedFiles = new ArrayList<>();
    private final KdFileSelectAdapter adapter = new KdFileSelectAdapter(files) {
        @Override
        protected boolean isSelectMode() {
            return selectFileMode;
        }

        @Override
        protected boolean isSelected(KdFileInfo file) {
            return indexOfSelected(file) >= 0;
        }
    };
    private TextView emptyTip;
    private String requestId;

    @SuppressWarnings("unchecked")
    public NormalFileListViewHolder(Activity activity) {
        this.activity = activity;
        Intent intent = activity.getIntent();
        selectFileMode = intent.getBooleanExtra("selectFileMode", false);
        folderId = intent.getStringExtra("folderId");
        maxSelectFileNum = intent.getIntExtra("selectSize", Integer.MAX_VALUE);
        List<KdFileInfo> chosen = (List<KdFileInfo>) intent.getSerializableExtra("fileList");
        if (chosen != null) {
            selectedFiles.addAll(chosen);
        }
    }

    public void init() {
        ListView listView = activity.findViewById(R.id.file_list_view);
        emptyTip = activity.findViewById(R.id.file_empty_tip);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                KdFileInfo file = files.get(position);
                if (!selectFileMode) {
                    FileOpenHelper.openFile(activity, file, false);
                } else if (indexOfSelected(file) >= 0) {
                    selectedFiles.remove(indexOfSelected(file));
                } else if (selectedFiles.size() >= maxSelectFileNum) {
                    ToastUtils.show(activity, activity.getString(R.string.file_select_max, maxSelectFileNum));
                } else {
                    selectedFiles.add(file);
                }
                adapter.notifyDataSetChanged();
            }
        });
        requestId = adapter.loadFolder(activity, folderId, emptyTip, TAG);
    }

    /**
     * The list has no inner level of its own to leave, so back is never consumed here.
     */
    public boolean handleBackPressed() {
        return false;
    }

    /**
     * Ends the screen with resultCode and the chosen files; sending (RESULT_OK) needs at least
     * one chosen file.
     */
    public void finishWithResult(int resultCode) {
        if (resultCode == Activity.RESULT_OK && selectedFiles.isEmpty()) {
            ToastUtils.show(activity, R.string.gf_tip_no_select);
            return;
        }
        Intent data = new Intent();
        data.putExtra("fileList", selectedFiles);
        activity.setResult(resultCode, data);
        activity.finish();
    }

    /**
     * Files passed in come as copies, so a chosen file is found by its id.
     */
    private int indexOfSelected(KdFileInfo file) {
        for (int i = 0; i < selectedFiles.size(); i++) {
            String id = selectedFiles.get(i).getFileId();
            if (id != null && id.equals(file.getFileId())) {
                return i;
            }
        }
        return -1;
    }

    public void release() {
        if (requestId != null) {
            NetManager.getInstance().cancelRequest(requestId);
        }
    }

}

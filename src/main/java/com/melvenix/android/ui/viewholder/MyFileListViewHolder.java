package com.melvenix.android.ui.viewholder;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.KdFileListRequest;
import com.galvonex.ui.adapter.KdFileSelectAdapter;
import com.melvenix.android.domain.KdFileInfo;
import com.yhej.yzj.R;

import java.util.ArrayList;
import java.util.List;

import app.files.FileOpenHelper;
import db.ToastUtils;
import holder.BaseViewHolder;
import logging.Logger;

/**
 * The files the user uploaded, downloaded or collected (the server's myFiles list, "type" the
 * ordinal of the RequestType), or all files of a person opened from his details, with the file
 * tapped there first. In select mode ("selectFileMode", up to "selectSize") a tap chooses a file
 * and sending ends the screen with the chosen files as "fileList"; otherwise a tap opens the file.
 */
public class MyFileListViewHolder extends BaseViewHolder {

    public enum RequestType {
        TYPE_ALL, TYPE_UPLOAD, TYPE_DOWNLOAD, TYPE_COLLECT
    }

    private static final String TAG = "MyFileListViewHolder";

    private final Activity activity;
    private final RequestType requestType;
    private final KdFileInfo recentFile;
    private final PersonDetail person;
    private final boolean selectFileMode;
    private final int maxSelectFileNum;
    private final List<KdFileInfo> files = new ArrayList<>();
    private final ArrayList<KdFileInfo> selectedFiles = new ArrayList<>();
    private final KdFileSelectAdapter adapter;
    private String requestId;

    public MyFileListViewHolder(Activity activity, RequestType requestType, KdFileInfo recentFile, PersonDetail person) {
        this.activity = activity;
        this.requestType = requestType;
        this.recentFile = recentFile;
        this.person = person;
        Intent intent = activity.getIntent();
        selectFileMode = intent.getBooleanExtra("selectFileMode", false);
        maxSelectFileNum = intent.getIntExtra("selectSize", Integer.MAX_VALUE);
        adapter = KdFileSelectAdapter.of(files, selectFileMode, selectedFiles);
    }

    public void init() {
        ListView listView = activity.findViewById(R.id.file_list_view);
        final TextView emptyTip = activity.findViewById(R.id.file_empty_tip);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                KdFileInfo file = files.get(position);
                if (!selectFileMode) {
                    FileOpenHelper.openFile(activity, file, false);
                } else if (!selectedFiles.remove(file)) {
                    if (selectedFiles.size() >= maxSelectFileNum) {
                        ToastUtils.show(activity, activity.getString(R.string.file_select_max, maxSelectFileNum));
                    } else {
                        selectedFiles.add(file);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
        KdFileListRequest request = new KdFileListRequest(new Response.ResponseCallback<List<KdFileInfo>>() {
            @Override
            protected void onSuccess(List<KdFileInfo> result) {
                List<KdFileInfo> shown = new ArrayList<>();
                if (recentFile != null) {
                    shown.add(recentFile);
                }
                for (KdFileInfo file : result) {
                    if (recentFile == null || !file.getFileId().equals(recentFile.getFileId())) {
                        shown.add(file);
                    }
                }
                adapter.setFiles(shown, emptyTip);
            }

            @Override
            protected void onError(NetworkException exception) {
                Logger.e(TAG, "files not loaded: " + exception.getErrorMessage());
                emptyTip.setVisibility(View.VISIBLE);
                ToastUtils.show(activity, R.string.myfile_load_failed);
            }
        });
        request.addKeyParam("type", String.valueOf(requestType.ordinal()));
        if (person != null && person.id != null) {
            request.addKeyParam("personId", person.id);
        }
        requestId = NetManager.getInstance().sendRequest(request);
    }

    /**
     * Leaves the list (exitFrom: 0 the close button, 1 the back key): with send the chosen files
     * go back to the caller, otherwise the screen ends as cancelled.
     */
    public void handleExit(boolean send, int exitFrom) {
        Logger.d(TAG, "exit from " + exitFrom);
        if (send) {
            sendSelectedFiles(true);
        } else {
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
        }
    }

    /**
     * Ends the screen with the chosen files (RESULT_OK, "fileList"). With none chosen a tip is
     * shown and the screen stays, unless leaving (then it ends as cancelled).
     */
    public void sendSelectedFiles(boolean leaving) {
        if (selectedFiles.isEmpty()) {
            if (leaving) {
                handleExit(false, 0);
            } else {
                ToastUtils.show(activity, R.string.gf_tip_no_select);
            }
            return;
        }
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra("fileList", selectedFiles));
        activity.finish();
    }

    public void release() {
        if (requestId != null) {
            NetManager.getInstance().cancelRequest(requestId);
        }
    }

    @Override
    public void onCreate() {
        init();
    }

    @Override
    public void onDestroy() {
        release();
    }
}

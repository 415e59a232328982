package com.galvonex.chatfile.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galvonex.chatfile.data.GroupFileListRequest;
import com.galvonex.chatfile.data.MoveGroupFilesRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.SwipeBackActivity;
import com.yhej.yzj.R;

import java.util.ArrayList;
import java.util.List;

import app.files.FileOpenHelper;
import db.ToastUtils;

/**
 * The files of one folder of a group's files, under the folder's name; tapping a file opens it.
 * Handed files to move (startForMove), it is where they go: "Move" moves them into this folder,
 * and tapping an item opens it as a folder to move them into.
 */
public class FolderDetailActivity extends SwipeBackActivity {

    private static final String EXTRA_FOLDER_ID = "EXTRA_FOLDER_ID";
    private static final String EXTRA_IS_ADMIN = "EXTRA_IS_ADMIN";
    private static final String EXTRA_FOLDER_NAME = "EXTRA_FOLDER_NAME";
    private static final String EXTRA_GROUP_ID = "EXTRA_GROUP_ID";
    private static final String EXTRA_MOVE_FILE_IDS = "EXTRA_MOVE_FILE_IDS";
    private static final int PAGE_SIZE = 100;
    private static final int REQUEST_MOVE = 1;

    private final List<KdFileInfo> files = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public static void startForResult(Activity activity, String folderId, boolean admin, String folderName,
                                      String groupId, int requestCode) {
        startForMove(activity, folderId, admin, folderName, groupId, null, requestCode);
    }

    /** Picks the folder fileIds move to, from folderId down; RESULT_OK once they are moved. Without fileIds it shows the folder. */
    public static void startForMove(Activity activity, String folderId, boolean admin, String folderName,
                                    String groupId, ArrayList<String> fileIds, int requestCode) {
        Intent intent = new Intent(activity, FolderDetailActivity.class);
        intent.putExtra(EXTRA_FOLDER_ID, folderId);
        intent.putExtra(EXTRA_IS_ADMIN, admin);
        intent.putExtra(EXTRA_FOLDER_NAME, folderName);
        intent.putExtra(EXTRA_GROUP_ID, groupId);
        intent.putStringArrayListExtra(EXTRA_MOVE_FILE_IDS, fileIds);
        activity.startActivityForResult(intent, requestCode);
    }

    /** Same as startForResult; a negative requestCode asks for no result. */
    public static void start(Activity activity, String folderId, boolean admin, String folderName,
                             String groupId, int requestCode) {
        startForResult(activity, folderId, admin, folderName, groupId, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_folder_detail);
        initTitleBar(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView listView = (ListView) findViewById(R.id.folder_detail_list);
        listView.setAdapter(adapter);
        final ArrayList<String> moving = getIntent().getStringArrayListExtra(EXTRA_MOVE_FILE_IDS);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (moving == null) {
                FileOpenHelper.openFile(this, files.get(position), false);
            } else {
                startForMove(this, files.get(position).getFileId(), getIntent().getBooleanExtra(EXTRA_IS_ADMIN, false),
                        files.get(position).getFileName(), getIntent().getStringExtra(EXTRA_GROUP_ID), moving, REQUEST_MOVE);
            }
        });
        loadFiles();
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setTopTitle(getIntent().getStringExtra(EXTRA_FOLDER_NAME));
        final ArrayList<String> moving = getIntent().getStringArrayListExtra(EXTRA_MOVE_FILE_IDS);
        if (moving != null) {
            titleBar.setRightBtnText(getString(R.string.gf_action_move));
            titleBar.setTopRightClickListener(v -> moveHere(moving));
        }
    }

    private void moveHere(List<String> fileIds) {
        final String folderId = getIntent().getStringExtra(EXTRA_FOLDER_ID);
        NetManager.getInstance().sendRequest(new MoveGroupFilesRequest(getIntent().getStringExtra(EXTRA_GROUP_ID), fileIds, folderId,
                new Response.ResponseCallback<Void>() {
                    @Override
                    protected void onSuccess(Void result) {
                        setResult(RESULT_OK, new Intent().putExtra(EXTRA_FOLDER_ID, folderId));
                        finish();
                    }

                    @Override
                    protected void onError(NetworkException exception) {
                        ToastUtils.showToast(exception.getErrorMessage());
                    }
                }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // moved from a folder further down: this pick is done too
        if (requestCode == REQUEST_MOVE && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    private void loadFiles() {
        GroupFileListRequest request = new GroupFileListRequest(new Response.ResponseCallback<List<KdFileInfo>>() {
            @Override
            protected void onSuccess(List<KdFileInfo> result) {
                files.clear();
                files.addAll(result);
                adapter.clear();
                for (KdFileInfo file : result) {
                    adapter.add(file.getFileName());
                }
            }

            @Override
            protected void onError(NetworkException exception) {
                ToastUtils.showToast(exception.getErrorMessage());
            }
        });
        request.setParams(getIntent().getStringExtra(EXTRA_GROUP_ID), getIntent().getStringExtra(EXTRA_FOLDER_ID),
                GroupFileListRequest.TYPE_COMMON, 0, 0, PAGE_SIZE, null);
        NetManager.getInstance().sendRequest(request);
    }
}

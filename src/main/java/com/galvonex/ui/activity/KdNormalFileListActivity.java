/*
 * Shows a folder's files and lets the user pick some, started for a result through launch or
 * launchSelectMode. The caller's reqCode identifies the result. The activity reads only the title
 * extra itself; NormalFileListViewHolder is built from the activity and handles the list, back
 * navigation and the final result. The close button returns RESULT_CANCELED. Send and back both go
 * through finishWithResult, with -1 and 1. A RESULT_OK for request code 20 is passed straight back
 * to the caller.
 */
package com.galvonex.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.SwipeBackActivity;
import com.yhej.yzj.R;

import db.StringUtils;

import com.galvonex.ui.viewHolder.NormalFileListViewHolder;

import java.io.Serializable;
import java.util.List;

public class KdNormalFileListActivity extends SwipeBackActivity {

    private NormalFileListViewHolder viewHolder;

    /**
     * The selection is cast to Serializable, so a list type that does not implement it throws
     * ClassCastException here; null passes through as a null extra.
     */
    public static void launch(Activity activity, int reqCode, boolean selectFileMode, boolean isPPTShare, String title, String folderId, final int requestType, List<KdFileInfo> selectFileList, int maxSelectFileNum) {
        Intent intent = new Intent();
        intent.setClass(activity, KdNormalFileListActivity.class);
        intent.putExtra("titleName", title);
        intent.putExtra("selectFileMode", selectFileMode);
        intent.putExtra("pptShare", isPPTShare);
        intent.putExtra("folderId", folderId);
        intent.putExtra("requestType", requestType);
        intent.putExtra("selectSize", maxSelectFileNum);
        intent.putExtra("fileList", (Serializable) selectFileList);
        activity.startActivityForResult(intent, reqCode);
    }

    /**
     * Shortcut that always turns select mode on and PPT sharing off.
     */
    public static void launchSelectMode(Activity activity, int reqCode, String title, String folderId, final int requestType, List<KdFileInfo> selectFileList, int maxSelectFileNum) {
        launch(activity, reqCode, true, false, title, folderId, requestType, selectFileList, maxSelectFileNum);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        this.topBar.setTitleBgColorAndStyle(R.color.titlebar_common_background, true, true, false);
        this.topBar.setTopTextColor(R.color.fc1);
        this.topBar.setRightBtnTextColor(R.color.theme_fc18);
        this.topBar.setLeftBtnIcon(R.drawable.selector_nav_btn_close);
        String titleName = getIntent().getStringExtra("titleName");
        // An empty or missing title shows the myfile_yunpan text instead.
        if (StringUtils.isEmpty(titleName)) {
            this.topBar.setTopTitle(R.string.myfile_yunpan);
        } else {
            this.topBar.setTopTitle(titleName);
        }

        this.topBar.setRightBtnText(R.string.file_send);
        this.topBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close button cancels at once and skips the view holder, unlike the back key
                // and the send button.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        this.topBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewHolder.finishWithResult(-1);
            }
        });
    }

    /**
     * Only a RESULT_OK for request code 20 is forwarded; other RESULT_OK codes are dropped and do
     * not reach the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 下级界面返回成功时，把结果直接传回并关闭本界面
        if (resultCode != RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            if (requestCode == 20) {
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When the view holder reports the back press as handled, the screen stays open; otherwise
        // it finishes through finishWithResult(1).
        if (viewHolder.handleBackPressed()) {
            return;
        }

        viewHolder.finishWithResult(1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main_filelist);
        initActionBar(this);
        viewHolder = new NormalFileListViewHolder(this);
        viewHolder.init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the view holder after the superclass teardown.
        viewHolder.release();
    }
}

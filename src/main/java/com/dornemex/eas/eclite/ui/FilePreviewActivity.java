package com.dornemex.eas.eclite.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.didi.drouter.annotation.Router;
import com.melvenix.android.ui.SwipeBackActivity;
import com.squareup.otto.Subscribe;
import com.yhej.yzj.R;

import sync.SyncPersonEvent;

import filepreview.FilePreviewPresenter;

/**
 * 文件预览模块
 */
@Router(uri = "cloudhub://file/preview")
public class FilePreviewActivity extends SwipeBackActivity {
    private FilePreviewPresenter previewHelper;

    @Override
    public void finish() {
        super.finish();
        // Holds the old screen in place and slides this one out to the right as it closes.
        overridePendingTransition(R.anim.hold,
                R.anim.activity_out_to_right);
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setTitleBgColorAndStyle(R.color.titlebar_common_background, true, true);
        titleBar.setTopTitle(R.string.file_preview_text);
        titleBar.setRightBtnText(R.string.more);
        titleBar.setRightBtnStatus(View.INVISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        previewHelper.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The presenter returns true when it consumed the back press; otherwise the normal back
        // action runs.
        if (!previewHelper.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fag_xtfile_viewer);
        initTitleBar(this);
        // Built after the layout and title bar exist; every other callback here assumes it is set.
        previewHelper = new FilePreviewPresenter(this);
        previewHelper.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        previewHelper.destroy();
    }

    //成员同步的通知
    @Subscribe
    public void onSyncPersonEvent(final SyncPersonEvent event) {
        // The event's contents are ignored; the presenter is only told that a sync happened.
        previewHelper.onSyncPersonEvent();
    }
}

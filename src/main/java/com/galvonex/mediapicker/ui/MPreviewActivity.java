package com.galvonex.mediapicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galvonex.mediapicker.ui.provider.MPreviewViewProvider;
import com.yhej.yzj.R;

import presenter.PreviewPresenter;

/**
 * The media picker's preview page: the files of an MPreviewConfig (intent extra
 * MPreviewConfig.EXTRA) one per page, with selecting, original-picture switch, editing and
 * sending. Its result carries "EXTRA_MEDIA_PICK_DATA" and "EXTRA_OPEN_ORIGIN".
 */
public class MPreviewActivity extends Activity {

    private MPreviewViewProvider viewProvider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_media_preview);
        PreviewPresenter presenter = new PreviewPresenter(this);
        viewProvider = new MPreviewViewProvider(presenter);
        presenter.setViewProvider(viewProvider);
        viewProvider.loadConfig();
        viewProvider.setupTitleBar();
    }

    @Override
    public void onBackPressed() {
        viewProvider.cancelWithCapture();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        viewProvider.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        viewProvider.releaseAdapter();
        super.onDestroy();
    }
}

package com.melvenix.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.galvonex.utils.helper.YzjRemoteUrlAssembler;
import com.melvenix.android.ui.SwipeBackActivity;
import com.yhej.yzj.R;

import image.ImageLoader;
import ru.truba.touchgallery.bean.ImageInfo;

/**
 * Shows one emotion picture (often a GIF) of a chat message full size: its local copy when it has
 * one, else the original from the file server.
 */
public class GifPreviewActivity extends SwipeBackActivity {

    private static final String EXTRA_IMAGE = "image";

    public static void start(Context context, ImageInfo imageInfo) {
        Intent intent = new Intent(context, GifPreviewActivity.class);
        intent.putExtra(EXTRA_IMAGE, imageInfo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_gif_preview);
        initTitleBar(this);
        ImageInfo info = (ImageInfo) getIntent().getSerializableExtra(EXTRA_IMAGE);
        if (info == null) {
            finish();
            return;
        }
        String url = !TextUtils.isEmpty(info.localPath) ? info.localPath
                : YzjRemoteUrlAssembler.buildUrl(info.fileId, YzjRemoteUrlAssembler.DownloadType.ORIGINAL, "xuntong");
        ImageLoader.loadImage(this, url, (ImageView) findViewById(R.id.gif_preview_image));
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setTopTitle(R.string.gif_preview_title);
    }
}

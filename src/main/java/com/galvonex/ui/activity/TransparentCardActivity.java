package com.galvonex.ui.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galvonex.utils.helper.YzjRemoteUrlAssembler;

import image.ImageLoader;

/**
 * Shows a business-card picture (server image id in extra "tag_img_id") over the dimmed screen;
 * a tap anywhere closes it.
 */
public class TransparentCardActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.argb(0xCC, 0, 0, 0));
        ImageView card = new ImageView(this);
        card.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(card, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(root);

        String imageId = getIntent().getStringExtra("tag_img_id");
        if (TextUtils.isEmpty(imageId)) {
            finish();
            return;
        }
        String url = YzjRemoteUrlAssembler.assemble("/docrest/doc/user/downloadfile?fileId=" + imageId,
                YzjRemoteUrlAssembler.DownloadType.NONE, null);
        ImageLoader.loadImage(this, url, card);
    }
}

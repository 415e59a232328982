package com.galvonex.camera.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.galvonex.utils.helper.YzjRemoteUrlAssembler;
import com.melvenix.android.domain.KdFileInfo;

import image.ImageLoader;

/**
 * Plays a video file of a message full screen, streamed from the server. The thumbnail is shown
 * until playback starts.
 */
public class CompleteVideoActivity extends Activity {

    private static final String EXTRA_FILE = "video_file";
    private static final String EXTRA_DURATION = "video_duration";
    private static final String EXTRA_SIZE = "video_size";
    private static final String EXTRA_THUMB = "video_thumb";
    private static final String EXTRA_AUTO_PLAY = "video_auto_play";

    /**
     * @param duration  length in seconds, as text
     * @param size      file size in bytes, as text
     * @param thumbUrl  picture shown before playback
     * @param autoPlay  start playing at once
     */
    public static void startVideoPlayer(Activity activity, KdFileInfo fileInfo, String duration, String size,
                                        String thumbUrl, boolean autoPlay) {
        Intent intent = new Intent(activity, CompleteVideoActivity.class);
        intent.putExtra(EXTRA_FILE, fileInfo);
        intent.putExtra(EXTRA_DURATION, duration);
        intent.putExtra(EXTRA_SIZE, size);
        intent.putExtra(EXTRA_THUMB, thumbUrl);
        intent.putExtra(EXTRA_AUTO_PLAY, autoPlay);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KdFileInfo fileInfo = (KdFileInfo) getIntent().getSerializableExtra(EXTRA_FILE);
        if (fileInfo == null) {
            finish();
            return;
        }
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        final VideoView videoView = new VideoView(this);
        root.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        final ImageView thumb = new ImageView(this);
        thumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(thumb, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(root);

        String thumbUrl = getIntent().getStringExtra(EXTRA_THUMB);
        if (!TextUtils.isEmpty(thumbUrl)) {
            ImageLoader.loadImage(this, thumbUrl, thumb);
        }
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(videoUrl(fileInfo)));
        final boolean autoPlay = getIntent().getBooleanExtra(EXTRA_AUTO_PLAY, false);
        videoView.setOnPreparedListener(mp -> {
            if (autoPlay) {
                thumb.setVisibility(View.GONE);
            }
        });
        videoView.setOnCompletionListener(mp -> thumb.setVisibility(View.VISIBLE));
        if (autoPlay) {
            videoView.start();
        } else {
            thumb.setOnClickListener(v -> {
                thumb.setVisibility(View.GONE);
                videoView.start();
            });
        }
    }

    private static String videoUrl(KdFileInfo fileInfo) {
        String url = fileInfo.getDownloadUrl(false);
        if (!TextUtils.isEmpty(url)) {
            return url;
        }
        return YzjRemoteUrlAssembler.assemble("/docrest/doc/user/downloadfile?fileId=" + fileInfo.getFileId(),
                YzjRemoteUrlAssembler.DownloadType.NONE, null);
    }
}

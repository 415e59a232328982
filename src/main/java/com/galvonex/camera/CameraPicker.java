package com.galvonex.camera;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.galvonex.utils.FilePathUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records a short video with the device camera for a chat. A RESULT_OK result carries the video's
 * path, size in bytes and length in seconds; its first frame is saved beside it (same name, .jpg).
 */
public final class CameraPicker {

    public static final String EXTRA_PATH = "intent_local_path_of_video";
    public static final String EXTRA_SIZE = "intent_the_size_of_video";
    public static final String EXTRA_TIME = "intent_the_time_of_video";

    private CameraPicker() {
    }

    /** The chat camera, which records videos (same as {@link #startVideo}). */
    public static void start(Activity activity, int requestCode) {
        startVideo(activity, requestCode);
    }

    public static void startVideo(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, CaptureActivity.class), requestCode);
    }

    /** Hands the recording to the camera app and returns what it recorded. */
    public static class CaptureActivity extends Activity {

        private static final String KEY_PATH = "path";

        private File videoFile;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (savedInstanceState != null) {
                videoFile = new File(savedInstanceState.getString(KEY_PATH));
                return;
            }
            videoFile = new File(FilePathUtils.getExternalVideoMsgPath(), "VID_" + System.currentTimeMillis() + ".mp4");
            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", videoFile));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            try {
                startActivityForResult(intent, 1);
            } catch (ActivityNotFoundException e) {
                finish();
            }
        }

        @Override
        protected void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            outState.putString(KEY_PATH, videoFile.getAbsolutePath());
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (resultCode == RESULT_OK && videoFile.isFile()) {
                String path = videoFile.getAbsolutePath();
                Intent result = new Intent();
                result.putExtra(EXTRA_PATH, path);
                result.putExtra(EXTRA_SIZE, videoFile.length());
                result.putExtra(EXTRA_TIME, readVideo(path, path.replace(".mp4", ".jpg")));
                setResult(RESULT_OK, result);
            }
            finish();
        }

        /** Saves the first frame to thumbPath; the length in seconds (0 when unknown). */
        private static int readVideo(String path, String thumbPath) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                Bitmap frame = retriever.getFrameAtTime();
                if (frame != null) {
                    try (FileOutputStream out = new FileOutputStream(thumbPath)) {
                        frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
                    }
                }
                String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                return duration == null ? 0 : (int) (Long.parseLong(duration) / 1000);
            } catch (RuntimeException | IOException e) {
                return 0;
            } finally {
                try {
                    retriever.release();
                } catch (IOException ignored) {
                }
            }
        }
    }
}

package com.galvonex.utils.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.yhej.yzj.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import logging.Logger;

/**
 * Lets the user pick an image from the album for an avatar. The hosting activity passes its
 * results to onActivityResult; the picked image, copied into a file, goes to the listener.
 */
public class AvatarPicker {

    public static final int REQUEST_PICK_IMAGE = 0x3A1;

    public interface PickedFileListener {
        void onPicked(File picked);
    }

    private final Activity activity;
    private PickedFileListener pickedListener;

    public AvatarPicker(Activity activity) {
        this.activity = activity;
    }

    public void setPickedListener(PickedFileListener listener) {
        this.pickedListener = listener;
    }

    /**
     * A menu with the album and, when extraTitle is set, one more entry that runs extraAction.
     */
    public void showPicker(String extraTitle, Runnable extraAction) {
        String album = activity.getString(R.string.avatar_picker_album);
        String[] items = extraTitle == null ? new String[]{album} : new String[]{album, extraTitle};
        new AlertDialog.Builder(activity).setItems(items, (dialog, which) -> {
            if (which == 0) {
                activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICK_IMAGE);
            } else {
                extraAction.run();
            }
        }).show();
    }

    /**
     * True when the result was the album pick; a picked image is then copied to a file in the
     * cache folder and handed to the listener.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK_IMAGE) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return true;
        }
        File picked = new File(activity.getCacheDir(), "avatar_" + System.currentTimeMillis());
        try (InputStream in = activity.getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(picked)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException | NullPointerException e) {
            Logger.e("AvatarPicker", "cannot read picked image: " + e.getMessage());
            return true;
        }
        if (pickedListener != null) {
            pickedListener.onPicked(picked);
        }
        return true;
    }
}

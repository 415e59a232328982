package facehelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.yhej.yzj.R;


/**
 * Dialogs of the face screens; the choice comes back as a code.
 */
public final class FaceDialogs {
    /** The user leaves the screen. */
    public static final int EXIT = 100;
    /** The photo is used. */
    public static final int CONFIRM = 103;
    /** The photo is dropped and taken again. */
    public static final int RETAKE = 104;

    private FaceDialogs() {
    }

    /** Shows the photo at path: use it (CONFIRM) or take it again (RETAKE). */
    public static void showPhotoDialog(Activity activity, String path, ResultCallback callback) {
        ImageView photo = new ImageView(activity);
        photo.setAdjustViewBounds(true);
        photo.setImageBitmap(BitmapFactory.decodeFile(path));
        new AlertDialog.Builder(activity)
                .setTitle(R.string.face_photo_confirm_title)
                .setView(photo)
                .setCancelable(false)
                .setPositiveButton(R.string.face_photo_use, (d, w) -> callback.onResult(CONFIRM))
                .setNegativeButton(R.string.face_btn_capture_again, (d, w) -> callback.onResult(RETAKE))
                .show();
    }

    /** Tells the time to sign in has run out; leaving gives EXIT. */
    public static void showLimitDialog(Activity activity, ResultCallback callback) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.face_recognize_limit_tip)
                .setCancelable(false)
                .setPositiveButton(R.string.face_exit, (d, w) -> callback.onResult(EXIT))
                .show();
    }
}

package crop;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the image crop screen for a result: it shows the image at inputPath and, when the user is
 * done, writes it to outputPath and answers "IMAGE_URI" (the file's uri) and "IMAGE_SAVE_PATH".
 */
public final class FileUtils2 {

    private FileUtils2() {
    }

    public static void cropImage(Activity activity, String inputPath, String outputPath, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ImageCropActivity.class)
                .putExtra(ImageCropActivity.EXTRA_INPUT, inputPath)
                .putExtra(ImageCropActivity.EXTRA_OUTPUT, outputPath), requestCode);
    }

    /** Same, with the crop mode the screen is opened in (kept for the caller; the screen has one). */
    public static void cropImage(Activity activity, String inputPath, String outputPath, int mode, int requestCode) {
        cropImage(activity, inputPath, outputPath, requestCode);
    }
}

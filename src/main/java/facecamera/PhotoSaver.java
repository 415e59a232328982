package facecamera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.galvonex.face.data.SignWaterMark;
import com.galvonex.utils.FilePathUtils;
import com.galvonex.utils.MediaFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves a face photo taken by CameraController as an upright JPEG file.
 */
public final class PhotoSaver {

    private PhotoSaver() {
    }

    /**
     * @param enroll     an enrollment photo (image folder) rather than a check-in photo
     * @param data       the JPEG bytes of the camera
     * @param rotation   degrees the picture is turned by to stand upright
     * @param scan       tells the media store of the new file
     * @param backCamera false mirrors the picture, as the front preview shows it
     * @param waterMark  text drawn at the bottom, or null
     * @return the file path, or null when the bytes are no picture or the file cannot be written
     */
    public static String savePhoto(boolean enroll, byte[] data, int rotation, boolean scan,
                                   boolean backCamera, SignWaterMark waterMark) {
        Bitmap source = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
        if (source == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        if (!backCamera) {
            matrix.postScale(-1, 1);
        }
        Bitmap photo = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true)
                .copy(Bitmap.Config.ARGB_8888, true);
        if (waterMark != null && waterMark.text != null) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            paint.setTextSize(photo.getWidth() / 24f);
            new Canvas(photo).drawText(waterMark.text, paint.getTextSize(), photo.getHeight() - paint.getTextSize(), paint);
        }
        String dir = enroll ? FilePathUtils.getExternalImageLocalPath() : FilePathUtils.getExternalCheckinPath();
        File file = new File(dir, "face_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return null;
        }
        if (scan) {
            MediaFileUtils.scanMediaFile(file.getAbsolutePath());
        }
        return file.getAbsolutePath();
    }
}

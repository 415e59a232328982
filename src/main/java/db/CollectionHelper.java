package db;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.List;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Size conversions between dp and pixels for layout code, using the context's display density.
 */
public final class CollectionHelper {

    /** text with each of numbers (at its first place from the previous one on) in color. */
    public static android.text.SpannableString highlightNumbers(int color, String text, String[] numbers) {
        android.text.SpannableString ss = new android.text.SpannableString(text);
        int from = 0;
        for (String number : numbers) {
            int start = text.indexOf(number, from);
            if (start < 0) {
                continue;
            }
            ss.setSpan(new android.text.style.ForegroundColorSpan(color), start, start + number.length(),
                    android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            from = start + number.length();
        }
        return ss;
    }

    /** True when the external storage is mounted and writable. */
    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    private CollectionHelper() {
    }

    /**
     * The parameter names of a URI query ("a=1&b=2" gives a, b), in order and without repeats;
     * empty for a null or empty query.
     */
    public static Set<String> getQueryKeys(String query) {
        Set<String> keys = new LinkedHashSet<>();
        if (query == null || query.isEmpty()) {
            return keys;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            if (!key.isEmpty()) {
                keys.add(Uri.decode(key));
            }
        }
        return keys;
    }

    /** dp to pixels, rounded to the nearest pixel. */
    public static int dip2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** Same as {@link #dip2px(Context, float)}. */
    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    /**
     * A pixel size taken back to density-independent units (px / density), the unit in which
     * designs are drawn, so that it can be scaled against a design size.
     */
    public static float convertSize(Context context, int px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    /** Same as {@link #dip2px(Context, float)}. */
    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    /**
     * Text colours by state: pressed, selected, focused (falling back to normal for neither).
     */
    public static ColorStateList createColorStateList(int pressed, int selected, int focused, int normal) {
        int[][] states = new int[][]{
                {android.R.attr.state_pressed},
                {android.R.attr.state_selected},
                {android.R.attr.state_focused},
                {}
        };
        return new ColorStateList(states, new int[]{pressed, selected, focused, normal});
    }

    /** Tells whether an item is the one looked for. */
    public interface Predicate<T> {
        boolean matches(T item);
    }

    /** The first item of items that predicate matches, or null (also for a null list). */
    public static <T> T find(Collection<T> items, Predicate<T> predicate) {
        if (items == null) {
            return null;
        }
        for (T item : items) {
            if (predicate.matches(item)) {
                return item;
            }
        }
        return null;
    }

    /** Tells whether an item is accepted. */
    public interface Filter<T> {
        boolean accept(T item);
    }

    /** Same as {@link #find(Collection, Predicate)}. */
    public static <T> T findFirst(List<T> items, Predicate<T> predicate) {
        return find(items, predicate);
    }

    /** The first item of items that filter accepts, or null (also for a null list). */
    public static <T> T findFirst(List<T> items, Filter<T> filter) {
        if (items == null) {
            return null;
        }
        for (T item : items) {
            if (filter.accept(item)) {
                return item;
            }
        }
        return null;
    }

    /** The index of the first item of items that predicate matches, or -1 (also for a null list). */
    public static <T> int findIndex(List<T> items, Predicate<T> predicate) {
        if (items == null) {
            return -1;
        }
        for (int i = 0; i < items.size(); i++) {
            if (predicate.matches(items.get(i))) {
                return i;
            }
        }
        return -1;
    }

    /** Whether text is a phone number: 5 to 20 digits, an optional leading +, spaces and dashes between. */
    public static boolean isValidPhone(String text) {
        return text != null && text.replaceAll("[\\s-]", "").matches("\\+?[0-9]{5,20}");
    }

    /** Same as {@link #isValidPhone(String)}. */
    public static boolean isPhoneNumber(String text) {
        return isValidPhone(text);
    }

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    /** Whether the external storage is mounted, which photos, recordings and files need. */
    public static boolean isStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Same as {@link #isStorageAvailable()}. */
    public static boolean isAvailable() {
        return isStorageAvailable();
    }

    /** A photo can be taken when the storage it goes to is mounted. */
    public static boolean canTakePhoto() {
        return isStorageAvailable();
    }

    /** Same as {@link #canTakePhoto()}. */
    public static boolean isCameraAvailable() {
        return canTakePhoto();
    }

    /** An intent that picks one image from the gallery. */
    public static Intent getGalleryIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        return intent;
    }

    /** Same as {@link #getGalleryIntent(Context)}. */
    public static Intent getPickImageIntent(Activity activity) {
        return getGalleryIntent(activity);
    }

    /**
     * The system crop screen for the image at source, writing a square crop into output;
     * grant lets it read source and write output through the app's file provider.
     */
    public static Intent getCropIntent(Context context, File output, Uri source, boolean grant) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 480);
        intent.putExtra("outputY", 480);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, grant
                ? FileProvider.getUriForFile(context, "com.yhej.yzj.fileprovider", output) : Uri.fromFile(output));
        if (grant) {
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        return intent;
    }

    /** The camera with the back lens, writing into file. */
    public static void startCamera(Activity activity, int requestCode, File file) {
        startCamera(activity, requestCode, file, true, 0);
    }

    /** Width and height of the image file at path, {0, 0} when it cannot be read. */
    public static int[] getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
    }

    /** Width and height of the video file at path, {0, 0} when it cannot be read. */
    public static int[] getVideoSize(String path) {
        int[] size = new int[]{0, 0};
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            size[0] = width == null ? 0 : Integer.parseInt(width);
            size[1] = height == null ? 0 : Integer.parseInt(height);
        } catch (RuntimeException e) {
            size[0] = 0;
            size[1] = 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        return size;
    }

    /** The file path behind a file: or media content: uri, or null when it has none. */
    public static String getPathByUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /** Opens the back camera to take a photo into file; the result comes to requestCode. */
    public static void startCapture(Activity activity, int requestCode, File file) {
        startCamera(activity, requestCode, file, true, 0);
    }

    /**
     * The system crop screen for the image at source, writing a square crop to output (through
     * the app's file provider). scale lets the crop scale the image up to fill the frame.
     */
    public static Intent createCropIntent(Context context, File output, Uri source, boolean scale) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("scale", scale);
        intent.putExtra("scaleUpIfNeeded", scale);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, "com.yhej.yzj.fileprovider", output));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }

    /**
     * Opens the system camera to take a photo into file; the result comes to requestCode.
     * grantWrite lets the camera write through the app's file provider; cameraFacing asks for the
     * back (0) or front (1) camera.
     */
    public static void startCamera(Activity activity, int requestCode, File file, boolean grantWrite, int cameraFacing) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri = FileProvider.getUriForFile(activity, "com.yhej.yzj.fileprovider", file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra("android.intent.extras.CAMERA_FACING", cameraFacing);
        if (grantWrite) {
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /** True when name holds none of the characters file and group names may not: \ / : * ? " < > | ' */
    public static boolean isValidName(String name) {
        for (char c : "\\/:*?\"<>|'".toCharArray()) {
            if (name.indexOf(c) >= 0) {
                return false;
            }
        }
        return true;
    }
}

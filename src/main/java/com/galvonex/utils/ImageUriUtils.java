/*
 * Turns a file into a Uri that other apps can open. getContentUri picks a strategy by API level.
 * From R up it returns toUri directly. From N up to Q, image files are first looked up in
 * MediaStore by path. On Q a miss falls to toUri, while below Q an existing image file is inserted
 * as a new MediaStore row, with toUri as the last fallback.
 */
package com.galvonex.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import appcontext.AppContextHolder;
import com.galvonex.utils.FilePathUtils;

import java.io.File;

public class ImageUriUtils {
    private static final String[] IMAGE_EXTENSIONS = {"png", "jpeg", "jpg", "bmp", "gif", "webp", "heif", "heic"};

    public static Uri toUri(File file) {
        Uri contentUri;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Context context = AppContextHolder.getContext().getApplicationContext();
                contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            } catch (Exception e) {
                contentUri = file.getAbsolutePath().startsWith("/") ? Uri.parse("file://" + file.getAbsolutePath()) : Uri.parse(file.getAbsolutePath());
            }

        } else {
            contentUri = Uri.fromFile(file);
        }

        return contentUri;
    }

    public static Uri getContentUri(Context context, File file) {
        Uri uri = null;
        int sdkVersion = android.os.Build.VERSION.SDK_INT;
        if(sdkVersion >= Build.VERSION_CODES.R) {
            return toUri(file);
        }

        String filePath = file.getAbsolutePath();
        if (uri == null && sdkVersion >= Build.VERSION_CODES.N && isImageFile(filePath)) {
            uri = queryMediaUri(context, filePath);
        }

        if (uri == null && sdkVersion > Build.VERSION_CODES.P) {
            uri = toUri(file);
        }

        if (uri == null && file.exists() && isImageFile(filePath)) {
            uri = insertMediaUri(context, filePath);
        }

        if(uri == null) {
            uri = toUri(file);
        }

        return uri;
    }

    private static Uri queryMediaUri(Context context, String filePath) {
        Uri uri = null;
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);

        // Only the first matching row is used; its id is appended to the images collection, e.g.
        // id 42 gives .../images/media/42. The cursor is closed on both branches.
        if (null != cursor && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            if(!cursor.isClosed()) {
                cursor.close();
            }
            uri = Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return uri;
    }

    private static Uri insertMediaUri(Context context, String filePath) {
        ContentValues values = new ContentValues();
        // Only the file path column is set; the result is the new row's uri, or null if the
        // provider refuses the insert.
        values.put(MediaStore.Images.Media.DATA, filePath);
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    private static boolean isImageFile(String path) {
        String fileType = FilePathUtils.getExtension(path);
        // The extension is lowercased first, so "PNG" matches "png"; a null or empty extension is
        // never an image.
        if(!TextUtils.isEmpty(fileType)) {
            fileType = fileType.toLowerCase();
            for(String type : IMAGE_EXTENSIONS) {
                if(TextUtils.equals(type, fileType)) {
                    return true;
                }
            }
        }

        return false;
    }
}

package com.dornemex.eas.eclite.ui.image.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.yhej.yzj.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import app.AppContext;

/**
 * 图片工具：文件类型图标、图片压缩、图片缓存目录
 */
public class ImageUitls {

    /** 图片来源的状态 */
    public enum ImageStatus {
        IMAGEDATA, IMAGEURL, IMAGEPATH
    }

    /** 图片缓存目录 */
    public static class Paths {
        public static final String imageCacheDir = ensureDir(new File(AppContext.getContext().getCacheDir(), "images"));
    }

    /** 分享等场景保存图片的目录 */
    public static class ImageDirs {
        public static final String dirPath = ensureDir(new File(AppContext.getContext().getFilesDir(), "images"));
    }

    private static final String[] IMAGE_EXTS = {"jpg", "jpeg", "png", "gif", "bmp", "webp", "heic"};

    private static String ensureDir(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    public static byte[] bitmapToBytes(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    /**
     * 把图片数据重新压成 JPEG（质量 80），解不出图片时原样返回
     */
    public static byte[] compressBytes(byte[] data) {
        if (data == null || data.length == 0) {
            return data;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            return data;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        bitmap.recycle();
        return out.toByteArray();
    }

    /**
     * 把 uri 指向的图片缩到不超过 maxWidth x maxHeight，以 quality 的 JPEG（png 为 true 时存 PNG）写到 target
     */
    public static void compressImage(Context context, Uri uri, File target, int maxWidth, int maxHeight, int quality, boolean png) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        int sample = 1;
        while ((bounds.outWidth + sample - 1) / sample > maxWidth || (bounds.outHeight + sample - 1) / sample > maxHeight) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(target)) {
            bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, quality, out);
        } finally {
            bitmap.recycle();
        }
    }

    public static boolean isImageExt(String ext) {
        if (TextUtils.isEmpty(ext)) {
            return false;
        }
        String lower = ext.toLowerCase(Locale.ROOT);
        if (lower.startsWith(".")) {
            lower = lower.substring(1);
        }
        for (String imageExt : IMAGE_EXTS) {
            if (imageExt.equals(lower)) {
                return true;
            }
        }
        return false;
    }

    /** 清掉图片缓存目录里的文件 */
    public static void clearCache() {
        File[] files = new File(Paths.imageCacheDir).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile()) {
                file.delete();
            }
        }
    }

    /** 按文件扩展名取图标 */
    public static int getFileIcon(String ext, boolean big) {
        return getFileIconResWithOptions(ext, big, true, false);
    }

    /** 按文件名（或扩展名）取图标 */
    public static int getDrawableResId(String name, boolean big) {
        return getFileIconResWithOptions(name, big, false, false);
    }

    /** 按文件路径取图标 */
    public static int getFileIconRes(String path, boolean big) {
        return getFileIconResWithOptions(path, big, false, false);
    }

    /**
     * @param nameOrExt   文件路径，或 isExt 为 true 时的扩展名
     * @param big         大图标（目前与小图标同一张）
     * @param isExt       nameOrExt 本身就是扩展名
     * @param removePhoto 图片文件不用图片图标，按未知类型显示
     */
    public static int getFileIconResWithOptions(String nameOrExt, boolean big, boolean isExt, boolean removePhoto) {
        String ext = nameOrExt == null ? "" : nameOrExt;
        if (!isExt) {
            int dot = ext.lastIndexOf('.');
            ext = dot >= 0 ? ext.substring(dot + 1) : ext;
        }
        ext = ext.toLowerCase(Locale.ROOT);
        if (isImageExt(ext)) {
            return removePhoto ? R.drawable.v10_file_icon_unknow : R.drawable.common_img_place_pic;
        }
        switch (ext) {
            case "pdf":
                return R.drawable.v10_file_icon_pdf;
            case "xls":
            case "xlsx":
            case "csv":
                return R.drawable.v10_file_icon_xls;
            case "ppt":
            case "pptx":
                return R.drawable.v10_file_icon_ppt;
            case "doc":
            case "docx":
                return R.drawable.v10_file_icon_doc;
            case "txt":
            case "log":
                return R.drawable.v10_file_icon_text;
            case "zip":
            case "rar":
            case "7z":
                return R.drawable.v10_file_icon_zip;
            case "mp4":
            case "mov":
            case "avi":
            case "3gp":
            case "mkv":
                return R.drawable.v10_file_icon_video;
            case "mp3":
            case "amr":
            case "wav":
            case "m4a":
            case "aac":
                return R.drawable.v10_file_icon_voice;
            default:
                return R.drawable.v10_file_icon_unknow;
        }
    }
}

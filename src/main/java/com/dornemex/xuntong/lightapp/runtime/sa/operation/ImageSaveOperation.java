/*
 * Saves an image given by the page into the device's photo storage. The url parameter is either an
 * http(s) address or a Base64 string, optionally with a data: prefix. An http(s) image is
 * downloaded through Glide into a cached file and copied into DCIM/Camera by saveToGallery. A
 * Base64 string is decoded to a bitmap and written through BitmapUtil.saveBitmap. The work runs
 * inside an RxUtils observable that emits the saved path or an empty string, and the consumer
 * turns that into success or the js_save_failed failure.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import bridge.BridgeRequest;
import pc.JsResponse;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.yhej.yzj.R;
import com.galvonex.utils.MediaFileUtils;
import com.galvonex.utils.RxUtils;

import db.ResourceUtils;
import image.BitmapUtil;
import vc.PermissionHandler;
import storage.AppDirs;
import util.DesCipher;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/*
  * download or saved
 */

public class ImageSaveOperation extends BaseJsOperation implements
        PermissionHandler {

    /**
     * Creates any missing parent directories of destPath. The mkdirs result is not checked, so a
     * failure only shows up when the file is opened.
     */
    private void ensureParentDir(String destPath) {
        File file = new File(destPath);
        File parentFile = file.getParentFile();
        parentFile.mkdirs();
    }


    /**
     * Builds a name of IMG_ followed by the local date and the time down to milliseconds, so two
     * calls within the same millisecond get the same name.
     */
    private String createImageFileName() {
        long dateTaken = System.currentTimeMillis();
        Date date = new Date(dateTaken);
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "'IMG'_yyyyMMdd_HHmmssSSS", Locale.getDefault());
        return dateFormat.format(date);
    }

    /**
     * Returns false when sourcePath is null or any read or write throws IOException. Otherwise it
     * returns true after all bytes are copied in 1 KB chunks.
     */
    private boolean copyFile(String destPath, File sourcePath) {
        boolean result = null != sourcePath;
        if (null != sourcePath) {
            FileOutputStream fos = null;
            FileInputStream fis = null;
            try {
                ensureParentDir(destPath);
                fos = new FileOutputStream(destPath);
                fis = new FileInputStream(sourcePath);
                byte[] buf = new byte[1024];
                int bytesRead;
                while ((bytesRead = fis.read(buf)) != -1) {
                    fos.write(buf, 0, bytesRead);
                }
                fos.flush();// 如果不flush和close，生成的文件不一定完整

            } catch (IOException e) {
                e.printStackTrace();
                result = false;
            } finally {
                // Both streams are closed whatever happened; an IOException while closing is
                // ignored and does not change the result.
                try {
                    if (fos != null)
                        fos.close();
                    if (fis != null)
                        fis.close();
                } catch (IOException ioe) {

                }
            }
        }
        return result;
    }

    @Override
    public void execute(BridgeRequest bridgeRequest, JsResponse jsResponse) throws Exception {
        // Kept open because the save finishes asynchronously in saveImage.
        jsResponse.setKeepCallback(true);
        JSONObject params = bridgeRequest.getParams();
        if(params==null){
            jsResponse.fail(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }
        String imgUrl = params.optString("url");
        if(TextUtils.isEmpty(imgUrl)){
            jsResponse.fail(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }
        saveImage(imgUrl, jsResponse);
    }

    /**
     * Copies file into DCIM/Camera under external storage, named as the source name plus ".jpg".
     * An existing file of that name is taken as already saved, and its path is returned without
     * copying or rescanning. A failed copy deletes the partial target and returns the empty
     * string.
     */
    String saveToGallery(File file) {
        String saveDir = Environment.getExternalStorageDirectory() + File.separator + "DCIM"
                + File.separator + "Camera" + File.separator;
        String saveName = file.getName() + ".jpg";
        File saveFile = new File(saveDir, saveName);
        if (saveFile.exists()) {
            return saveFile.getAbsolutePath();
        } else {
            boolean result = copyFile(saveFile.getAbsolutePath(), file);
            if (!result) {
                saveFile.delete();
                return "";
            }
        }
        String path = saveFile.getAbsolutePath();
        // Only a newly copied file is handed to the media scanner.
        MediaFileUtils.scanMediaFile(path);
        return path;
    }


    @Override
    public boolean handlePermissionResult(String[] deniedPermission) {
        return false;
    }

    @Override
    public String[] requestPermission() {
        return new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    public void saveImage(String imgUrl, JsResponse response) {
        boolean isHttpUrl = false;
        String imgName = null;
        final String cachePath;
        final String fileName;
        final String url = imgUrl;
        File cacheDir = AppDirs.getCacheDir(activity);
        // cachePath is null when AppDirs returns no cache directory.
        cachePath = cacheDir != null?cacheDir.getAbsolutePath(): null;

        // If external storage is not mounted, the save fails at once, before any download or
        // decode.
        if (TextUtils.equals(Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED)) {
        } else {
            onSaveFailed(response);
            return;
        }
        if (TextUtils.isEmpty(url)) {
            onSaveFailed(response);
            return;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            isHttpUrl = true;
        }
        // A web image is named from DesCipher.encrypt(url), and the cache check below looks for a
        // file with that name. Any other input is treated as Base64 and named by timestamp.
        if (isHttpUrl) {
            imgName = DesCipher.encrypt(url);
        } else {
            imgName = createImageFileName();
        }
        // An empty or null name fails the save before any work is started.
        if (TextUtils.isEmpty(imgName)) {
            onSaveFailed(response);
            return;
        }
        fileName = imgName;
        final boolean isHttpUrlFinal = isHttpUrl;
        RxUtils.subscribe(new io.reactivex.ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(@NotNull io.reactivex.ObservableEmitter<String> emitter) throws Exception {
                String saveImgDir = null;
                String imgPath = cachePath + fileName;
                File f = new File(imgPath);
                try {
                    if (isHttpUrlFinal) {
                        if (!f.exists()) {
                            // Glide's downloadOnly(...).get() blocks until the original-size image
                            // is on disk and returns that file. That file is then copied to the
                            // gallery.
                            f = Glide.with(ImageSaveOperation.this.activity).load(url).downloadOnly(SimpleTarget.SIZE_ORIGINAL, SimpleTarget.SIZE_ORIGINAL).get();
                        }
                        if (f != null && f.exists()) {
                            saveImgDir = saveToGallery(f);
                        }
                    } else {
                        String base64Str = url;
                        String dataStr = "data:";
                        String commaStr = "base64,";
                        // A data URL is cut at "base64,". For "data:image/png;base64,XYZ" the
                        // split gives two parts, and "XYZ" is decoded. A string without the marker
                        // is decoded whole.
                        if (base64Str.startsWith(dataStr)) {
                            String[] dataB64 = base64Str.split(commaStr);
                            if (dataB64.length > 1) {
                                base64Str = dataB64[1];
                            }
                        }
                        byte[] decodedByte = Base64.decode(base64Str, Base64.DEFAULT);
                        Bitmap tmpBitmap = BitmapFactory.decodeByteArray(
                                decodedByte, 0, decodedByte.length);
                        // Writes the bitmap at quality 90 under fileName. A returned path that is
                        // empty, or that points to no file, counts as a failure.
                        saveImgDir = BitmapUtil.saveBitmap(fileName, 90, tmpBitmap);
                        if (TextUtils.isEmpty(saveImgDir) || !(new File(saveImgDir).exists())) {
                            saveImgDir = null;
                        }
                        if (!TextUtils.isEmpty(saveImgDir)) {
                            MediaFileUtils.scanMediaFile(saveImgDir);
                        }
                    }
                } catch (OutOfMemoryError oom) {
                    saveImgDir = null;
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                // Failure is emitted as an empty string instead of null, and the consumer treats
                // only a non-empty path as success.
                if (saveImgDir == null) saveImgDir = "";
                emitter.onNext(saveImgDir);
                emitter.onComplete();
            }
        }, new io.reactivex.functions.Consumer<String>() {
            @Override
            public void accept(String finalSaveImgDir) throws Exception {
                if (!TextUtils.isEmpty(finalSaveImgDir)) {
                    onSaveSucceeded(response);
                } else {
                    onSaveFailed(response);
                }
            }
        });
    }

    public ImageSaveOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    private void onSaveFailed(JsResponse response) {
        response.fail(ResourceUtils.getString(R.string.js_save_failed));
    }

    private void onSaveSucceeded(JsResponse response) {
        response.success(null);
    }
}

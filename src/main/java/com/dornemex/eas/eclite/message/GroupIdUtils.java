package com.dornemex.eas.eclite.message;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.network.OkHttpUtil;
import config.ImageCompressConfig;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 语音消息的本地文件：下载的语音（msgId.xt）和解码后的 PCM（msgId.pcm），都在语音目录里
 */
public final class GroupIdUtils {

    private GroupIdUtils() {
    }

    /** 语音文件的本地路径 */
    public static String getVoicePath(String msgId) {
        return ImageCompressConfig.getVoiceDir() + "/" + msgId + ".xt";
    }

    /** 同 getVoicePath：判断语音是否已下载时用 */
    public static String getVoiceFilePath(String msgId) {
        return getVoicePath(msgId);
    }

    /** 解码后的 PCM 文件路径 */
    public static String getPcmPath(String msgId) {
        return ImageCompressConfig.getVoiceDir() + "/" + msgId + ".pcm";
    }

    /**
     * 从服务端下载一条语音消息的文件到 getVoicePath(msgId)，阻塞调用线程；失败时抛异常且不留下半个文件
     */
    public static void downloadVoice(String groupId, String msgId) throws IOException {
        String url = UrlUtils.buildUrl("xuntong/ecLite/convers/getFile.action?msgId=" + msgId
                + (TextUtils.isEmpty(groupId) ? "" : "&groupId=" + groupId));
        Request request = new Request.Builder().url(url).get().build();
        File target = new File(getVoicePath(msgId));
        File temp = new File(target.getPath() + ".tmp");
        try (Response response = OkHttpUtil.getClient().newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("voice download failed: HTTP " + response.code());
            }
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
        } catch (IOException e) {
            temp.delete();
            throw e;
        }
        if (!temp.renameTo(target)) {
            temp.delete();
            throw new IOException("could not store " + target);
        }
    }
}

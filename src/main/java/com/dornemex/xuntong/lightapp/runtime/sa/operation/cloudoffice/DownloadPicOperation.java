package com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice;

import android.text.TextUtils;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;
import com.galvonex.android.service.base.IProguard;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.json.JSONObject;

import app.network.OkHttpUtil;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;

/**
 * JS "cloudoffice.downloadPic": downloads the picture at url into the app's cache and answers its
 * path as localId.
 */
public class DownloadPicOperation extends BaseOperation<DownloadPicOperation.Params> {

    public static class Params implements IProguard {
        String url;
    }

    @Override
    protected void handleData(Params params) {
        if (params == null || TextUtils.isEmpty(params.url)) {
            failWithMessage("url empty");
            return;
        }
        final File file = new File(activity.getCacheDir(), "pic_" + System.currentTimeMillis());
        OkHttpUtil.getClient().newCall(new Request.Builder().url(params.url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failWithMessage(e.getMessage());
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try (InputStream in = response.body().byteStream()) {
                    if (!response.isSuccessful()) {
                        failWithCode(response.code(), response.message());
                        return;
                    }
                    Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    succeed(new JSONObject().put("localId", file.getAbsolutePath()));
                } catch (Exception e) {
                    failWithMessage(e.getMessage());
                }
            }
        });
    }
}

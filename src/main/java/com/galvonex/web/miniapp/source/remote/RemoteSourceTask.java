package com.galvonex.web.miniapp.source.remote;

import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.web.miniapp.data.MiniAppRemoteData;

import java.io.IOException;
import java.util.concurrent.Callable;

import miniapp.MiniAppData;
import miniappsource.RemoteSourceListener;

/**
 * Loads a mini app's remote source (the server's check: package id and auth) on the calling
 * thread. The result is the remote data; a failed request throws.
 */
public class RemoteSourceTask implements Callable<MiniAppRemoteData> {

    private final MiniAppData data;

    /** listener is told by MiniAppRemoteSourceManager, which watches this task's result. */
    public RemoteSourceTask(MiniAppData data, RemoteSourceListener listener) {
        this.data = data;
    }

    @Override
    public MiniAppRemoteData call() throws Exception {
        MiniAppCheckRequest request = new MiniAppCheckRequest();
        request.setAppId(data.getKey());
        request.setPid(data.getPid());
        Response<MiniAppRemoteData> response = NetManager.getInstance().performRequest(request);
        if (!response.isSuccess()) {
            throw new IOException(response.getError() == null ? "check failed" : response.getError().getErrorMessage());
        }
        return response.getResult();
    }
}

package miniappsource;

import com.galvonex.web.miniapp.data.MiniAppRemoteData;

/**
 * Told, on the main thread, how loading a mini app's remote source ended.
 */
public interface RemoteSourceListener {

    void onSourceReady(MiniAppRemoteData data);

    void onSourceError(String message);
}

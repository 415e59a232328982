package remote;

import com.galvonex.web.miniapp.data.MiniAppRemoteData;

/**
 * Told how fetching a mini app's remote config or package ended.
 */
public interface RemoteSourceListener {

    void onSuccess(MiniAppRemoteData data);

    void onError(String errorMessage);

    void onCancel();
}

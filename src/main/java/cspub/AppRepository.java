package cspub;

import android.content.Context;

import com.dornemex.eas.eclite.model.CsPubAppInfo;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

/**
 * Light-app data the web page host asks the server for.
 */
public final class AppRepository {

    private AppRepository() {
    }

    /** The app's customer-service public account of the given type; null when it has none or the request fails. */
    public static void loadCsPubAppInfo(Context context, String appId, String type, final CsPubAppLoader.Callback callback) {
        NetManager.getInstance().sendRequest(new CsPubAppLoader(appId, type, new Response.ResponseCallback<CsPubAppInfo>() {
            @Override
            protected void onSuccess(CsPubAppInfo result) {
                callback.onResult(result);
            }

            @Override
            protected void onFail(NetworkException error) {
                callback.onResult(null);
            }
        }));
    }
}

/*
 * Loads an app that has no local package: it asks the server for the app's access URL and keeps it
 * as the first page to open. The load method sends one network request. Its callback either stores
 * the returned URL and completes the caller's operation, or fails that operation with the
 * request's error code and message. Most other members return fixed null, zero or empty values,
 * because this kind of app has no zip, routes, version or styling.
 */
package hybrid;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.melvenix.android.domain.FileLoadView;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.LightAppAccessReq;

import java.util.List;

import operation.BaseOperation;
import operation.UrlOperation;

public class LightAppHybridApp implements HybridApp {

    /**
     * Filled by a successful load response or by setFirstLoadUrl. Whichever of the two runs last
     * wins.
     */
    private String firstLoadUrl;

    @Override
    public void load(@NonNull Context context, @NonNull String appId, BaseOperation operation) {
        LightAppAccessReq req = new LightAppAccessReq(new Response.ResponseCallback<LightAppAccessReq.LightAppAccessParam>() {
            @Override
            protected void onSuccess(LightAppAccessReq.LightAppAccessParam data) {
                // The URL is stored before complete is called, so getFirstLoadUrl already returns
                // it when the operation's complete handler runs.
                firstLoadUrl = data.getUrl();
                if (operation != null) {
                    operation.complete(LightAppHybridApp.this);
                }
            }

            @Override
            protected void onFailure(NetworkException exception) {
                // The operation is failed with the request's error code and message.
                exception.printStackTrace();
                if (operation != null) {
                    operation.fail(exception.getErrorCode(), exception.getErrorMessage(), LightAppHybridApp.this);
                }
            }
        });
        req.setAppid(appId);
        // Only an UrlOperation can carry extra URL parameters. Any other operation type sends the
        // request with just the app id, and an empty parameter is left off too.
        if (operation instanceof UrlOperation) {
            UrlOperation urlOperation = (UrlOperation) operation;
            if (!TextUtils.isEmpty(urlOperation.getUrlParam())) {
                req.setUrlParam(urlOperation.getUrlParam());
            }
        }
        // The request is asynchronous, so load returns right away. The operation is completed or
        // failed later from the response callback.
        NetManager.getInstance().sendRequest(req);
    }


    @Override
    public String getAppId() {
        return null;
    }

    @Override
    public String getNavigationBarTextStyle() {
        return null;
    }


    @Override
    public String getNavigationStyle() {
        return null;
    }

    @Override
    public String getAppName() {
        return null;
    }

    @Override
    public String getTitleBarColor() {
        return null;
    }

    @Override
    public String getFirstLoadUrl() {
        return firstLoadUrl;
    }

    @Override
    public String getZipPath() {
        // Empty rather than null, because this app type has no package file on disk.
        return "";
    }

    @Override
    public void setRouters(String routerStr) {

    }

    @Override
    public void setup(@NonNull Context context, @NonNull FileLoadView appInfo, BaseOperation operation) {

    }

    @Override
    public void setBaseServerPath(String baseServerPath) {

    }

    @Override
    public String getTitleBgColor() {
        return null;
    }

    @Override
    public Bitmap getIcon() {
        return null;
    }

    @Override
    public Integer getChannel() {
        // Reports channel 0, where most other numeric getters here return null.
        return 0;
    }

    @Override
    public Integer getVersion() {
        return null;
    }

    @Override
    public String getBaseServerPath() {
        return null;
    }

    @Override
    public String getMD5() {
        // Empty rather than null, because there is no package whose hash could be checked.
        return "";
    }


    @Override
    public List<Pair<String, String>> getRouters() {
        return null;
    }

    @Override
    public void setFirstLoadUrl(String firstLoadUrl) {
        this.firstLoadUrl = firstLoadUrl;
    }
}

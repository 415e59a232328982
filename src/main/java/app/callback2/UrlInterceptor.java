/*
 * Contract for handlers that check whether a URL can be opened in a given scope and then open it,
 * optionally reporting through a RouteListener. It also has a hook for when the activity closes.
 */
package app.callback2;

import android.content.Context;
import android.os.Bundle;

import routing.RouteListener;

public interface UrlInterceptor {

    /**
     * 是否支持打开此地址
     */
    boolean canOpen(Context ctx, String url, Bundle extras, String scope);

    /**
     * 是否支持打开此地址
     */
    boolean openWithCallback(Context ctx, String url, Bundle extras, RouteListener listener, String scope);

    /**
     * 打开一个地址
     */
    void open(Context ctx, String url, Bundle extras, RouteListener listener, String scope);

    /**
     * 当前activity即将结束
     */
    void onClose(Context activity);
}

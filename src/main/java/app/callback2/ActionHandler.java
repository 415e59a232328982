package app.callback2;

import android.content.Context;
import android.os.Bundle;

/**
 * canOpen sees the full url with parameters. open also gets a site ID for multiple organizations.
 */
public interface ActionHandler {

    /**
     * 是否支持打开此地址
     * @param url 带参数信息
     * */
    boolean canOpen(String url);

    /**
     * 打开一个地址
     *
     * @param url 地址+参数
     * @param siteId 多组织 站点ID
     * @param ctx 上下文环境
     * @param tag 标识
     * */
    void open(Context ctx, String url, int siteId, Bundle extras, String tag);
}

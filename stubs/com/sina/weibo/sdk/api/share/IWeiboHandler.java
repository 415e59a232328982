// Stand-in for the Weibo share SDK's IWeiboHandler (the Weibo SDK is not served).
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

    interface Response {
        void onResponse(BaseResponse response);
    }
}

// Stand-in for the Weibo share SDK's BaseResponse (the Weibo SDK is not served): the result the Weibo app sends back.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    /** 0 success, 1 cancelled, 2 failed. */
    public int errCode;
    public String errMsg;
    public String transaction;
}

// Stand-in for the Weibo share SDK's IWeiboShareAPI (the Weibo SDK is not served).
package com.sina.weibo.sdk.api.share;

import android.content.Intent;

public interface IWeiboShareAPI {

    /** Reads the share result the Weibo app put in intent and hands it to handler; false when there is none. */
    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);
}

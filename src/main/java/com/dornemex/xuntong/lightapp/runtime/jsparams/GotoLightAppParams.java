package com.dornemex.xuntong.lightapp.runtime.jsparams;

/**
 * What the gotoLightApp bridge call sends.
 */
public class GotoLightAppParams {

    /** The page's request: the app to open, its url or query, its name and the page's callback id. */
    public static class RequestParams {

        private String appId;
        private String urlParam;
        private String appName;
        private String callbackId;

        public String getAppId() {
            return appId;
        }

        public String getUrlParam() {
            return urlParam;
        }

        public String getAppName() {
            return appName;
        }

        public String getCallbackId() {
            return callbackId;
        }
    }
}

package com.dornemex.xuntong.lightapp.runtime.jsparams;

import java.util.List;

/**
 * What the selectPhoto bridge call sends back to the page.
 */
public class SelectPhotosParams {

    /** The answer data: {"urls": [remote url of each uploaded photo, in pick order]}. */
    public static class ResponseParams {

        private List<String> urls;

        public void setUrls(List<String> urls) {
            this.urls = urls;
        }
    }
}

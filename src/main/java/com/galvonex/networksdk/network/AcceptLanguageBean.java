package com.galvonex.networksdk.network;

import java.util.Locale;

/**
 * The language sent with every request (Accept-Language and the user agent's "lang:"), shared by
 * NetManager and its OkHttpNetwork so a change applies to the next request. Until the app sets
 * it, the device language is used (e.g. "zh-CN").
 */
public class AcceptLanguageBean {

    private volatile String language = Locale.getDefault().toLanguageTag();

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}

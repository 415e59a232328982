/*
 * OAuth consumer built from the app's configured key and secret, issuing timestamps in whole
 * seconds since the epoch, as OAuth 1.0 expects.
 */
package com.galvonex.networksdk.network;

import se.akerfeldt.okhttp.signpost.OkHttpOAuthConsumer;

import or.AppConfig;

public class HttpOAuthConsumer extends OkHttpOAuthConsumer {

    public HttpOAuthConsumer() {
        super(AppConfig.getInstance().getConsumerKey(), AppConfig.getInstance().getConsumerSecret());
    }

    @Override
    protected String generateTimestamp() {
        return Long.toString(System.currentTimeMillis() / 1000);
    }

}

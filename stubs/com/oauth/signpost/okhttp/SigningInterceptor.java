// Stand-in for com.oauth.signpost.okhttp.SigningInterceptor, the app's renamed copy of okhttp-signpost, which is not served.
package com.oauth.signpost.okhttp;

import java.io.IOException;

import oauth.signpost.exception.OAuthException;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Signs every request with the consumer (OAuth 1.0 Authorization header) before it goes on.
 */
public class SigningInterceptor implements Interceptor {

    private final OkHttpOAuthConsumer consumer;

    public SigningInterceptor(OkHttpOAuthConsumer consumer) {
        this.consumer = consumer;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        try {
            return chain.proceed((Request) consumer.sign(chain.request()).unwrap());
        } catch (OAuthException e) {
            throw new IOException("Could not sign request", e);
        }
    }
}

/*
 * Wraps four OkHttp clients and routes each request to one of them by request type and timeout
 * class, sending it either blocking or enqueued. Three clients share the business chain
 * (BizInterceptor, OAuth signing, CommonInterceptor) and use SHORT, MEDIUM or LONG timeouts. The
 * clean client, used for AbstractCleanRequest, has only CommonInterceptor, MEDIUM timeouts and its
 * own cookie jar. Requests are built by OkHttpUtil.buildRequest with the current user agent and
 * language. Responses become NetworkResponse objects holding status, body stream and headers,
 * while failures are converted to NetworkException and logged as LogEntry records. cancelRequest
 * finds calls by matching their request tag against a request id across all four dispatchers.
 */
package com.galvonex.networksdk.network;

import android.os.SystemClock;
import android.text.TextUtils;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import se.akerfeldt.okhttp.signpost.SigningInterceptor;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.request.AbstractCleanRequest;
import com.galvonex.networksdk.request.Request;

import aq.LogEntry;
import logging.Logger;

import or.AppConfig;

import net.melbetec.CookieJarAdapter;

import cookiestore.CookieStore;

import app.network.EventListenerFactory;
import app.network.OkHttpUtil;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.CookieJar;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class OkHttpNetwork {
    private static final String TAG = OkHttpNetwork.class.getSimpleName();
    private HttpOAuthConsumer mOauthConsumer;
    private OkHttpClient mDefaultHttpClient;
    private OkHttpClient mMediumTimeoutHttpClient;
    private OkHttpClient mLongTimeoutClient;
    private OkHttpClient mCleanHttpClient;
    /**
     * Installed only on the clean client; genClient gives the other clients no cookie jar.
     */
    private CookieJarAdapter mCookieJarForClean;
    /**
     * Read on every request build, so setUserAgent affects later requests without rebuilding
     * clients.
     */
    private String mUserAgent;
    /**
     * Shared with NetManager, so setAcceptLanguageBean there changes the language sent on later
     * requests.
     */
    private AcceptLanguageBean mAcceptLanguageBean;

    public OkHttpNetwork(HttpOAuthConsumer oAuthConsumer, String userAgent, AcceptLanguageBean acceptLanguageBean) {
        mOauthConsumer = oAuthConsumer;
        mCookieJarForClean = new CookieJarAdapter(new CookieStore());
        // Each client gets its own list from a fresh call, but every biz list wraps the same
        // shared consumer.
        List<Interceptor> bizInterceptors = genBizInterceptors();
        mDefaultHttpClient = genClient(bizInterceptors, null, Request.TimeMaster.SHORT.getValue(), Request.TimeMaster.SHORT.getValue(), Request.TimeMaster.SHORT.getValue());
        List<Interceptor> mediumInterceptors = genBizInterceptors();
        mMediumTimeoutHttpClient = genClient(mediumInterceptors, null, Request.TimeMaster.MEDIUM.getValue(), Request.TimeMaster.MEDIUM.getValue(), Request.TimeMaster.MEDIUM.getValue());
        List<Interceptor> longInterceptors = genBizInterceptors();
        mLongTimeoutClient = genClient(longInterceptors, null, Request.TimeMaster.LONG.getValue(), Request.TimeMaster.LONG.getValue(), Request.TimeMaster.LONG.getValue());
        List<Interceptor> cleanInterceptors = genCleanInterceptors();
        mCleanHttpClient = genClient(cleanInterceptors, this.mCookieJarForClean, Request.TimeMaster.MEDIUM.getValue(), Request.TimeMaster.MEDIUM.getValue(), Request.TimeMaster.MEDIUM.getValue());
        mUserAgent = userAgent;
        mAcceptLanguageBean = acceptLanguageBean;


    }

    /**
     * Copies each header name with header(key), which keeps only the last value of a repeated
     * header. The body stream is handed over unread, so whoever holds the NetworkResponse must
     * consume and close it.
     */
    private NetworkResponse createNetworkResponse(okhttp3.Response okHttpResponse) throws IOException {
        Map<String, String> stringMap = new HashMap();
        Iterator headerNames = okHttpResponse.headers().names().iterator();

        while (headerNames.hasNext()) {
            String key = (String) headerNames.next();
            stringMap.put(key, okHttpResponse.header(key));
        }

        return new NetworkResponse(okHttpResponse.code(), okHttpResponse.body().byteStream(), stringMap);
    }

    /**
     * Order matters: OkHttp runs application interceptors in list order, so BizInterceptor sees
     * the request before it is OAuth-signed, and CommonInterceptor sees it after.
     */
    private List<Interceptor> genBizInterceptors() {
        List<Interceptor> interceptors = new ArrayList();
        interceptors.add(new BizInterceptor());
        interceptors.add(new SigningInterceptor(this.mOauthConsumer));
        interceptors.add(new CommonInterceptor());
        return interceptors;
    }

    private List<Interceptor> genCleanInterceptors() {
        List<Interceptor> interceptors = new ArrayList();
        interceptors.add(new CommonInterceptor());
        return interceptors;
    }

    /**
     * Adds the interceptors as application interceptors in list order, and adds Stetho as a
     * network interceptor only in debug builds. The dispatcher, DNS resolver and event listener
     * factory come from OkHttpUtil, and timeouts are in seconds. If the custom SSL socket factory
     * throws or is null, the builder keeps its default; a null cookieJar likewise leaves OkHttp's
     * default.
     */
    private OkHttpClient genClient(List<Interceptor> interceptors, CookieJar cookieJar, int connTimeout, int readTimeout, int writeTimeout) {
        okhttp3.OkHttpClient.Builder builder = new okhttp3.OkHttpClient.Builder();
        if (interceptors != null && !interceptors.isEmpty()) {

            Interceptor interceptor;
            // The loop's update clause adds the interceptor fetched in the body, so each element
            // is added exactly once.
            for (Iterator iterator = interceptors.iterator(); iterator.hasNext(); builder.addInterceptor(interceptor)) {
                interceptor = (Interceptor) iterator.next();
            }
        }

        if (AppConfig.getInstance().isDebug()) {
            builder.addNetworkInterceptor(new StethoInterceptor());
        }

        builder.dispatcher(OkHttpUtil.getDispatcher());
        builder.dns(OkHttpUtil.dnsResolver).eventListenerFactory(EventListenerFactory.create());
        builder.connectTimeout((long) connTimeout, TimeUnit.SECONDS);
        builder.readTimeout((long) readTimeout, TimeUnit.SECONDS);
        builder.writeTimeout((long) writeTimeout, TimeUnit.SECONDS);

        try {
            SSLSocketFactory ex = OkHttpUtil.createSocketFactory();
            if (ex != null) {
                builder.sslSocketFactory(ex);
            }
        } catch (CertificateException | IOException | KeyStoreException | NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
        }

        if (cookieJar != null) {
            builder.cookieJar(cookieJar);
        }

        return builder.build();
    }

    /**
     * Records one entry of type "7" with the url, request id, error code, class, method and
     * elapsed milliseconds; nothing is logged when the request is null. The tag becomes the
     * request id unless it is empty or contains "Request", in which case "-1" is used; a missing
     * body size becomes "0".
     */
    private void writeLogFile(okhttp3.Request request, int errorCode, int costTime, String funcName) {
        LogEntry entry = new LogEntry();
        entry.setType("7");
        if (request != null && request.url() != null) {
            entry.setUrl(request.url().toString());
            String header = request.tag().toString();
            if (!TextUtils.isEmpty(header) && !header.contains("Request")) {
                entry.setRequestId(header);
            } else {
                entry.setRequestId("-1");
            }

            entry.setErrorCode(TextUtils.isEmpty(String.valueOf(errorCode)) ? "0" : String.valueOf(errorCode));
            entry.setClassName(this.getClass().getSimpleName());
            entry.setMethodName(funcName);

            try {
                entry.setRequestSize(String.valueOf(request.body().contentLength()));
            } catch (Exception e) {
                entry.setRequestSize("0");
            }

            entry.setCostTime(String.valueOf(costTime));
            entry.setResponseSize("-1");
            Logger.log("", entry);
        }

    }

    /**
     * Ignores an empty id and the "-1" id that sendRequest returns when it could not enqueue.
     * Otherwise it walks the queued and then the running calls of the default, clean, long and
     * medium clients, cancelling every call whose request tag equals the id. Only the first two
     * clients log hits.
     */
    public void cancelRequest(String requestId) {
        if (!TextUtils.isEmpty(requestId)) {
            if ("-1".equals(requestId)) {
                return;
            }

            Logger.info(TAG, "effective cancelRequest---> requestId = " + requestId);
            Iterator iterator = this.mDefaultHttpClient.dispatcher().queuedCalls().iterator();

            Call call;
            while (iterator.hasNext()) {
                call = (Call) iterator.next();
                if (requestId.equals(call.request().tag())) {
                    Logger.info(TAG, "cancelRequest hit queuedCalls ---> requestId = " + requestId);
                    call.cancel();
                }
            }

            iterator = this.mDefaultHttpClient.dispatcher().runningCalls().iterator();

            while (iterator.hasNext()) {
                call = (Call) iterator.next();
                if (requestId.equals(call.request().tag())) {
                    Logger.info(TAG, "cancelRequest hit runningCalls ---> requestId = " + requestId);
                    call.cancel();
                }
            }

            iterator = this.mCleanHttpClient.dispatcher().queuedCalls().iterator();

            while (iterator.hasNext()) {
                call = (Call) iterator.next();
                if (requestId.equals(call.request().tag())) {
                    Logger.info(TAG, "cancelRequest hit queuedCalls ---> requestId = " + requestId);
                    call.cancel();
                }
            }

            iterator = this.mCleanHttpClient.dispatcher().runningCalls().iterator();

            while (iterator.hasNext()) {
                call = (Call) iterator.next();
                if (requestId.equals(call.request().tag())) {
                    Logger.info(TAG, "cancelRequest hit runningCalls ---> requestId = " + requestId);
                    call.cancel();
                }
            }

            iterator = this.mLongTimeoutClient.dispatcher().queuedCalls().iterator();

            while (iterator.hasNext()) {
                call = (Call) iterator.next();
                if (requestId.equals(call.request().tag())) {
                    call.cancel();
                }
            }

            iterator = this.mLongTimeoutClient.dispatcher().runningCalls().iterator();

            while (iterator.hasNext()) {
                call = (Call) iterator.next();
                if (requestId.equals(call.request().tag())) {
                    call.cancel();
                }
            }

            iterator = this.mMediumTimeoutHttpClient.dispatcher().queuedCalls().iterator();

            while (iterator.hasNext()) {
                call = (Call) iterator.next();
                if (requestId.equals(call.request().tag())) {
                    call.cancel();
                }
            }

            iterator = this.mMediumTimeoutHttpClient.dispatcher().runningCalls().iterator();

            while (iterator.hasNext()) {
                call = (Call) iterator.next();
                if (requestId.equals(call.request().tag())) {
                    call.cancel();
                }
            }

        }
    }

    /**
     * Picks the client: any AbstractCleanRequest goes to the clean client regardless of its
     * timeout class. Otherwise LONG and MEDIUM get their own clients, and SHORT or anything else
     * goes to the default client.
     */
    public NetworkResponse performRequest(Request<?> request) throws NetworkException {

        OkHttpClient client;
        long connectionTime = 0L;
        okhttp3.Request okhttp3Request = null;
        if (request instanceof AbstractCleanRequest) {
            client = this.mCleanHttpClient;
        } else if (request.getTimeMaster() == Request.TimeMaster.LONG) {
            client = this.mLongTimeoutClient;
        } else if (request.getTimeMaster() == Request.TimeMaster.MEDIUM) {
            client = this.mMediumTimeoutHttpClient;
        } else if (request.getTimeMaster() == Request.TimeMaster.SHORT) {
            client = this.mDefaultHttpClient;
        } else {
            client = this.mDefaultHttpClient;
        }

        try {
            // Building the request can itself fail; okhttp3Request then stays null and no URL is
            // logged.
            okhttp3Request = OkHttpUtil.buildRequest(request, mUserAgent, mAcceptLanguageBean.getLanguage());
            connectionTime = SystemClock.elapsedRealtime();
            // Blocks the calling thread until the response headers arrive; the body is left open
            // for the caller.
            okhttp3.Response execute = client.newCall(okhttp3Request).execute();
            return this.createNetworkResponse(execute);
        } catch (Exception e) {
            // A timeout evicts all idle pooled connections of the chosen client, so later requests
            // on it do not reuse those connections.
            if (e instanceof SocketTimeoutException) {
                client.connectionPool().evictAll();
            }
            NetworkException networkException = (new ExceptionConverter(e)).convert();
            if (okhttp3Request != null) {
                Logger.error(TAG, "Send request failure:" + okhttp3Request.url(), e);
            }
            long writeTime = SystemClock.elapsedRealtime();
            // Elapsed time is the difference of two elapsedRealtime readings in milliseconds, cast
            // to int; for example, readings of 1500 then 4700 log 3200.
            this.writeLogFile(okhttp3Request, networkException.getErrorCode(), (int) (writeTime - connectionTime), "performRequest");
            // Rethrows a freshly converted exception; the first conversion only supplies the
            // logged error code.
            throw new ExceptionConverter(e).convert();
        }
    }

    /**
     * Chooses the client by the same rules as performRequest, enqueues the call and returns the
     * request's id at once; OkHttp invokes the callbacks later on its own threads. If building or
     * enqueuing throws, onFailure runs synchronously on the caller's thread with a wrapped
     * NetworkException, and "-1" is returned.
     */
    public String sendRequest(Request<?> request, ResponseCallback callback) {
        OkHttpClient client;
        long connectionTime;
        if (request instanceof AbstractCleanRequest) {
            client = this.mCleanHttpClient;
        } else if (request.getTimeMaster() == Request.TimeMaster.LONG) {
            client = this.mLongTimeoutClient;
        } else if (request.getTimeMaster() == Request.TimeMaster.MEDIUM) {
            client = this.mMediumTimeoutHttpClient;
        } else if (request.getTimeMaster() == Request.TimeMaster.SHORT) {
            client = this.mDefaultHttpClient;
        } else {
            client = this.mDefaultHttpClient;
        }

        try {
            okhttp3.Request okhttp3Request = OkHttpUtil.buildRequest(request, mUserAgent, mAcceptLanguageBean.getLanguage());
            connectionTime = SystemClock.elapsedRealtime();
            client.newCall(okhttp3Request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // As in performRequest, a timeout clears this client's idle connections before
                    // the failure is reported.
                    if (e instanceof SocketTimeoutException) {
                        client.connectionPool().evictAll();
                    }

                    try {
                        Logger.error(TAG, "Send request failure:" + okhttp3Request.url(), e);

                    } catch (Exception ignored) {
                    }

                    // The converted error code and the time since enqueue are logged before the
                    // callback is told.
                    NetworkException networkException = (new ExceptionConverter(e)).convert();
                    long currentTime = SystemClock.elapsedRealtime();
                    OkHttpNetwork.this.writeLogFile(okhttp3Request, networkException.getErrorCode(), (int) (currentTime - connectionTime), "sendRequest");
                    callback.onFailure(networkException);
                }

                @Override
                public void onResponse(Call call, okhttp3.Response response) throws IOException {
                    Logger.debug(TAG, "Send request success:" + call.request().url());

                    // An exception from building the NetworkResponse, or thrown by onSuccess
                    // itself, is converted and passed to onFailure.
                    try {
                        NetworkResponse networkResponse = OkHttpNetwork.this.createNetworkResponse(response);
                        callback.onSuccess(networkResponse);
                    } catch (Exception e) {
                        callback.onFailure((new ExceptionConverter(e)).convert());
                    }

                }

            });
            return request.requestId();
        } catch (Exception e) {
            Logger.error(TAG, "Send request error:" + request.getUrl(), e);
            callback.onFailure(new NetworkException(e));
            return "-1";
        }
    }

    /**
     * Exposes the clean client's cookie jar, the only jar installed on any of the four clients.
     */
    public CookieJarAdapter getCookieJar() {
        return this.mCookieJarForClean;
    }

    /**
     * Takes effect on the next request built, since the clients themselves do not store the agent.
     */
    public void setUserAgent(String userAgent) {
        mUserAgent = userAgent;
    }
}

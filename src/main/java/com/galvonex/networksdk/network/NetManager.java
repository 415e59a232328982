/*
 * Process-wide entry point for HTTP calls, sharing one OAuth consumer, one language bean and one
 * OkHttpNetwork among all callers. A request runs blocking through performRequest, as an RxJava
 * Observable subscribed on a dedicated executor, or enqueued through sendRequest. For sendRequest,
 * parsed results and errors go to a main-looper Handler delivery. Token, user agent and language
 * setters change state that the network reads on later requests. Outcomes of PureJSONRequest calls
 * can be summarised to the log.
 */
package com.galvonex.networksdk.network;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import logging.Logger;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.networksdk.request.Request;

import io.reactivex.schedulers.Schedulers;

import ij.ThreadPoolFactory;

import java.util.Locale;
import java.util.concurrent.ExecutorService;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import net.melbetec.CookieJarAdapter;

import app.network.UserAgentProvider;

public final class NetManager {
    private final HttpOAuthConsumer mOauthConsumer = new HttpOAuthConsumer();
    private String YZJBestIP;
    private final AcceptLanguageBean mAcceptLanguageBean = new AcceptLanguageBean();
    private static NetManager sInstance;
    /**
     * Turned into the Rx scheduler in rxRequest, so the blocking network call runs off the
     * subscribing thread.
     */
    private final ExecutorService mExecutorService = ThreadPoolFactory.newThreadPool(20, "NetManager-RxSchedule-pool-%d");
    private final OkHttpNetwork mNetwork = new OkHttpNetwork(mOauthConsumer, UserAgentProvider.getUserAgent(), mAcceptLanguageBean);
    private final ResponseDelivery mResponseDelivery = new ExecutorDelivery(new Handler(Looper.getMainLooper()));

    private NetManager() {
    }

    public static NetManager getInstance() {
        if (sInstance == null) {
            synchronized (NetManager.class) {
                if (sInstance == null) {
                    sInstance = new NetManager();
                }
            }
        }
        return sInstance;
    }


    public void resetUserAgent(String userAgent) {
        if (mNetwork != null)
            mNetwork.setUserAgent(userAgent);
    }

    /**
     * Runs nothing until subscribed; then it performs the request blocking on the executor, emits
     * one Response and completes. Network failures arrive as an error Response rather than
     * onError, and a null parse result completes without emitting.
     */
    public <T> Observable<Response<T>> rxRequest(final Request<T> request) {
        return Observable.create(new ObservableOnSubscribe<Response<T>>() {
            @Override
            public void subscribe(ObservableEmitter<Response<T>> emitter) throws Exception {
                Response<T> response = performRequest(request);
                if (response != null) {
                    emitter.onNext(response);
                }
                emitter.onComplete();
            }

        }).subscribeOn(Schedulers.from(mExecutorService));
    }

    /**
     * Blocks the caller; a NetworkException becomes an error Response instead of being thrown.
     */
    public <T> Response<T> performRequest(Request<T> request) {
        try {
            NetworkResponse networkResponse = mNetwork.performRequest(request);
            return request.parseNetworkResponse(networkResponse);
        } catch (NetworkException e) {
            return Response.error(e);
        }
    }

    public String sendRequest(Request<?> request) {
        return sendRequest(false, request);
    }

    /**
     * Returns the request id at once, or "-1" if the call could not be enqueued; in that case the
     * failure is delivered before returning. Results are parsed on OkHttp's callback thread and
     * handed to mResponseDelivery. Logging needs writeLog set and a PureJSONRequest.
     */
    public String sendRequest(final boolean writeLog, final Request<?> request) {
        return mNetwork.sendRequest(request, new ResponseCallback() {
            @Override
            public void onSuccess(NetworkResponse response) {
                final Response<?> parsed = request.parseNetworkResponse(response);
                mResponseDelivery.deliverResponse(request, parsed);
                if (writeLog && request instanceof PureJSONRequest) {
                    logRequestToXlogFile((PureJSONRequest) request, parsed.isSuccess(), parsed.getError(), false, null);
                }
            }

            @Override
            public void onFailure(NetworkException networkException) {
                mResponseDelivery.deliverError(request, networkException);
                if (writeLog && request instanceof PureJSONRequest) {
                    logRequestToXlogFile((PureJSONRequest) request, false, networkException, false, null);
                }
            }
        });
    }

    public static void logRequestToXlogFile(PureJSONRequest request, Response<?> response) {
        logRequestToXlogFile(request, response, false);
    }

    /**
     * Does nothing for a null response; showResult appends the result's toString on success.
     */
    public static void logRequestToXlogFile(PureJSONRequest request, Response<?> response, boolean showResult) {
        if (response != null) {
            logRequestToXlogFile(request, response.isSuccess(), response.getError(), showResult, response);
        }
    }

    /**
     * Builds one line: success with an optional result, failure with the exception's code, message
     * and toString, or failure noting a null exception. Any exception while formatting or logging
     * is caught and printed.
     */
    private static void logRequestToXlogFile(PureJSONRequest request, boolean success, @Nullable NetworkException exception, boolean showResult, @Nullable Response<?> response) {
        try {
            String url = request.getUrl();
            String args = request.getPureJSON();


            String msg = String.format(Locale.US, "request url = %s, request args = %s", url, args);

            if (success) {
                msg = "HttpRequest success, " + msg;
                if (showResult && response != null) {
                    Object result = response.getResult();
                    String resultStr = result == null ? "null" : result.toString();
                    msg = msg + ", response = " + resultStr;
                }
            } else if (exception != null) {
                msg = "HttpRequest fail, " + msg + ", errorcode = " + exception.getErrorCode() + ", errorMessage = " + exception.getErrorMessage() + ", exception string = " + exception.toString();
            } else {
                msg = "HttpRequest fail, " + msg + ", exception is null";
            }
            Logger.info("yzj-im", msg);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void cancelRequest(String requestId) {
        mNetwork.cancelRequest(requestId);
    }

    public CookieJarAdapter getCookieJar() {
        return mNetwork.getCookieJar();
    }


    public String getYZJBestIP() {
        return YZJBestIP;
    }

    /**
     * Mutates the bean that OkHttpNetwork reads whenever it builds a request.
     */
    public void setAcceptLanguageBean(String LanguageBean) {
        mAcceptLanguageBean.setLanguage(LanguageBean);
    }

    /**
     * Updates the shared consumer used by the signing interceptor of the default, medium and long
     * clients; clean requests are not signed.
     */
    public void setTokenWithSecret(String token, String tokenSecret) {
        mOauthConsumer.setTokenWithSecret(token, tokenSecret);
    }

    public void setYZJBestIP(String YZJBestIP) {
        this.YZJBestIP = YZJBestIP;
    }


}

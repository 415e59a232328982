/*
 * Turns the networking SDK's request objects into OkHttp requests and supplies the shared OkHttp
 * clients that run them. buildRequest picks a body by request type: query parameters for GET, and
 * for POST the first match among raw JSON, JSON params, clean JSON, file multipart, stream
 * multipart, octet-stream multipart, or a plain form. getClient and getShortTimeoutClient each
 * build one client lazily under the class lock and share the single Dispatcher from getDispatcher.
 * The main client resolves hosts through dnsResolver, which sends one fixed host to an HTTP DNS
 * query made over the short-timeout client and otherwise uses system DNS.
 */
package app.network;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import logging.Logger;

import locator.ServiceLocator;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.galvonex.android.service.IRuntimeService;
import com.galvonex.android.service.ITraceEventService;
import com.galvonex.networksdk.network.INamedInputStream;
import com.galvonex.networksdk.network.InputStreamRequestBody;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.FileOpener;
import com.galvonex.networksdk.network.ProgressRequestBody;
import com.galvonex.networksdk.request.AbstractCleanMultipartRequest;
import com.galvonex.networksdk.request.AbstractCleanRequest;
import com.galvonex.networksdk.request.InputStreamMultipartRequest;
import com.galvonex.networksdk.request.MultipartRequest;
import com.galvonex.networksdk.request.PureJSONRequest;

import db.ResourceUtils;

import appcontext.AppContextHolder;
import util.AppDirs;
import util.DesCipher;
import util.HexUtils;

import or.AppConfig;
import or.ErrorStrings;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.Cache;
import okhttp3.Dispatcher;
import okhttp3.Dns;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 文件描述：okHttp使用类
 */
public final class OkHttpUtil {
    /**
     * Built on the first getShortTimeoutClient call and then reused; dnsResolver sends its HTTP
     * DNS query through it.
     */
    private static OkHttpClient shortTimeoutClient;
    /**
     * One DES key serves both to encrypt the queried domain and to decrypt the HTTP DNS answer, so
     * the two directions must use the same bytes.
     */
    private static final byte[] desKey = "CHANGEME".getBytes(StandardCharsets.UTF_8);
    /**
     * Built once by getClient and returned to every later caller.
     */
    private static OkHttpClient client;

    /**
     * Both clients are given this one instance, so all their calls share a single queue and one
     * set of concurrency limits.
     */
    private static Dispatcher dispatcher;

    /**
     * 可以构建出RequestBody (仅限POST方法)
     * 如果方法为Get请求,则只会将参数加载到链接后面
     */
    // 第二个参数只有在需要用到user-agent的header的时候才添加
    public static Request buildRequest(com.galvonex.networksdk.request.Request<?> request, String useragent, String language)
            throws Exception {
        Request.Builder builder = new Request.Builder();
        // The URL must be set before the GET branch calls builder.build(), which needs a URL and
        // is used there to read it back.
        builder.url(request.getUrl());
        // The id is sent as the X-Request-Id header and also set as the OkHttp tag, so a running
        // call can be matched to this request.
        String reqID = request.requestId();
        // User-Agent is added only when a UA string is given and the request asks for it, e.g. "X"
        // with language "en" gives "X;lang:en;".
        if (useragent != null) {// 需要使用ua
            if(request.needUseAgentInHeader()){
                builder.addHeader("User-Agent", useragent  +
                        ";lang:" + language + ";");
            }
        }
        // Accept-Language needs both a non-null language and the request's own flag.
        if (language != null) {
            if(request.needAcceptLanguageInHeader()){
                builder.addHeader("Accept-Language", language);
            }
        }

        /* 跟踪请求状态 */
        builder.addHeader("X-Request-Id", reqID);
        // Any method other than GET or POST reaches the final else and throws.
        if (request.getMethod() == com.galvonex.networksdk.request.Request.GET) {
            // The HttpUrl builder keeps any query already in the URL and appends each param, e.g.
            // "?a=1" plus params {b=2} becomes "?a=1&b=2".
            HttpUrl.Builder urlBuilder = builder.build().url().newBuilder();
            Map<String, String> params = request.getParams();
            for (String key : params.keySet()) {
                // Null keys are skipped because addQueryParameter rejects a null name.
                if (key != null) {
                    urlBuilder.addQueryParameter(key, params.get(key));
                }
            }
            // 如果用builder.url()设置url那么会覆盖原有的request里面的url
            builder.url(urlBuilder.build());

        } else if (request.getMethod() == com.galvonex.networksdk.request.Request.POST) {
            // The POST branches are tried in order and only the first match builds the body, so a
            // PureJSONRequest goes as raw JSON even if it also has JSON params.
            if (request instanceof PureJSONRequest) {
                final PureJSONRequest<?> r = (PureJSONRequest<?>) request;
                final String pureJSON = r.getPureJSON();
                // The request supplies the content type; if MediaType.parse cannot read it, it
                // returns null and the body is sent without a Content-Type.
                builder.post(RequestBody.create(MediaType.parse(r.getMediaType()), pureJSON));
            } else if (request.getJsonParams() != null) {
                String json = request.getJsonParams();
                builder.post(RequestBody.create(MediaType.parse("application/json"), json));
            } else if (request instanceof AbstractCleanRequest && ((AbstractCleanRequest) request).isJsonPost()) {
                String json = ((AbstractCleanRequest) request).getJsonData();
                builder.post(RequestBody.create(MediaType.parse(((AbstractCleanRequest) request).getContentType()), json));
            } else if (request instanceof MultipartRequest) {
                final MultipartRequest<?> r = (MultipartRequest<?>) request;
                MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder();
                multipartBodyBuilder.setType(MultipartBody.FORM);

                // Form fields become text parts; null values are dropped rather than sent empty.
                Map<String, String> formMap = r.getParams();
                for (String key : formMap.keySet()) {
                    String value = formMap.get(key);
                    if (value != null)
                        multipartBodyBuilder.addFormDataPart(key, value);
                }

                final Map<String, List<String>> fileMap = r.getFilePaths();
                // One media type from the request is used for every file part.
                MediaType mediaType = MediaType.parse(r.getMediaType());
                //添加所有文件
                if (fileMap != null && !fileMap.isEmpty()) {
                    for (String key : fileMap.keySet()) {
                        List<String> filePaths = fileMap.get(key);
                        if (filePaths != null) {
                            // The index restarts at zero for each key.
                            int count = 0;
                            for (String filePath : filePaths) {
                                if (filePath != null && !filePath.isEmpty()) {
                                    File f = new File(filePath);
                                    //统一文件参数标识，如果传入的list>1，则认为是一个参数有多个文件，因此每个文件的筛选key名都必须不一样
                                    String partKey = key;
                                    if (count > 0) {
                                        partKey = key + count;//文件参数名的key+i
                                    }
                                    count++;//自增
                                    // A missing file aborts the whole build with
                                    // FileNotFoundException rather than sending the request
                                    // without it.
                                    if (f.exists()){
                                        multipartBodyBuilder.addFormDataPart(partKey, f.getName(), RequestBody.create(mediaType, f));
                                    } else {
                                        throw new FileNotFoundException("File[" + filePath + "] Not Found");
                                    }
                                }
                            }
                        }

                    }
                }
                RequestBody body = multipartBodyBuilder.build();
                // The ProgressRequestBody wrapper is used only when a listener is set; otherwise
                // the plain multipart body is sent.
                builder.post(r.getProgressListener() != null
                        ? new ProgressRequestBody(body, r.getProgressListener()) : body);
            } else if (request instanceof InputStreamMultipartRequest) {
                //对于inputStream的处理
                final InputStreamMultipartRequest<?> r = (InputStreamMultipartRequest<?>) request;
                MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder();
                multipartBodyBuilder.setType(MultipartBody.FORM);
                Map<String, String> formMap = r.getParams();
                for (String key : formMap.keySet()) {
                    String value = formMap.get(key);
                    if (value != null) {
                        multipartBodyBuilder.addFormDataPart(key, value);
                    }
                }
                Map<String, List<INamedInputStream>> fileMap = r.getInputStreamMap();
                MediaType mediaType = MediaType.parse(r.getMediaType());
                //添加所有文件
                if (fileMap != null && !fileMap.isEmpty()) {
                    for (String key : fileMap.keySet()) {
                        List<INamedInputStream> filePaths = fileMap.get(key);
                        // One StringBuilder is reused per key: setLength trims it back to the bare
                        // key before the index is appended, so "doc" gives "doc", "doc1", "doc2"
                        // and not "doc12".
                        StringBuilder keyString = new StringBuilder(key);
                        if (filePaths != null) {
                            int count = 0;
                            for (INamedInputStream filePath : filePaths) {
                                // Null entries are skipped without using up an index.
                                if (filePath == null){
                                    continue;
                                }
                                //统一文件参数标识，如果传入的list>1，则认为是一个参数有多个文件，因此每个文件的筛选key名都必须不一样
                                if (count > 0) {
                                    keyString.setLength(key.length());
                                    keyString.append(count);//文件参数名的key+i
                                }
                                count++;//自增
                                // A stream opened here only checks that the source can be read and
                                // is closed at once; the named stream itself is what goes into
                                // InputStreamRequestBody. A null name counts as missing.
                                InputStream checkStream = filePath.getName() != null ? filePath.createInputStream() : null;
                                if (checkStream != null) {
                                    checkStream.close();
                                    multipartBodyBuilder.addFormDataPart(keyString.toString(), filePath.getName(),
                                            new InputStreamRequestBody(mediaType, filePath));
                                } else {
                                    // The error names the stream, or "unknown name" when it has
                                    // none.
                                    String errMessage;
                                    if (filePath.getName() != null) {
                                        errMessage = filePath.getName();
                                    } else {
                                        errMessage = "unknown name";
                                    }
                                    throw new FileNotFoundException("NamedStream[" + errMessage + "] Not Found");
                                }
                            }
                        }
                    }
                }
                RequestBody body = multipartBodyBuilder.build();
                builder.post(r.getProgressListener() != null
                        ? new ProgressRequestBody(body, r.getProgressListener()) : body);
            } else if (request instanceof AbstractCleanRequest && ((AbstractCleanRequest) request).isOctetStreamPost()) {
                // Form params become text parts and file paths go through addFilePartsToBuilder,
                // with the request's content type as every file's media type.
                final AbstractCleanMultipartRequest<?> r = (AbstractCleanMultipartRequest<?>) request;
                MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder();
                multipartBodyBuilder.setType(MultipartBody.FORM);

                Map<String, String> formMap = r.getParams();
                for (String key : formMap.keySet()) {
                    String value = formMap.get(key);
                    if (value != null)
                        multipartBodyBuilder.addFormDataPart(key, value);
                }
                Map<String, List<String>> fileMap = r.getFilePaths();
                addFilePartsToBuilder(multipartBodyBuilder, MediaType.parse(r.getContentType()), fileMap);
                RequestBody body = multipartBodyBuilder.build();
                builder.post(r.getProgressListener() != null
                        ? new ProgressRequestBody(body, r.getProgressListener()) : body);
            } else {
                // Any other POST is sent as a URL-encoded form of its non-null params.
                FormBody.Builder formBuilder = new FormBody.Builder();
                Map<String, String> map = request.getParams();
                for (String key : map.keySet()) {
                    String value = map.get(key);
                    if (value != null)
                        formBuilder.add(key, value);
                }
                builder.post(formBuilder.build());
            }
        } else {
            // The message puts the method value between two localized resource strings.
            throw new IllegalArgumentException(
                    ResourceUtils.getString(ErrorStrings.not_support_temporary) + request.getMethod() + ResourceUtils.getString(ErrorStrings.method_request));
        }

        // addHeader appends, so a key already set above, such as User-Agent, gets a second value
        // instead of being replaced.
        Map<String, String> map = request.getHeaders();
        for (String key : map.keySet()) {
            builder.addHeader(key, map.get(key));
        }
        // The tag holds the same id as the X-Request-Id header.
        builder.tag(reqID);
        return builder.build();
    }

    /**
     * 文件描述：https的访问方式
     */
    public static SSLSocketFactory createSocketFactory()
            throws CertificateException, IOException, KeyStoreException, NoSuchAlgorithmException, KeyManagementException {
        //1.认证服务器证书和双向认证客户端证书的X509格式。
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        //2.读取项目中保存的证书
        String[] certificateFiles = AppContextHolder.getContext().getAssets().list("cert");
        // With no files under assets/cert, null is returned and getClient keeps OkHttp's default
        // socket factory.
        if (certificateFiles == null || certificateFiles.length == 0) {
            // 此时只有http请求
            Logger.error("createSocketFactory", "we don't need ssl factory!");
            return null;
        }
        // Only the first name that list() returns is loaded; any other files in the folder are not
        // read.
        String certificatePath = "cert" + File.separator + certificateFiles[0];
        android.util.Log.d("createSocketFactory", "https certificatePath = " + certificatePath);
        // The asset stream is closed in the finally block even when parsing fails.
        InputStream caIn = new BufferedInputStream(AppContextHolder.getContext().getAssets().open(certificatePath));
        Certificate ca;

        try {
            ca = cf.generateCertificate(caIn);
            android.util.Log.d("createSocketFactory", "ca=" + ((X509Certificate) ca).getSubjectDN());
        } finally {
            caIn.close();
        }
        //3.创建一个包含该证书的的KeyStore
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // load(null, null) creates an empty key store; setCertificateEntry throws on one that was
        // never loaded.
        keyStore.load(null, null);
        keyStore.setCertificateEntry("ca", ca);
        //4.创建一个信任该证书的TrustManager
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // The trust managers trust only the single bundled certificate, so a server whose chain
        // does not lead to it fails the handshake.
        tmf.init(keyStore);
        //5.创建一个使用TrustManager的SSLSocketFactory
        SSLContext sslContext = SSLContext.getInstance("TLS");
        // Null key managers mean no client certificate is offered.
        sslContext.init(null, tmf.getTrustManagers(), null);
        return sslContext.getSocketFactory();
    }

    /**
     * 文件描述：防止多线程访问，此处加锁
     */
    public static synchronized Dispatcher getDispatcher() {
        // The class lock is shared with getClient and getShortTimeoutClient, which call this while
        // holding it, so exactly one Dispatcher is created.
        if (dispatcher == null) {
            dispatcher = new Dispatcher();
        }
        return dispatcher;
    }

    /**
     * 文件描述：获取通用的客户端
     */
    public static synchronized OkHttpClient getClient() {
        // Settings such as the debug flag are read only on the first call; later changes do not
        // affect the cached client.
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.addInterceptor(new FileOpener());
            // The Stetho network interceptor is added only when AppConfig reports a debug build.
            if (AppConfig.getInstance().isDebug()) {
                //add Stetho
                builder.addNetworkInterceptor(new StethoInterceptor());
            }
            // 60L * 1024L * 1024L = 62,914,560 bytes (60 MiB) of on-disk response cache.
            Cache cache = new Cache(AppDirs.getHttpCacheDir(), /*大小*/60L * 1024L * 1024L);
            builder.cache(cache);
            builder.dispatcher(getDispatcher());
            // dnsResolver is a static field set when the class loads, so it is ready before any
            // getClient call.
            builder.dns(dnsResolver);
            builder.eventListenerFactory(EventListenerFactory.get());
            // Certificate errors are only printed; the client is still built, with default TLS
            // trust.
            try {
                SSLSocketFactory tlsSocketFactory = createSocketFactory();
                if (tlsSocketFactory != null) {
                    builder.sslSocketFactory(tlsSocketFactory);
                }
            } catch (CertificateException | IOException | KeyStoreException | NoSuchAlgorithmException | KeyManagementException e) {
                e.printStackTrace();
            }

            client = builder.build();
        }
        return client;
    }

    /**
     * Uses the same part naming as the file multipart branch: the bare key for the first file, key
     * plus index after that, with null or empty paths skipped without using up an index. A missing
     * file throws FileNotFoundException.
     */
    private static void addFilePartsToBuilder(MultipartBody.Builder builder, MediaType mediaType, Map<String, List<String>> fileMap)
            throws FileNotFoundException {
        // A null or empty map adds no parts.
        if (fileMap != null && !fileMap.isEmpty()) {
            for (String key : fileMap.keySet()) {
                List<String> filePaths = fileMap.get(key);
                int count = 0;
                for (String filePath : filePaths) {
                    if (filePath == null || filePath.isEmpty()) {
                        continue;
                    }
                    File f = new File(filePath);
                    //统一文件参数标识，如果传入的list>1，则认为是一个参数有多个文件，因此每个文件的筛选key名都必须不一样
                    String partKey = key;
                    if (count > 0) {
                        partKey = key + count;//文件参数名的key+i
                    }
                    count++;//自增
                    if (f.exists()){
                        builder.addFormDataPart(partKey, f.getName(), RequestBody.create(mediaType, f));
                    } else {
                        throw new FileNotFoundException("File[" + filePath + "] Not Found");
                    }

                }
            }
        }
    }


    /**
     * 3秒超时的短请求客户端，响应统一添加Cache-Control缓存头
     */
    public static synchronized OkHttpClient getShortTimeoutClient() {
        if (shortTimeoutClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // Connect, read and write are each capped at 3 seconds, so a slow HTTP DNS query fails
            // fast and dnsResolver falls back to system DNS.
            builder.connectTimeout(3, TimeUnit.SECONDS);
            builder.readTimeout(3, TimeUnit.SECONDS);
            builder.writeTimeout(3, TimeUnit.SECONDS);
            // Shares the main client's dispatcher, so these calls use the same queue and limits.
            builder.dispatcher(getDispatcher());
            // As a network interceptor it rewrites the response before the cache sees it, so each
            // response is cached as fresh for 600 seconds whatever the server sent. The default
            // system Dns is kept, so the query never passes through dnsResolver.
            builder.addNetworkInterceptor(new Interceptor() {
                @NonNull
                @Override
                public Response intercept(@NonNull Chain chain) throws IOException {
                    Response originalResponse = chain.proceed(chain.request());
                    return originalResponse.newBuilder()
                            //这里设置可以走我们的缓存，默认是600秒的
                            .header("Cache-Control", "max-age=" + 600)
                            .build();
                }
            }).cache(new Cache(AppDirs.getShortTimeoutCacheDir(), /*大小*/1L * 1024L * 1024L));
            shortTimeoutClient = builder.build();
        }
        return shortTimeoutClient;
    }

    /**
     * 通过HTTP DNS解析主域名，失败时使用系统DNS
     */
    public static Dns dnsResolver = new Dns() {
        // OkHttp calls this on the thread making the connection, so the HTTP DNS query below
        // blocks that thread for up to its timeouts.
        @Override
        @NonNull
        public List<InetAddress> lookup(@NonNull String hostname) throws UnknownHostException {
            String pattern = "\\b(?:\\d{1,3}\\.){3}\\d{1,3}\\b";
            if (hostname.matches(pattern)) {
                return Dns.SYSTEM.lookup(hostname);
            }
            IRuntimeService runtimeService = (IRuntimeService) ServiceLocator.getInstance().getService
                    ("runtime");
            // HTTP DNS is on only when the runtime parameter reads exactly 1.
            boolean baseHttpDnsEnable = runtimeService
                    .teamParams("http_dns_enable", 1) == 1;
            // Only the one hard-coded host, compared ignoring case, goes through HTTP DNS.
            if (!hostname.equalsIgnoreCase("www.app-host.example") || !baseHttpDnsEnable) {
                Logger.info("OkHttpUtil", hostname + " --> Let's get Dns.SYSTEM.lookup.");
                return Dns.SYSTEM.lookup(hostname);
            }
            // An IP cached by an earlier successful lookup is used without any network query.
            String yzjBestIP = NetManager.getInstance().getYZJBestIP();
            if (!TextUtils.isEmpty(yzjBestIP)) {
                Logger.info("OkHttpUtil", "HTTP_DNS get memory cached ip -> " + yzjBestIP);
                return Arrays.asList(InetAddress.getAllByName(yzjBestIP));
            }
            ITraceEventService traceEvent = (ITraceEventService) ServiceLocator.getInstance().getService
                    ("TraceEvent");
            try {
                // The domain is DES-encrypted in ECB mode with PKCS5 padding, then hex-encoded in
                // lower case to form the query's dn parameter.
                byte[] encrypt = DesCipher.encrypt(
                        "www.app-host.example".getBytes(StandardCharsets.UTF_8),
                        desKey,
                        "DES/ECB/PKCS5Padding", null);
                String encryptedDomain = HexUtils.toHex(encrypt);//转成16进制字符串
                encryptedDomain = encryptedDomain.toLowerCase();//转小写格式
                // The query goes over plain HTTP to a fixed IP literal, so sending it needs no
                // DNS.
                String httpDnsUrl = String.format("http://119.29.29.98/d?dn=%s&id=DNSPOD_ACCOUNT_ID", encryptedDomain);
                Logger.info("OkHttpUtil", "HTTP_DNS url assemble -> " + httpDnsUrl);
                Request httpDnsRequest = new Request.Builder()
                        .url(httpDnsUrl)
                        .get()
                        .build();
                Response dnsResponse = getShortTimeoutClient().newCall(httpDnsRequest).execute();
                // The body is hex-decoded before the status is checked; a null result is handled
                // as a failed response.
                byte[] data = HexUtils.fromHex(dnsResponse.body().string());
                if (dnsResponse.isSuccessful() && data != null) {
                    // Decryption uses the same key and mode as the encryption above; new String
                    // uses the platform's default charset.
                    data = DesCipher.decrypt(data, desKey, "DES/ECB/PKCS5Padding", null);
                    String ret = new String(data);
                    Logger.info("OkHttpUtil", "HTTP_DNS success! (" + hostname + " -> " + ret + ")");
                    String[] ips = ret.split(";");
                    String bestIP = ips[0];
                    Logger.info("OkHttpUtil", "HTTP_DNS fetch bestIP ->" + bestIP);
                    //check ip is correct
                    if (bestIP.matches(pattern)) {
                        NetManager.getInstance().setYZJBestIP(bestIP);
                    } else {
                        //HTTP DNS返回结果错误，使用默认 DNS
                        Logger.error("OkHttpUtil", "HTTP_DNS ip result is Illegal！return DNS SYSTEM lookup");
                        return Dns.SYSTEM.lookup(hostname);
                    }
                    // getAllByName given an IP literal returns it without a network lookup.
                    return Arrays.asList(InetAddress.getAllByName(bestIP));
                } else {
                    // The HTTP status code is logged and sent as the trace value.
                    Logger.info("OkHttpUtil", "HTTP_DNS fail dnsResponse code -> " + dnsResponse.code());
                    if (traceEvent != null) {
                        traceEvent.traceEvent("app_httpdns_fail", dnsResponse.code() + "");
                    }
                    return Dns.SYSTEM.lookup(hostname);
                }
            } catch (Exception e) {
                // Any failure, such as a timeout, bad hex or a decryption error, is logged and
                // traced as -99 with its message, then falls through to system DNS.
                Logger.info("OkHttpUtil", "HTTP_DNS fail -> " + e.getLocalizedMessage());
                if (traceEvent != null) {
                    traceEvent.traceEvent("app_httpdns_fail",
                            -99 + "(" + e.getLocalizedMessage() + ")");
                }
            }
            return Dns.SYSTEM.lookup(hostname);
        }
    };
}

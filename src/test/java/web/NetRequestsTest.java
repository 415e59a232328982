package web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.HttpOAuthConsumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.AppContext;
import com.galvonex.account.safe.DeleteUserDeviceRequest;
import com.galvonex.account.safe.GetUserDevicesRequest;
import com.galvonex.account.safe.UserDeviceEntity;
import com.galvonex.docrest.safeconfig.FileSafeInfo;
import com.galvonex.docrest.safeconfig.GetFileSafeConfigRequest;
import com.galvonex.ecosystem.request.IsSpaceMainUserRequest;
import com.galvonex.networksdk.coroutine.StringRequest;
import com.galvonex.networksdk.exception.ServerException;
import com.galvonex.request.SaveCloudDiskRequest;
import com.galvonex.web.miniapp.data.MiniAppRemoteData;
import com.galvonex.web.miniapp.source.remote.MiniAppCheckRequest;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class NetRequestsTest {

    private static void setMetaData(String key, String value) {
        Context context = AppContext.getContext();
        Bundle metaData = shadowOf(context.getPackageManager())
                .getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData;
        if (metaData == null) {
            metaData = new Bundle();
            shadowOf(context.getPackageManager())
                    .getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData = metaData;
        }
        metaData.putString(key, value);
    }

    @Test
    public void oauthSigningUsesConfiguredKeyAndSecondsTimestamp() throws Exception {
        setMetaData("yzj_consumer_key", "ck-test");
        setMetaData("yzj_consumer_secret", "cs-test");
        HttpOAuthConsumer consumer = new HttpOAuthConsumer();
        consumer.setTokenWithSecret("tok", "tok-secret");

        long before = System.currentTimeMillis() / 1000;
        Request signed = (Request) consumer.sign(new Request.Builder().url("https://api.example/x?a=1").build()).unwrap();
        String auth = signed.header("Authorization");

        assertTrue(auth, auth.startsWith("OAuth "));
        assertTrue(auth, auth.contains("oauth_consumer_key=\"ck-test\""));
        assertTrue(auth, auth.contains("oauth_token=\"tok\""));
        assertTrue(auth, auth.contains("oauth_signature=\""));
        Matcher m = Pattern.compile("oauth_timestamp=\"(\\d+)\"").matcher(auth);
        assertTrue(auth, m.find());
        long ts = Long.parseLong(m.group(1));
        assertTrue(ts >= before && ts <= before + 5);
    }

    @Test
    public void networkExceptionMessageCarriesItsCode() {
        assertEquals(1000, new NetworkException("x").getErrorCode());
        assertEquals("Network error (1000)", new NetworkException("x").getErrorMessage());
    }

    private static <T> com.galvonex.networksdk.network.Response.ResponseCallback<T> callback() {
        return new com.galvonex.networksdk.network.Response.ResponseCallback<T>() {
            @Override
            protected void onSuccess(T result) {
            }
        };
    }

    @Test
    public void deviceRequestsPostTheirBodiesAndParseTheDeviceList() throws Exception {
        GetUserDevicesRequest list = new GetUserDevicesRequest(callback());
        assertTrue(list.getUrl().endsWith("/gateway/openorg/AccountSecurity/listUserDevices"));
        assertEquals(1, list.getMethod());
        assertEquals("{}", list.getJsonParams());
        List<? extends UserDeviceEntity> devices = list.parseResult(
                "{\"success\":true,\"data\":[{\"deviceId\":\"d1\",\"isOnline\":true},{\"deviceId\":\"d2\"}]}");
        assertEquals(2, devices.size());
        assertEquals("d1", devices.get(0).getDeviceId());
        assertTrue(devices.get(0).isOnline());
        assertFalse(devices.get(1).isOnline());

        DeleteUserDeviceRequest delete = new DeleteUserDeviceRequest("d2", callback());
        assertTrue(delete.getUrl().endsWith("/AccountSecurity/deleteUserDevice"));
        assertEquals("d2", new JSONObject(delete.getJsonParams()).getString("deviceId"));
        assertNull(delete.parseResult("{\"success\":true}"));
    }

    @Test
    public void serverFailureBecomesServerExceptionAndOnlyYIsMainUser() throws Exception {
        IsSpaceMainUserRequest request = new IsSpaceMainUserRequest("u1", null);
        assertEquals("u1", new JSONObject(request.getJsonParams()).getString("userId"));
        assertTrue(request.parseResult("{\"success\":true,\"data\":\"Y\"}"));
        assertFalse(request.parseResult("{\"success\":true,\"data\":\"y\"}"));
        try {
            request.parseResult("{\"success\":false,\"errorCode\":401,\"error\":\"token expired\"}");
            fail();
        } catch (ServerException e) {
            assertEquals(401, e.getErrorCode());
            assertEquals("token expired", e.getErrorMessage());
        }
    }

    @Test
    public void docrestRequestsAreSignedAndSendTheirKeys() throws Exception {
        setMetaData("yzj_signature", "sig-1");
        GetFileSafeConfigRequest config = new GetFileSafeConfigRequest(null);
        Map<String, String> headers = config.getHeaders();
        assertEquals("eHVudG9uZw", headers.get("appkey"));
        assertEquals("sig-1", headers.get("signature"));
        assertEquals("isDownload", new JSONObject(config.getJsonParams()).getString("key"));
        FileSafeInfo info = config.parseResult("{\"success\":true,\"data\":{\"key\":\"isDownload\",\"value\":\"0\"}}");
        assertEquals("0", info.getValue());
        assertNull(config.parseResult("{\"success\":true}").getKey());

        SaveCloudDiskRequest save = new SaveCloudDiskRequest(null, "https://other.example");
        save.setParams("f1", null);
        assertEquals("https://other.example/docrest/doc/user/saveCloudDisk", save.getUrl());
        assertEquals("sig-1", save.getHeaders().get("signature"));
        JSONObject body = new JSONObject(save.getJsonParams());
        assertEquals("f1", body.getString("fileId"));
        assertFalse(body.has("saveType"));
    }

    @Test
    public void miniAppCheckSendsShortVersionAndParsesRemoteData() throws Exception {
        setMetaData("yzj_client_id", "client-9");
        shadowOf(AppContext.getContext().getPackageManager())
                .getInternalMutablePackageInfo(AppContext.getContext().getPackageName()).versionName = "10.2.3-beta";
        MiniAppCheckRequest request = new MiniAppCheckRequest();
        request.setAppId("app-1");
        JSONObject body = new JSONObject(request.getJsonParams());
        assertEquals("10.2.3", body.getString("clientVersion"));
        assertEquals("app-1", body.getString("appId"));
        assertEquals("client-9", body.getString("clientId"));
        assertEquals("android", body.getString("platform"));
        assertFalse(body.has("pid"));

        MiniAppRemoteData data = request.parseResult("{\"success\":true,\"data\":{\"pid\":\"p7\",\"auth\":\"a\"}}");
        assertEquals("p7", data.getPid());
    }

    @Test
    public void stringRequestAddsHeadersAndGivesEmptyObjectForNoData() throws Exception {
        StringRequest request = new StringRequest(1, "https://api.example/x", callback());
        request.setHeader(Collections.singletonMap("X-Trace", "t1"));
        request.setJson("{\"a\":1}");
        assertEquals("t1", request.getHeaders().get("X-Trace"));
        assertEquals("{\"a\":1}", request.getJsonParams());
        assertEquals("{}", request.parseResult("{\"success\":true}"));
        assertEquals("{\"k\":2}", request.parseResult("{\"success\":true,\"data\":{\"k\":2}}"));
    }
}

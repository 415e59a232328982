package com.galvonex.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dornemex.eas.eclite.message.GetPersonIdsRequest;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.galvonex.account.login.request.BaseLoginRequest;
import com.galvonex.account.login.request.CreateEnterpriseRequest;
import com.galvonex.contact.request.GetCustomCardinfoRequest;
import com.galvonex.contact.request.SetPersonInfoRemarkRequest;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.newappcenter.request.SendAdminMessageRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import db.AppUtil;
import request.PersonDetailResponse;
import request.PublicAccountsInfoRequest;
import server.StandInServer;
import subscription.SubscribeRequest;
import testing.OpenEndpoint;

/**
 * Answers of the stand-in server that follow what earlier requests of the app stored: external
 * friends by application, the company a switch moves to, the links it hands out, a room's state,
 * public accounts and admin notices; then the refusals of unknown ids and wrong arguments.
 */
@RunWith(RobolectricTestRunner.class)
public class StoredStateRequestsTest {

    private StandInServer server;
    private final NetManager net = NetManager.getInstance();

    @Before
    public void setUp() throws Exception {
        server = OpenEndpoint.standIn();
    }

    @After
    public void tearDown() {
        OpenEndpoint.signOut();
        server.stop();
    }

    private Response<String> post(String path, String json) {
        return net.performRequest(new JSONRequest(path, json, null));
    }

    @Test
    public void extFriendApplicationIsAnsweredByTheUserAppliedTo() throws Exception {
        // Chen wants an application first; Lin is told so and applies
        OpenEndpoint.signIn("13800000002", "south-2024");
        SetUserExtProfileRequest profile = new SetUserExtProfileRequest(null);
        profile.setCanAdd(true);
        profile.setNeedVerify(true);
        assertTrue(net.performRequest(profile).isSuccess());
        OpenEndpoint.signIn("13800000001", "north-2024");
        CanAddRequestNew canAdd = new CanAddRequestNew(null);
        canAdd.setAccount("13800000002");
        assertEquals(1001, net.performRequest(canAdd).getError().getErrorCode());
        assertTrue(post("openaccess/newrest/applyExtFriend", "{\"personId\":\"u-1002_ext\"}").isSuccess());

        OpenEndpoint.signIn("13800000002", "south-2024");
        AcceptExtUserRequest accept = new AcceptExtUserRequest(null);
        accept.setUserId("u-1001");
        assertTrue(net.performRequest(accept).isSuccess());
        // answered once: a second answer finds no application
        assertEquals(StandInServer.ERROR_NOT_FOUND, net.performRequest(accept).getError().getErrorCode());
        assertEquals(Integer.valueOf(1), net.performRequest(new GetPartnerNumRequest(null)).getResult());
        ExtUpdatePersonsRequest.Resp changed = net.performRequest(new ExtUpdatePersonsRequest(0, null)).getResult();
        assertEquals("u-1001_ext", changed.list.get(0).id);
        assertTrue(net.performRequest(new ExtUpdatePersonsRequest(changed.updateTime, null)).getResult().list.isEmpty());
    }

    @Test
    public void companySwitchAnswersFromTheNewCompany() throws Exception {
        BaseLoginRequest.LoginResult login = net.performRequest(
                new com.galvonex.account.login.request.PasswordLoginRequest("13800000002", "south-2024", null)).getResult();
        net.setTokenWithSecret(login.token, login.tokenSecret);
        BaseLoginRequest.LoginResult created = net.performRequest(new CreateEnterpriseRequest("Harbour Labs", null, null, null)).getResult();
        boolean[] switched = new boolean[1];
        AppUtil.switchCompany(null, login.token, login.tokenSecret, created.networkId, null, new AppUtil.LoginCallback() {
            @Override
            public void onSuccess() {
                switched[0] = true;
            }

            @Override
            public void onFailed() {
            }

            @Override
            public void onError(String message) {
            }
        }, false);
        OpenEndpoint.await(() -> switched[0]);
        assertEquals("Harbour Labs", net.performRequest(new GetCustomCardinfoRequest(null)).getResult().company_name);
        assertFalse(net.performRequest(new GetPersonIdsRequest("10001", "2", "[\"u-1002\"]", null)).isSuccess());
        // the first session still answers from the data file's company
        net.setTokenWithSecret(login.token, login.tokenSecret);
        assertEquals("Northwind Works", net.performRequest(new GetCustomCardinfoRequest(null)).getResult().company_name);
    }

    @Test
    public void shortAndGroupJoinLinksAreServedUntilReplaced() throws Exception {
        OpenEndpoint.signIn("13800000002", "south-2024");
        GenerateshortlinkRequest generate = new GenerateshortlinkRequest(null);
        generate.setUrl("https://cards.example/c/1");
        String shortLink = net.performRequest(generate).getResult();
        HttpURLConnection link = (HttpURLConnection) new URL(shortLink).openConnection();
        link.setInstanceFollowRedirects(false);
        assertEquals(302, link.getResponseCode());
        assertEquals("https://cards.example/c/1", link.getHeaderField("Location"));

        String join = new JSONObject(post("xuntong/ecLite/convers/group/qrcode.action", "{\"groupId\":\"g-2001\"}").getResult()).getString("url");
        assertEquals(200, ((HttpURLConnection) new URL(join).openConnection()).getResponseCode());
        // a chat link to it is read as the page titled with the group
        assertEquals("Join Sales Team", new JSONObject(post("openapi/client/v1/groupassist/rest/parseHtml",
                "{\"url\":\"" + join + "\"}").getResult()).getString("title"));
        post("xuntong/ecLite/convers/group/qrcode.action", "{\"groupId\":\"g-2001\",\"type\":\"1\"}");
        assertEquals(404, ((HttpURLConnection) new URL(join).openConnection()).getResponseCode());
    }

    @Test
    public void roomStateCarriesCommentsMikeApplicationsAndTheSharedFile() throws Exception {
        OpenEndpoint.signIn("13800000002", "south-2024");
        post("gateway/livestream/api/newroom/sendMessage", "{\"roomId\":\"r1\",\"msg\":\"hello\"}");
        post("gateway/livestream/api/newroom/applyMike", "{\"roomId\":\"r1\"}");
        String fileId = new JSONObject(post("gateway/livestream/api/newroom/uploadShareFile",
                "{\"roomId\":\"r1\",\"fileName\":\"plan.pdf\"}").getResult()).getString("id");
        post("gateway/livestream/api/newroom/shareFile", "{\"roomId\":\"r1\",\"fileBizId\":\"" + fileId + "\"}");

        JSONObject state = new JSONObject(post("gateway/livestream/api/newroom/quitShareScreen", "{\"roomId\":\"r1\"}").getResult());
        assertEquals("hello", state.getJSONArray("comments").getJSONObject(0).getString("msg"));
        assertEquals("u-1002", state.getJSONArray("applyMikeUserIds").getString(0));
        assertEquals(fileId, state.getString("shareFileId"));
        assertFalse(new JSONObject(post("gateway/livestream/api/newroom/quitShareFile", "{\"roomId\":\"r1\"}").getResult()).has("shareFileId"));
    }

    @Test
    public void publicAccountPushesAndAdminNoticesFollowTheUser() {
        OpenEndpoint.signIn("13800000002", "south-2024");
        SubscribeRequest subscribe = new SubscribeRequest();
        subscribe.setPublicId("XT-cs-900003");
        subscribe.setSubscribe(1);
        NetClient.execute(subscribe, new PersonDetailResponse());
        assertTrue(post("xuntong/ecLite/convers/public/pushEnable.action", "{\"action\":\"del\",\"pid\":\"XT-cs-900003\"}").isSuccess());
        PublicAccountsInfoRequest info = new PublicAccountsInfoRequest();
        info.ids = "[\"XT-cs-900003\",\"XT-none\"]";
        PersonDetailResponse accounts = new PersonDetailResponse();
        NetClient.execute(info, accounts);
        assertEquals(1, accounts.details.size());
        assertEquals("File Helper Service", accounts.details.get(0).name);
        assertTrue(accounts.details.get(0).isPubAccSubscribed());
        assertTrue(accounts.details.get(0).reject);

        // as AppCenterLauncher.sendAdminMessage sends it
        SendAdminMessageRequest message = new SendAdminMessageRequest(null);
        message.setType("open-app");
        message.setUserName("Chen Jie");
        net.performRequest(message);
        assertTrue(net.performRequest(new InAppNotificationDialogRequest(0, null)).getResult().isEmpty());
        OpenEndpoint.signIn("13800000001", "north-2024");
        List<InAppNotificationDialogRequest.Resp> notices = net.performRequest(new InAppNotificationDialogRequest(0, null)).getResult();
        assertEquals("Chen Jie", notices.get(0).title);
        assertEquals("open-app", notices.get(0).content);
    }

    @Test
    public void unknownIdsAndWrongArgumentsAreRefused() {
        OpenEndpoint.signIn("13800000002", "south-2024");
        assertEquals(StandInServer.ERROR_NOT_FOUND, net.performRequest(new SetPersonInfoRemarkRequest("u-none", "x", null)).getError().getErrorCode());
        CanAddRequestNew canAdd = new CanAddRequestNew(null);
        canAdd.setAccount("13000000000");
        assertEquals(StandInServer.ERROR_NOT_FOUND, net.performRequest(canAdd).getError().getErrorCode());
        assertEquals(StandInServer.ERROR_NOT_FOUND, post("xuntong/ecLite/convers/public/pushEnable.action",
                "{\"action\":\"del\",\"pid\":\"XT-none\"}").getError().getErrorCode());
        assertEquals(StandInServer.ERROR_NOT_FOUND, post("openapi/client/v1/groupassist/rest/parseHtml",
                "{\"url\":\"https://news.example/a\"}").getError().getErrorCode());
        assertEquals(400, post("gateway/groupassist/cardmsg/putCardMsg", "{\"appId\":\"a1\",\"baseInfo\":{}}").getError().getErrorCode());
        assertEquals(400, post("openaccess/newrest/translate", "{\"text\":\"\"}").getError().getErrorCode());
        // only an administrator edits a colleague
        assertEquals(403, post("xuntong/ecLite/convers/updateColleagueInfo.action",
                "{\"personId\":\"u-1003\",\"jobTitle\":\"Lead\"}").getError().getErrorCode());
    }
}

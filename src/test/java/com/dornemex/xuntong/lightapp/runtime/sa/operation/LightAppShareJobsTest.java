package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;

import com.dornemex.eas.eclite.message.MergeMessageRequest;
import com.dornemex.eas.eclite.message.MergeMessageResponse;
import com.dornemex.eas.eclite.support.net.NetworkExecutor;
import com.dornemex.eas.eclite.ui.MergeMsgChatRecordActivity;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.account.login.request.BaseLoginRequest;
import com.galvonex.account.login.request.PasswordLoginRequest;
import com.galvonex.networksdk.network.NetManager;
import com.yhej.yzj.R;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.jsbridge.JsBridgeEventsTest.PageView;
import bluetooth.ActivityResultHandler;
import bluetooth.IntentHandler;
import server.StandInServer;
import testing.OpenEndpoint;

/**
 * Light app share, chat record, picker and voice operations run as the page calls them: a
 * "xuntong:function:callbackId:json" url dispatched to the operation, the answer read from the
 * script the page receives.
 */
@RunWith(RobolectricTestRunner.class)
public class LightAppShareJobsTest {

    private static final String HEAD = "javascript:XuntongJSBridge.handleMessageFromXT(5,";

    private PageView page;
    private StandInServer server;
    private final ActivityResultHandler results = new ActivityResultHandler();
    private final IntentHandler intents = new IntentHandler();

    private Activity newActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        page = new PageView(activity);
        activity.setContentView(page);
        return activity;
    }

    /** Dispatches the call and returns the answer the page got, or null if none came. */
    private JSONObject call(BaseJsOperation op, String function, String params) throws Exception {
        op.setHostContext(page);
        op.setLifecycleListener(results);
        op.setResultListener(intents);
        op.dispatch("xuntong:" + function + ":5" + (params == null ? "" : ":" + Uri.encode(params)), function, "5");
        return answer();
    }

    private JSONObject answer() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        String script = shadowOf(page).getLastEvaluatedJavascript();
        return script == null ? null : new JSONObject(script.substring(HEAD.length(), script.lastIndexOf(',')));
    }

    @After
    public void tearDown() {
        if (server != null) {
            NetManager.getInstance().setTokenWithSecret(null, null);
            NetworkExecutor.setCredentials(null, null);
            NetworkExecutor.setEndpoint(null);
            server.stop();
        }
    }

    @Test
    public void mergeMsgRecordOpensTheRecordThatListsTheMergedMessages() throws Exception {
        server = OpenEndpoint.standIn();
        BaseLoginRequest.LoginResult login = NetManager.getInstance()
                .performRequest(new PasswordLoginRequest("13800000001", "north-2024", null)).getResult();
        NetworkExecutor.setEndpoint(server.getBaseUrl());
        NetworkExecutor.setCredentials(login.token, login.tokenSecret);
        MergeMessageRequest merge = new MergeMessageRequest();
        merge.groupId = "g-2001";
        merge.msgIds = Arrays.asList("m-2001-2", "m-2001-3");
        MergeMessageResponse merged = new MergeMessageResponse();
        NetworkExecutor.execute(merge, merged);

        Activity activity = newActivity();
        assertEquals("false", call(new ChatRecordOperation(activity), "mergeMsgRecord", "{}").getString("success"));
        newActivity();
        JSONObject answer = call(new ChatRecordOperation(activity), "mergeMsgRecord",
                "{\"mergeId\":\"" + merged.mergeId + "\",\"title\":\"Fair chat\"}");
        assertEquals("true", answer.getString("success"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        MergeMsgChatRecordActivity screen = Robolectric.buildActivity(MergeMsgChatRecordActivity.class, started).setup().get();
        ListView list = screen.findViewById(R.id.common_listView);
        OpenEndpoint.await(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        RecMessageItem first = (RecMessageItem) list.getAdapter().getItem(0);
        assertEquals("Chen Jie", first.nickname);
        assertEquals("Price list is in the group files", first.content);
    }
}

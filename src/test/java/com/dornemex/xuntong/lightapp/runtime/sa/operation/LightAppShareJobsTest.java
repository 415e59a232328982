package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ListView;

import com.dornemex.eas.eclite.message.MergeMessageRequest;
import com.dornemex.eas.eclite.message.MergeMessageResponse;
import com.dornemex.eas.eclite.support.net.NetworkExecutor;
import com.dornemex.eas.eclite.ui.MergeMsgChatRecordActivity;
import com.dornemex.eas.eclite.ui.DialogShareChoiceActivity;
import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.galvonex.im.forward.ForwardDialog;
import com.galvonex.im.forward.activity.ForwardingSelectActivity;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.request.JSONRequest;
import com.galvonex.scan.CameraFetureBizActivity;
import com.dornemex.xuntong.lightapp.runtime.jsparams.DefHomeMainTitleBarWrapper;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.im.chat.entity.TextMsgEntity;
import com.melvenix.android.domain.ChatRecord;
import com.yhej.yzj.R;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import app.jsbridge.JsBridgeEventsTest.PageView;
import bluetooth.ActivityResultHandler;
import bluetooth.IntentHandler;
import server.StandInServer;
import testing.OpenEndpoint;
import vc.IWebViewHost;
import vc.TitleBarHost;

/**
 * Light app share (a text to the chat picked), chat record, picker and voice operations run as
 * the page calls them: a "xuntong:function:callbackId:json" url dispatched to the operation, the
 * answer read from the script the page receives.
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
            OpenEndpoint.signOut();
            NetworkExecutor.setEndpoint(null);
            server.stop();
        }
    }

    @Test
    public void mergeMsgRecordOpensTheRecordThatListsTheMergedMessages() throws Exception {
        server = OpenEndpoint.standIn();
        OpenEndpoint.signIn("13800000001", "north-2024");
        NetworkExecutor.setEndpoint(server.getBaseUrl());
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
        ChatRecord first = (ChatRecord) list.getAdapter().getItem(0);
        assertEquals("Chen Jie", first.title);
        assertTrue(first.bizOriginalMsgInfo instanceof TextMsgEntity);
        // the text row draws the sender in its container and the message in its content
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Chen Jie", ((TextView) row.findViewById(R.id.im_merge_item_container_name)).getText().toString());
        assertEquals("Price list is in the group files",
                ((TextView) row.findViewById(R.id.im_merge_item_content_text_tv)).getText().toString());
    }

    /** Hands the share results broadcast since the last call to the operations, as the page's host does. */
    private void deliverShareResults(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (Intent intent : sent) {
            if ("com.galvonex.share.invitejoingroup".equals(intent.getAction())) {
                intents.handleIntent(activity, intent);
            }
        }
        sent.clear();
    }

    @Test
    public void sharedTextGoesToTheChatPickedThroughTheShareChoice() throws Exception {
        server = OpenEndpoint.standIn();
        NetManager net = OpenEndpoint.signIn("13800000001", "north-2024");
        NetworkExecutor.setEndpoint(server.getBaseUrl());
        Group group = new Group();
        group.groupId = "g-2001";
        group.groupName = "Sales Team";
        group.groupType = Group.TYPE_MULTI;
        GroupCacheItem.insertOrUpdate(group);
        Activity activity = newActivity();
        call(new LightAppShareOperation(activity), "share", "{\"shareType\":\"1\",\"text\":\"Booth photos\"}");
        ForwardingSelectActivity select = Robolectric.buildActivity(ForwardingSelectActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ListView chats = select.findViewById(R.id.lv_forwarding_select);
        OpenEndpoint.await(() -> chats.getCount() > 0);
        chats.performItemClick(null, 0, 0);
        Intent choice = shadowOf(select).getNextStartedActivity();
        assertEquals(DialogShareChoiceActivity.class.getName(), choice.getComponent().getClassName());
        assertEquals("g-2001", choice.getStringExtra("groupId"));
        Robolectric.buildActivity(DialogShareChoiceActivity.class, choice).setup();
        ((ForwardDialog) ShadowDialog.getLatestDialog()).getYesButton().performClick();
        OpenEndpoint.await(() -> net.performRequest(new JSONRequest("xuntong/ecLite/convers/v2/msgList.action",
                "{\"groupId\":\"g-2001\",\"type\":\"new\"}", null)).getResult().contains("Booth photos"));
    }

    @Test
    public void socialShareAnswersTheWayPickedOrTheFailedWeChatShare() throws Exception {
        Activity activity = newActivity();
        call(new SocialShareOperation(activity), "socialShare",
                "{\"shareWay\":\"sms,wechat\",\"shareType\":1,\"shareContent\":\"{\\\"text\\\":\\\"Hello\\\"}\"}");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(2, dialog.getListView().getCount());
        shadowOf(dialog).clickOnItem(0);
        assertEquals("sms", answer().getJSONObject("data").getString("shareWay"));
        assertEquals("Hello", shadowOf(activity).getNextStartedActivity().getStringExtra("sms_body"));

        newActivity();
        call(new SocialShareOperation(activity), "socialShare",
                "{\"shareWay\":\"wechat\",\"shareType\":1,\"shareContent\":\"{\\\"text\\\":\\\"Hello\\\"}\"}");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // no WeChat here: the SDK refuses and the failed result comes back
        deliverShareResults(activity);
        assertEquals(activity.getString(R.string.js_bridge_1), answer().getString("error"));
    }

    @Test
    public void extShareOffersEveryWayWhenThePageNamesNone() throws Exception {
        Activity activity = newActivity();
        call(new PublicSocialOperation(activity), "extShare", "{\"shareType\":1,\"shareContent\":\"{}\"}");
        assertEquals(3, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());
    }

    @Test
    public void shareMiniprogramAnswersTheResultOfItsOwnShare() throws Exception {
        Activity activity = newActivity();
        assertEquals(activity.getString(R.string.js_bridge_2), call(new ShareToWxOperation(activity), "shareMiniprogram", null).getString("error"));

        newActivity();
        call(new ShareToWxOperation(activity), "shareMiniprogram", "{\"userName\":\"gh_1\",\"path\":\"/p\",\"title\":\"Fair\"}");
        intents.handleIntent(activity, new Intent("com.galvonex.share.invitejoingroup")
                .putExtra("isSuccess", true).putExtra("extra_transaction", "other_1"));
        assertEquals(null, answer());
        deliverShareResults(activity);
        assertEquals(activity.getString(R.string.js_bridge_1), answer().getString("error"));
    }

    @Test
    public void launchMiniprogramFailsWithoutWeChat() throws Exception {
        Activity activity = newActivity();
        JSONObject answer = call(new LaunchMiniProgramOperation(activity), "launchMiniprogram", "{\"userName\":\"gh_1\"}");
        assertEquals(activity.getString(R.string.toast_56), answer.getString("error"));
    }

    @Test
    public void screenShareShowsTheInviteSheetAndAnswersItsCancel() throws Exception {
        Activity activity = newActivity();
        call(new ShareInviteOperation(activity), "screenShare", "{\"shareWay\":\"wechat,sms\"}");
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals(2, ((LinearLayout) sheet.findViewById(R.id.share_invite_ways)).getChildCount());
        sheet.findViewById(R.id.share_invite_cancel).performClick();
        JSONObject answer = answer();
        assertEquals(activity.getString(R.string.user_cancel), answer.getString("error"));
        assertEquals("1", answer.getString("errorCode"));
    }

    @Test
    public void dateTimePickerAnswersThePickedTimeInStepsOrNothingOnDismiss() throws Exception {
        Activity activity = newActivity();
        call(new DatePickerOperation(activity), "dateTimePicker",
                "{\"type\":0,\"yearRangeStart\":2024,\"yearRangeEnd\":2026,\"select\":\"2025-03-07 10:17\",\"minuteStep\":5}");
        ShadowDialog.getLatestDialog().findViewById(R.id.time_picker_submit).performClick();
        assertEquals("2025-03-07 10:15", answer().getJSONObject("data").getString("dateTime"));

        newActivity();
        call(new DatePickerOperation(activity), "dateTimePicker", "{\"type\":2,\"select\":\"2025-03-07 10:17\",\"yearRangeStart\":2025}");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("2025-03", answer().getJSONObject("data").getString("dateTime"));

        newActivity();
        call(new DatePickerOperation(activity), "dateTimePicker", "{\"type\":1}");
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        JSONObject dismissed = answer();
        assertEquals("true", dismissed.getString("success"));
        assertEquals(false, dismissed.has("data") && !dismissed.isNull("data"));
    }

    @Test
    public void dateTimePickerShowsTheMinutesOfItsSteps() throws Exception {
        Activity activity = newActivity();
        call(new DatePickerOperation(activity), "dateTimePicker",
                "{\"type\":0,\"yearRangeStart\":2024,\"yearRangeEnd\":2026,\"select\":\"2025-03-07 10:17\",\"minuteStep\":5}");
        NumberPicker minutes = (NumberPicker) ((LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.time_picker_wheels)).getChildAt(4);
        assertEquals("15", minutes.getDisplayedValues()[minutes.getValue()]);
    }

    private static void grantMicrophone() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
    }

    @Test
    public void voiceRecognizeShowsThatNoEngineListensAndAnswersTheCancel() throws Exception {
        Activity activity = newActivity();
        JSONObject refused = call(new VoiceLineOperation(activity), "voiceRecognize", null);
        assertEquals("100", refused.getString("errorCode"));
        assertEquals(activity.getString(R.string.no_permission), refused.getString("error"));

        grantMicrophone();
        newActivity();
        call(new VoiceLineOperation(activity), "voiceRecognize", null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.toast_61), ((TextView) dialog.findViewById(R.id.speech_input_text)).getText().toString());
        dialog.findViewById(R.id.speech_input_cancel).performClick();
        assertEquals("false", answer().getString("success"));
    }

    @Test
    public void voiceRecognizeAnswersTheCancelOfATouchOutside() throws Exception {
        grantMicrophone();
        Activity activity = newActivity();
        call(new VoiceLineOperation(activity), "voiceRecognize", null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        assertFalse(dialog.isShowing());
        assertEquals("false", answer().getString("success"));
    }

    @Test
    public void voiceAssistantAnswersTheCancelOfThePanelClosedWithoutItsButtons() throws Exception {
        grantMicrophone();
        Activity activity = newActivity();
        call(new SpeechAssistantOperation(activity), "voiceAssistant", "{\"title\":\"Ask me\"}");
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        assertEquals("false", answer().getString("success"));
    }

    @Test
    public void voiceAssistantAnswersTheTextSentWithTheUser() throws Exception {
        grantMicrophone();
        String id = Me.get().id;
        Me.get().id = "u-1001";
        try {
            Activity activity = newActivity();
            call(new SpeechAssistantOperation(activity), "voiceAssistant", "{\"title\":\"Ask me\"}");
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertEquals("Ask me", ((TextView) popup.getContentView().findViewById(R.id.speech_input_title)).getText().toString());
            popup.getContentView().findViewById(R.id.speech_input_send).performClick();
            JSONObject data = answer().getJSONObject("data");
            assertEquals("", data.getString("text"));
            assertEquals("u-1001", data.getString("personId"));
        } finally {
            Me.get().id = id;
        }
    }

    @Test
    public void recordEditerAnswersTheRecordingWhenItsDurationEnds() throws Exception {
        grantMicrophone();
        Activity activity = newActivity();
        call(new RecordAudioOperation(activity), "recordEditer", "{\"duration\":\"1\"}");
        assertEquals(null, answer());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        JSONObject data = answer().getJSONObject("data");
        assertEquals(60, data.getInt("len"));
        assertEquals("amr", data.getString("format"));
        assertEquals(true, data.getString("localId").endsWith(".amr"));
    }

    @Test
    public void scanBizCardAnswersTheCardReadOrTheFailureOfTheScreenWithoutEngine() throws Exception {
        Activity activity = newActivity();
        call(new CardScanOperation(activity), "scanBizCard", null);
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RequestCodes.CARD_SCAN, started.requestCode);
        CameraFetureBizActivity screen = Robolectric.buildActivity(CameraFetureBizActivity.class, started.intent).setup().get();
        assertEquals(screen.getString(R.string.card_scan_no_engine),
                ((TextView) screen.findViewById(R.id.camera_scan_tip)).getText().toString());
        screen.onBackPressed();
        results.onActivityResult(started.requestCode, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals(activity.getString(R.string.card_recognize_error), answer().getString("error"));

        newActivity();
        call(new CardScanOperation(activity), "scanBizCard", null);
        results.onActivityResult(RequestCodes.CARD_SCAN, Activity.RESULT_OK, new Intent()
                .putExtra("INFO_CARD_JSON_DATA", "{\"name\":\"Lin Wei\"}").putExtra("INFO_CARD_CUT_IMG_PATH", "/none.jpg"));
        JSONObject data = answer().getJSONObject("data");
        assertEquals("Lin Wei", data.getString("name"));
        assertEquals("", data.getString("imgData"));
    }

    /** A page host that keeps the title bar the page defines. */
    private static class BarHost implements IWebViewHost, TitleBarHost {
        DefHomeMainTitleBarWrapper bar;

        @Override
        public void setTitleBar(DefHomeMainTitleBarWrapper titleBar) {
            bar = titleBar;
        }
    }

    @Test
    public void defHomeMainTitleBarHandsTheBarToTheHostAndAnswersEachButton() throws Exception {
        Activity activity = newActivity();
        BarHost host = new BarHost();
        JSONObject answer = call(new TitleBarOperation2(activity, host), "defHomeMainTitleBar",
                "{\"title\":\"Home\",\"items\":[{\"text\":\"Add\",\"callBackId\":\"9\"}]}");
        assertEquals("true", answer.getString("success"));
        assertEquals("Home", host.bar.title);
        host.bar.items.get(0).listener.onClick(page);
        shadowOf(Looper.getMainLooper()).idle();
        String script = shadowOf(page).getLastEvaluatedJavascript();
        assertEquals(true, script.startsWith("javascript:XuntongJSBridge.handleMessageFromXT(9,"));
        assertEquals(true, script.contains("\"callBackId\":\"9\""));
    }

    /** The camera frame (Y800) of a QR code holding text. */
    private static byte[] qrFrame(String text, int size) throws Exception {
        com.google.zxing.common.BitMatrix matrix = new com.google.zxing.qrcode.QRCodeWriter()
                .encode(text, com.google.zxing.BarcodeFormat.QR_CODE, size, size);
        byte[] frame = new byte[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                frame[y * size + x] = (byte) (matrix.get(x, y) ? 0 : 255);
            }
        }
        return frame;
    }

    @Test
    public void scanQrCodeAnswersTheCodeTheCameraSeesOrTheCancel() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        Activity activity = newActivity();
        call(new ScanQrOnlyOperation(activity), "scanQRCode", "{\"needResult\":1,\"isShowAlbum\":false}");
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        CameraFetureBizActivity screen = Robolectric.buildActivity(CameraFetureBizActivity.class, started.intent).setup().get();
        assertEquals(android.view.View.GONE, screen.findViewById(R.id.camera_scan_album).getVisibility());
        android.hardware.Camera camera = android.hardware.Camera.open();
        android.hardware.Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(240, 240);
        camera.setParameters(parameters);
        screen.onPreviewFrame(qrFrame("https://example.com/join", 240), camera);
        results.onActivityResult(started.requestCode, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals("https://example.com/join", answer().getJSONObject("data").getString("qrcode_str"));

        newActivity();
        call(new ScanQrCodeOperation(activity), "scan", "{\"needResult\":1}");
        results.onActivityResult(RequestCodes.REQUEST_SCAN_QR, Activity.RESULT_CANCELED, null);
        assertEquals("1", answer().getString("errorCode"));
    }

    @Test
    public void voiceSynthesizeRefusesNoTextAndAnswersTheEngineFailure() throws Exception {
        Activity activity = newActivity();
        assertEquals("-1", call(new VoiceRecordOperation2(activity), "voiceSynthesize", "{}").getString("errorCode"));

        newActivity();
        JSONObject failed = call(new VoiceRecordOperation2(activity), "voiceSynthesize", "{\"text\":\"Good morning\"}");
        assertEquals("false", failed.getString("success"));
        assertEquals("-1", failed.getString("errorCode"));
    }
}

package com.dornemex.eas.eclite.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.galvonex.networksdk.network.NetManager;
import com.galvonex.todonoticenew.info.TodoContentInfoActivity;
import com.galvonex.ui.activity.GroupAppActivity;
import com.melvenix.android.ui.DebugDataActivity;
import com.melvenix.android.ui.activity.AccountCancellationActivity;
import com.melvenix.android.ui.view.TitleBar;
import com.yhej.yzj.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

import app.session.CustomerServiceNumbers;
import notice.TodoNoticeItem;

/**
 * Account cancellation, the Weibo share answer, the language broadcast and the debug, group-app,
 * public account info and to-do content screens, started as their callers start them.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountShareAndDebugScreensTest {

    @Test
    public void cancellationTipsLinkTheFirstServiceNumberAndButtonDialsIt() {
        AccountCancellationActivity activity = Robolectric.buildActivity(AccountCancellationActivity.class).setup().get();
        String number = CustomerServiceNumbers.customerServiceNumbers[0];
        Spanned tips = (Spanned) ((TextView) activity.findViewById(R.id.account_cancellation_text)).getText();
        ClickableSpan link = tips.getSpans(0, tips.length(), ClickableSpan.class)[0];
        assertEquals(number, tips.subSequence(tips.getSpanStart(link), tips.getSpanEnd(link)).toString());

        activity.findViewById(R.id.account_cancellation_button).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + number, dial.getDataString());
    }

    @Test
    public void weiboSuccessIsBroadcastAndScreenFinishes() {
        Intent answer = new Intent("com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY").putExtra("_weibo_resp_errcode", 0);
        Application app = RuntimeEnvironment.getApplication();
        List<android.content.pm.ResolveInfo> resolved = app.getPackageManager().queryIntentActivities(answer, 0);
        assertEquals(WeiBoShareResponseActivity.class.getName(), resolved.get(0).activityInfo.name);

        WeiBoShareResponseActivity activity = Robolectric.buildActivity(WeiBoShareResponseActivity.class, answer).setup().get();
        Intent sent = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("com.galvonex.share.invitejoingroup", sent.getAction());
        assertTrue(sent.getBooleanExtra("isSuccess", false));
        assertEquals(0, sent.getIntExtra("extra_errCode", 9));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void languageBroadcastSetsTheRequestLanguage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent().setComponent(new ComponentName(app, IMAppLanguageReceiver.class))
                .putExtra("new_language", "en-GB"));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        Field bean = NetManager.class.getDeclaredField("mAcceptLanguageBean");
        bean.setAccessible(true);
        assertEquals("en-GB", ((com.galvonex.networksdk.network.AcceptLanguageBean) bean.get(NetManager.getInstance())).getLanguage());
    }

    @Test
    public void debugDataListsBuildLinesAndGroupAppsShowTheirTitle() {
        DebugDataActivity debug = Robolectric.buildActivity(DebugDataActivity.class).setup().get();
        String[] lines = ((TextView) debug.findViewById(R.id.tv_data)).getText().toString().split("\n");
        assertEquals(9, lines.length);
        assertTrue(lines[0], lines[0].startsWith("Channel:"));
        assertTrue(lines[8], lines[8].startsWith("EncryptKey:"));

        GroupAppActivity apps = Robolectric.buildActivity(GroupAppActivity.class).setup().get();
        TitleBar bar = apps.findViewById(R.id.titlebar);
        assertEquals(apps.getString(R.string.group_app), bar.getTopTitleView().getText().toString());
    }

    @Test
    public void publicAccountInfoShowsTheAccountTheServerNames() throws Exception {
        server.StandInServer server = testing.OpenEndpoint.standIn();
        try {
            testing.OpenEndpoint.signIn("13800000001", "north-2024");
            // as the title button of the account's chat opens it
            PublicInfoActivity info = Robolectric.buildActivity(PublicInfoActivity.class,
                    new Intent().putExtra("userId", "XT-cs-900003")).setup().get();
            TextView name = info.findViewById(R.id.public_info_name);
            testing.OpenEndpoint.await(() -> "File Helper Service".contentEquals(name.getText()));
        } finally {
            testing.OpenEndpoint.signOut();
            server.stop();
        }
    }

    @Test
    public void todoContentShowsTitleAndHidesItWhenAbsent() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        TodoContentInfoActivity.Companion.start(caller,
                new TodoNoticeItem(new JSONObject("{\"itemtitle\":\"Leave\",\"content\":\"Two days\"}")), "To-do");
        Activity shown = Robolectric.buildActivity(TodoContentInfoActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        assertEquals("Leave", ((TextView) shown.findViewById(R.id.title)).getText().toString());
        assertEquals("Two days", ((TextView) shown.findViewById(R.id.content)).getText().toString());

        TodoContentInfoActivity.Companion.start(caller, new TodoNoticeItem(new JSONObject("{\"content\":\"x\"}")), "To-do");
        Activity untitled = Robolectric.buildActivity(TodoContentInfoActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        assertFalse(untitled.findViewById(R.id.title).isShown());
    }
}

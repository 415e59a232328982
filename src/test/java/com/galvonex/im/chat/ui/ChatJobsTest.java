package com.galvonex.im.chat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.chatfile.ui.GroupFileMainActivity;
import com.galvonex.chatfile.ui.TabCommonFilePage;
import com.galvonex.im.forward.activity.ForwardingSelectActivity;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.JSONRequest;
import com.melvenix.android.dailog.MessageLongClickMenu;
import com.yhej.yzj.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import app.AppContext;
import app.team.settings.TeamPrefs;
import config.ImageCompressConfig;
import database.DatabaseManager;
import msglist.MsgListResponse;
import remote.MsgRemoteManager;
import repository.EmotionRepository;
import server.StandInServer;
import testing.OpenEndpoint;

/**
 * The chat screen on the stand-in server: its messages come in pages, a tapped emotion is sent,
 * a group file is forwarded to another chat; and the message list's paging rules.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

    private StandInServer server;
    /** The chats opened, closed when the test ends (an open one would take the next test's events). */
    private final List<ActivityController<ChatActivity>> chats = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // no chats or messages stored by an earlier test
        DatabaseManager.reset();
        server = OpenEndpoint.standIn();
    }

    @After
    public void tearDown() {
        for (ActivityController<ChatActivity> chat : chats) {
            chat.pause().stop().destroy();
        }
        OpenEndpoint.signOut();
        server.stop();
        DatabaseManager.reset();
    }

    private static NetManager signIn(String account, String password, String userId) {
        NetManager net = OpenEndpoint.signIn(account, password);
        Me.get().id = userId;
        Me.get().userId = userId;
        for (String[] group : new String[][]{{"g-2001", "Sales Team"}, {"g-2002", "Engineering"}}) {
            Group g = new Group();
            g.groupId = group[0];
            g.groupName = group[1];
            g.groupType = Group.TYPE_MULTI;
            GroupCacheItem.insertOrUpdate(g);
        }
        return net;
    }

    private ChatActivity openChat(String groupId) {
        Intent intent = new Intent().putExtra("groupId", groupId);
        chats.add(Robolectric.buildActivity(ChatActivity.class, intent).setup());
        return chats.get(chats.size() - 1).get();
    }

    /** The messages of groupId as msgList answers the signed-in user, newest page of 100. */
    private static List<RecMessageItem> page(String groupId, String msgId, String type, AtomicReference<Response<MsgListResponse>> answer)
            throws InterruptedException {
        answer.set(null);
        MsgRemoteManager.getInstance().requestMsgList(groupId, null, 1, msgId, type, 100, answer::set);
        OpenEndpoint.await(() -> answer.get() != null);
        return answer.get().isSuccess() ? answer.get().getResult().messageList : null;
    }

    @Test
    public void openedChatShowsTheNewestPageThenOlderOnesAsTheListIsScrolledUp() throws Exception {
        NetManager lin = signIn("13800000001", "north-2024", "u-1001");
        for (int i = 1; i <= 25; i++) {
            assertTrue(lin.performRequest(new JSONRequest("xuntong/ecLite/convers/send.action",
                    "{\"groupId\":\"g-2001\",\"msgType\":2,\"content\":\"Update " + i + "\"}", null)).isSuccess());
        }
        signIn("13800000002", "south-2024", "u-1002");

        ChatActivity chat = openChat("g-2001");
        List<RecMessageItem> shown = chat.messageAdapter.messages;
        OpenEndpoint.await(() -> shown.size() == 20);
        assertEquals("Update 6", shown.get(0).content);
        assertEquals("Update 25", shown.get(19).content);
        assertEquals("Lin Wei", shown.get(19).nickname);
        assertTrue(shown.get(19).isLeftShow());

        RecyclerView list = chat.findViewById(R.id.recyclerView);
        list.scrollBy(0, -100_000);
        OpenEndpoint.await(() -> shown.size() == 28);
        assertEquals("Kick-off on Monday at nine", shown.get(0).content);
        assertEquals("Update 1", shown.get(3).content);
    }

    @Test
    public void pagesEndWithTheChatAndAnUnknownMessageIsRefused() throws Exception {
        signIn("13800000002", "south-2024", "u-1002");
        AtomicReference<Response<MsgListResponse>> answer = new AtomicReference<>();
        assertEquals(3, page("g-2001", "", "new", answer).size());
        assertTrue(page("g-2001", "m-2001-1", "old", answer).isEmpty());
        assertFalse(answer.get().getResult().hasMore);
        assertTrue(page("g-2001", "m-2001-3", "new", answer).isEmpty());
        assertEquals(2, page("g-2001", "m-2001-3", "old", answer).size());

        assertEquals(null, page("g-2001", "m-none", "old", answer));
        assertEquals("No such message", answer.get().getError().getErrorMessage());
        // Chen Jie is no member of Engineering
        assertEquals(null, page("g-2002", "", "new", answer));
        assertEquals(403, answer.get().getError().getErrorCode());
    }

    @Test
    public void emotionTappedInThePanelIsSentToTheChat() throws Exception {
        signIn("13800000002", "south-2024", "u-1002");
        // an emotion Chen Jie collected earlier
        RuntimeEnvironment.getApplication().getSharedPreferences("emotions", Context.MODE_PRIVATE).edit()
                .putString("collected_u-1002", "[\"f-emo-7\"]").commit();
        ChatActivity chat = openChat("g-2001");
        RecyclerView grid = emotionGrid(chat);
        MotionEvent down = pressFirstCell(grid);
        float x = down.getX();
        float y = down.getY();
        long now = down.getDownTime();
        grid.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));

        AtomicReference<Response<MsgListResponse>> answer = new AtomicReference<>();
        AtomicReference<RecMessageItem> sent = new AtomicReference<>();
        OpenEndpoint.await(() -> {
            try {
                List<RecMessageItem> messages = page("g-2001", "", "new", answer);
                sent.set(messages.get(messages.size() - 1));
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            return sent.get().msgType == 8;
        });
        JSONObject param = new JSONObject(sent.get().paramJson);
        assertEquals("f-emo-7", param.getString("file_id"));
        assertEquals("original", param.getString("emojiType"));
        assertEquals("u-1002", sent.get().fromUserId);
    }

    @Test
    public void groupFileForwardedFromTheFileScreenArrivesInTheChosenChat() throws Exception {
        signIn("13800000001", "north-2024", "u-1001");
        Intent intent = new Intent(AppContext.getContext(), GroupFileMainActivity.class)
                .putExtra("EXTRA_GROUP_ID", "g-2001").putExtra("EXTRA_IS_ADMIN", true).putExtra("EXTRA_ANCHOR_TAB_POS", 0);
        GroupFileMainActivity files = Robolectric.buildActivity(GroupFileMainActivity.class, intent).setup().get();
        AbsListView list = files.getSupportFragmentManager().getFragments().stream()
                .filter(page -> page instanceof TabCommonFilePage).findFirst().get().requireView().findViewById(R.id.gf_file_list);
        OpenEndpoint.await(() -> list.getCount() == 2);
        files.findViewById(R.id.gf_nav_more).performClick();
        ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (files.getString(R.string.gf_menu_multi_select).contentEquals(((TextView) menu.getChildAt(i)).getText())) {
                menu.getChildAt(i).performClick();
            }
        }
        String name = ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.file_item_name)).getText().toString();
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        files.findViewById(R.id.forward_btn).performClick();

        Intent forward = shadowOf(files).getNextStartedActivity();
        assertEquals(ForwardingSelectActivity.class.getName(), forward.getComponent().getClassName());
        ForwardingSelectActivity select = Robolectric.buildActivity(ForwardingSelectActivity.class, forward).setup().get();
        AbsListView chats = select.findViewById(R.id.lv_forwarding_select);
        AtomicReference<Integer> engineering = new AtomicReference<>();
        OpenEndpoint.await(() -> {
            for (int i = 0; i < chats.getCount(); i++) {
                if ("Engineering".equals(chats.getAdapter().getItem(i))) {
                    engineering.set(i);
                }
            }
            return engineering.get() != null;
        });
        chats.performItemClick(chats.getAdapter().getView(engineering.get(), null, chats), engineering.get(), engineering.get());

        AtomicReference<Response<MsgListResponse>> answer = new AtomicReference<>();
        OpenEndpoint.await(() -> {
            try {
                return page("g-2002", "", "new", answer).size() == 2;
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        RecMessageItem forwarded = answer.get().getResult().messageList.get(1);
        assertEquals(8, forwarded.msgType);
        assertEquals(name, new JSONObject(forwarded.paramJson).getString("name"));
    }

    @Test
    public void imageSharedThroughAContentUriIsSentFromACopyOfIt() throws Exception {
        signIn("13800000001", "north-2024", "u-1001");
        // as a gallery app shares a picture: a content uri, no file path
        Uri image = Uri.parse("content://media.example/images/17");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(image, new ByteArrayInputStream("picture".getBytes(StandardCharsets.UTF_8)));
        Intent share = new Intent(AppContext.getContext(), ForwardingSelectActivity.class)
                .setAction(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, image);
        ForwardingSelectActivity select = Robolectric.buildActivity(ForwardingSelectActivity.class, share).setup().get();
        AbsListView chats = select.findViewById(R.id.lv_forwarding_select);
        OpenEndpoint.await(() -> chats.getCount() == 2);
        chats.performItemClick(chats.getAdapter().getView(0, null, chats), 0, 0);

        // the picture sent is a file holding the shared content
        File sent = new File(ImageCompressConfig.CACHE_PATH, "17");
        assertTrue(sent.isFile());
        assertEquals("picture", new String(Files.readAllBytes(sent.toPath()), StandardCharsets.UTF_8));
    }

    /** Puts a finger down on the middle of the grid's first cell; the event is returned. */
    private static MotionEvent pressFirstCell(RecyclerView grid) {
        View cell = grid.getChildAt(0);
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                cell.getLeft() + cell.getWidth() / 2f, cell.getTop() + cell.getHeight() / 2f, 0);
        grid.onTouchEvent(down);
        return down;
    }

    /** The emotion panel's grid of the chat, opened and showing its one collected emotion. */
    private static RecyclerView emotionGrid(ChatActivity chat) throws Exception {
        chat.findViewById(R.id.chat_bottom_btn_face).performClick();
        AtomicReference<RecyclerView> grid = new AtomicReference<>();
        OpenEndpoint.await(() -> {
            grid.set(chat.findViewById(R.id.emotion_recycler_view));
            return grid.get() != null && grid.get().getChildCount() == 1;
        });
        return grid.get();
    }

    /** The chat of groupId opened by Chen Jie, once its first page is shown. */
    private ChatActivity openLoadedChat() throws Exception {
        signIn("13800000002", "south-2024", "u-1002");
        ChatActivity chat = openChat("g-2001");
        OpenEndpoint.await(() -> chat.messageAdapter != null && chat.messageAdapter.messages.size() == 3);
        return chat;
    }

    @Test
    public void collectedEmojiJoinsTheUsersEmotions() throws Exception {
        ChatActivity chat = openLoadedChat();
        chat.currentGroup.status = Group.STATUS_ENABLE;
        RecMessageItem emoji = new RecMessageItem();
        emoji.msgId = "m-emoji";
        emoji.msgType = 8;
        emoji.groupId = "g-2001";
        emoji.paramJson = "{\"file_id\":\"f-emo-9\",\"emojiType\":\"original\",\"size\":\"100\"}";
        MessageLongClickMenu menu = new MessageLongClickMenu(chat);
        menu.setMessage(emoji);
        menu.showFullMenu(chat.findViewById(R.id.recyclerView));
        tapMenuItem(chat, R.string.longclick_menu_collect_emotion);
        assertEquals(Arrays.asList("f-emo-9"), EmotionRepository.getInstance().getCollectedEmotions("u-1002"));
    }

    @Test
    public void moreOnAMessageOfTheLoadedChatStartsMultiSelectAndCancelEndsIt() throws Exception {
        ChatActivity chat = openLoadedChat();
        assertTrue(messageView(chat.findViewById(R.id.recyclerView)).performLongClick());
        tapMenuItem(chat, R.string.longclick_menu_more);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.msg_more_bottom).getVisibility());
        chat.findViewById(R.id.tv_multi_sel_cancel).performClick();
        assertEquals(View.GONE, chat.findViewById(R.id.msg_more_bottom).getVisibility());
    }

    @Test
    public void translatedMessageShowsItsTranslationAndHidesItAgain() throws Exception {
        ChatActivity chat = openLoadedChat();
        TeamPrefs.applyConfig(new JSONObject().put("isTranslationEnable", 1));
        try {
            View first = messageView(chat.findViewById(R.id.recyclerView));
            assertTrue(first.performLongClick());
            tapMenuItem(chat, R.string.longclick_menu_translate);
            RecyclerView list = chat.findViewById(R.id.recyclerView);
            OpenEndpoint.await(() -> list.findViewById(R.id.tv_translation).getVisibility() == View.VISIBLE);
            // the stand-in answers the text itself as its translation
            assertEquals(((RecMessageItem) first.getTag()).content,
                    ((TextView) list.findViewById(R.id.tv_translation)).getText().toString());

            assertTrue(messageView(list).performLongClick());
            tapMenuItem(chat, R.string.longclick_menu_hide_translate);
            OpenEndpoint.await(() -> list.findViewById(R.id.tv_translation).getVisibility() == View.GONE);
        } finally {
            TeamPrefs.applyConfig(new JSONObject());
        }
    }

    @Test
    public void mailAddressInAMessageOpensAMailToIt() throws Exception {
        NetManager lin = signIn("13800000001", "north-2024", "u-1001");
        assertTrue(lin.performRequest(new JSONRequest("xuntong/ecLite/convers/send.action",
                "{\"groupId\":\"g-2001\",\"msgType\":2,\"content\":\"Write to chen@example.com\"}", null)).isSuccess());
        signIn("13800000002", "south-2024", "u-1002");
        ChatActivity chat = openChat("g-2001");
        OpenEndpoint.await(() -> chat.messageAdapter != null && chat.messageAdapter.messages.size() == 4);
        TextView text = (TextView) find(chat.findViewById(R.id.recyclerView), v -> v.getId() == R.id.chatting_msg_item_tv_content
                && "Write to chen@example.com".equals(((RecMessageItem) v.getTag()).content));
        int mail = text.getText().toString().indexOf("chen@");
        ((Spanned) text.getText()).getSpans(mail, mail, ClickableSpan.class)[0].onClick(text);
        Intent opened = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, opened.getAction());
        assertEquals("mailto:chen@example.com", opened.getDataString());
    }

    /** Taps the item named text in the long-press menu shown last. */
    private static void tapMenuItem(ChatActivity chat, int text) {
        ViewGroup rows = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int r = 0; r < rows.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(r);
            for (int i = 0; i < row.getChildCount(); i++) {
                if (chat.getString(text).contentEquals(((TextView) row.getChildAt(i)).getText())) {
                    row.getChildAt(i).performClick();
                }
            }
        }
    }

    /** The first view in v that shows a message and takes a long press. */
    private static View messageView(View v) {
        return find(v, m -> m.getTag() instanceof RecMessageItem && m.isLongClickable());
    }

    /** The first view in v (v itself included) that match accepts. */
    private static View find(View v, Predicate<View> match) {
        if (match.test(v)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void closedChatGivesItsResultAndLetsGoOfItsReceivers() throws Exception {
        ChatActivity chat = openLoadedChat();
        ActivityController<ChatActivity> controller = chats.remove(0);
        chat.finish();
        controller.pause().stop().destroy();
        assertEquals(Activity.RESULT_OK, shadowOf(chat).getResultCode());
        assertEquals("g-2001", shadowOf(chat).getResultIntent().getStringExtra("groupId"));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("light_app_share_chat")).isEmpty());
    }

    @Test
    public void heldRecordButtonSendsAVoiceMessageOfTheHeldLength() throws Exception {
        ChatActivity chat = openLoadedChat();
        chat.findViewById(R.id.chat_bottom_btn_voice).performClick();
        View record = chat.findViewById(R.id.chat_bottom_btn_voice_send);
        long now = SystemClock.uptimeMillis();
        record.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // held about a second and a half: the timer ticks every 100 ms
        Thread.sleep(1600);
        shadowOf(Looper.getMainLooper()).idle();
        record.dispatchTouchEvent(MotionEvent.obtain(now, now + 1600, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(chat.getString(R.string.msg_audio_recorder_short).equals(ShadowToast.getTextOfLatestToast()));
        OpenEndpoint.await(() -> chat.messageAdapter.messages.stream().anyMatch(m -> m.msgType == 3 && m.msgLen > 0));
    }

    @Test
    public void emotionPreviewHoldsThePanelsPages() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("emotions", Context.MODE_PRIVATE).edit()
                .putString("collected_u-1002", "[\"f-emo-7\"]").commit();
        ChatActivity chat = openLoadedChat();
        RecyclerView grid = emotionGrid(chat);
        MotionEvent down = pressFirstCell(grid);
        float x = down.getX();
        float y = down.getY();
        long now = down.getDownTime();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // while the preview shows, a swipe does not reach the pages
        View pages = chat.findViewById(R.id.epp_emotion);
        assertFalse(pages.onTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_DOWN, x, y, 0)));
        grid.onTouchEvent(MotionEvent.obtain(now, now + 1100, MotionEvent.ACTION_UP, x, y, 0));
        assertTrue(pages.onTouchEvent(MotionEvent.obtain(now, now + 1200, MotionEvent.ACTION_DOWN, x, y, 0)));
    }
}

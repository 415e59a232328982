package app.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornemex.eas.eclite.message.GroupIdUtils;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.chatfile.ui.GroupFileMainActivity;
import com.galvonex.im.chat.view.CusRecyclerView;
import com.galvonex.web.ui.WebActivity;
import com.yhej.yzj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import chat.message.ChatComponents;
import chat.message.VoicePlayer;
import gb.VoicePlayManager;

import indicator.ClickableTextSpan;
import server.StandInServer;
import testing.OpenEndpoint;

/**
 * Rows of the chat message list: a text message opens a link it holds (asking first when the link
 * leads off the app's server), and a file message from a group folder finds where the file is now.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatMessageRowsTest {

    private StandInServer server;
    private Activity activity;
    private ChatMessageList list;

    @Before
    public void setUp() throws Exception {
        server = OpenEndpoint.standIn();
        OpenEndpoint.signIn("13800000002", "south-2024");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        CusRecyclerView recycler = new CusRecyclerView(activity);
        recycler.setId(R.id.recyclerView);
        LinearLayout root = new LinearLayout(activity);
        root.addView(recycler, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1200));
        activity.setContentView(root);
        Group group = new Group();
        group.groupId = "g-2001";
        group.groupType = 2;
        group.status = Group.STATUS_ENABLE;
        list = new ChatMessageList(activity, "g-2001", null, null, null, group, false, null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void show(RecMessageItem item) {
        item.groupId = "g-2001";
        item.sendTime = "2026-12-16 09:30:00";
        list.setMessages(Arrays.asList(item));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void linkInTextMessageOpensAfterConfirming() {
        RecMessageItem text = new RecMessageItem();
        text.msgId = "m-text";
        text.msgType = 2;
        text.content = "Docs at www.example.com/a";
        show(text);

        TextView content = activity.findViewById(R.id.chatting_msg_item_tv_content);
        assertEquals(text.content, content.getText().toString());
        Spanned spanned = (Spanned) content.getText();
        ClickableTextSpan[] links = spanned.getSpans(8, 9, ClickableTextSpan.class);
        links[0].onClick(content);
        shadowOf(Looper.getMainLooper()).idle();

        // off the server's host: the resolved link is shown and only confirming opens it
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("http://www.example.com/a", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        // the resolved link, as the dialog showed it
        assertEquals("http://www.example.com/a", opened.getStringExtra(WebActivity.EXTRA_URL));
    }

    @Test
    public void movedFolderFileLeadsToItsNewFolder() throws Exception {
        RecMessageItem file = new RecMessageItem();
        file.msgId = "m-file";
        file.msgType = 8;
        file.paramJson = "{\"fileId\":\"f-2001-2\",\"name\":\"Price list.pdf\",\"folderId\":\"fold-9\",\"folderName\":\"Prices\"}";
        show(file);

        TextView folder = activity.findViewById(R.id.extra_text);
        assertEquals("Prices", folder.getText().toString());
        folder.performClick();

        // the server keeps the file in the root now, so the user is asked to go there
        String moved = activity.getString(R.string.file_has_moved, "Price list.pdf", activity.getString(R.string.root_foler));
        OpenEndpoint.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && moved.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(GroupFileMainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tappedVoicePlaysThenTheNextUnheardOne() throws Exception {
        RecMessageItem first = voice("m-voice-1");
        RecMessageItem text = new RecMessageItem();
        text.msgId = "m-text";
        text.msgType = 2;
        RecMessageItem next = voice("m-voice-2");
        // a list without rows: only the messages matter here
        ChatMessageList voices = new ChatMessageList(activity);
        voices.messages.addAll(Arrays.asList(first, text, next));
        ChatComponents components = new ChatComponents();
        components.activity = activity;
        components.chatList = voices;
        VoicePlayer player = new VoicePlayer("chat", "g-2001", components);
        View row = new View(activity);
        row.setTag(first);

        player.onClick(row);
        // playing: the tapped voice is heard (prepared), the next one not yet
        assertEquals(4, first.status);
        assertEquals(0, next.status);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, first.status);
        assertEquals(4, next.status);
        VoicePlayManager.stop();
    }

    /** An unheard voice message whose file is already stored. */
    private static RecMessageItem voice(String msgId) throws Exception {
        RecMessageItem item = new RecMessageItem();
        item.msgId = msgId;
        item.msgType = 3;
        File file = new File(GroupIdUtils.getVoicePath(msgId));
        file.getParentFile().mkdirs();
        file.createNewFile();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(500, 0));
        return item;
    }
}

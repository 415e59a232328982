package com.galvonex.im.forward.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.melvenix.android.network.exception.AbsException;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.yhej.yzj.R;

import java.util.ArrayList;
import java.util.List;

import async.AsyncExecutor;
import common.FileProviderUtils;
import config.ImageCompressConfig;
import database.DatabaseManager;
import db.ActivityIntentTools;

/**
 * Picks the chat to forward or share to, from the chats stored on the device. What is sent comes
 * with the intent: one item ("ShareMsg"), messages of the chat "shareMergeMsgGroupId" merged into
 * one ("ShareMergeMsgs"), items sent one by one ("BundleShareManyMsgAlone"), or a text or image
 * shared with ACTION_SEND (EXTRA_TEXT, EXTRA_STREAM); a light app's share ("is_from_light_app")
 * goes on to the share choice for the chat picked. External chats are offered unless
 * "intent_extra_extfriend" is false. After a send the chat opens, unless
 * "not_finish_itself" is set: then the screen only ends with RESULT_OK for its caller.
 */
public class ForwardingSelectActivity extends AppCompatActivity {

    private final List<Group> groups = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_forwarding_select);
        setTitle(R.string.forwarding_select_title);
        TextView warningView = (TextView) findViewById(R.id.tv_forwarding_select_warning);
        warningView.setVisibility(getIntent().getBooleanExtra("is_show_forward_warning", false)
                ? View.VISIBLE : View.GONE);
        emptyView = (TextView) findViewById(R.id.tv_forwarding_select_empty);
        ListView listView = (ListView) findViewById(R.id.lv_forwarding_select);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> sendTo(groups.get(position)));
        load();
    }

    private void load() {
        AsyncExecutor.execute(null, new AsyncExecutor.AsyncCallback<Object>() {
            private final List<Group> result = new ArrayList<>();

            @Override
            public void doInBackground(Object data) throws AbsException {
                SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
                database.execSQL(Cache.CREATE_GROUP_TABLE);
                List<String> ids = new ArrayList<>();
                Cursor cursor = database.query(Cache.GROUP_TABLE, new String[]{"groupId"}, null, null,
                        null, null, "rowid DESC");
                try {
                    while (cursor.moveToNext()) {
                        ids.add(cursor.getString(0));
                    }
                } finally {
                    cursor.close();
                }
                boolean extAllowed = getIntent().getBooleanExtra("intent_extra_extfriend", true);
                for (String groupId : ids) {
                    Group group = Cache.loadGroup(groupId);
                    if (group != null && (extAllowed || !group.isExtGroup())) {
                        result.add(group);
                    }
                }
            }

            @Override
            public void onSuccess(Object data) {
                if (isFinishing()) {
                    return;
                }
                groups.clear();
                groups.addAll(result);
                List<String> names = new ArrayList<>();
                for (Group group : groups) {
                    names.add(TextUtils.isEmpty(group.groupName) ? group.groupId : group.groupName);
                }
                adapter.clear();
                adapter.addAll(names);
                emptyView.setVisibility(groups.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void sendTo(Group group) {
        if (group.paticipant == null) {
            group.paticipant = new ArrayList<>();
        }
        Intent intent = getIntent();
        if (intent.getBooleanExtra("is_from_light_app", false)) {
            ActivityIntentTools.openShareChoiceDialog(this, group);
            return;
        }
        boolean justSend = intent.getBooleanExtra("not_finish_itself", false);
        SendMessageItem item = (SendMessageItem) intent.getSerializableExtra("ShareMsg");
        if (item == null) {
            item = fromSendAction(this, intent);
        }
        if (item != null) {
            ActivityIntentTools.sendItemToGroup(this, item, group, justSend);
            return;
        }
        List<SendMessageItem> merged = (List<SendMessageItem>) intent.getSerializableExtra("ShareMergeMsgs");
        if (merged != null) {
            ActivityIntentTools.sendForwardMessages(this, null, group, merged, intent.getStringExtra("shareMergeMsgGroupId"),
                    intent.getStringExtra("ShareMergeMsgGroupName"), intent.getIntExtra("shareMergeMsgGroupType", 0), justSend);
            return;
        }
        List<SendMessageItem> items = (List<SendMessageItem>) intent.getSerializableExtra("BundleShareManyMsgAlone");
        if (items != null) {
            for (SendMessageItem one : items) {
                ActivityIntentTools.sendItemToGroup(this, one, group, true);
            }
        }
    }

    /** A text (msgType 2) or an image file (msgType 4) shared through ACTION_SEND, else null. */
    private static SendMessageItem fromSendAction(Context context, Intent intent) {
        if (!Intent.ACTION_SEND.equals(intent.getAction())) {
            return null;
        }
        SendMessageItem item = new SendMessageItem();
        String text = intent.getStringExtra(Intent.EXTRA_TEXT);
        Uri stream = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (!TextUtils.isEmpty(text)) {
            item.msgType = 2;
            item.content = text;
        } else if (stream != null && stream.getPath() != null) {
            item.msgType = 4;
            item.localPath = FileProviderUtils.getFilePath(context, stream, ImageCompressConfig.CACHE_PATH);
        } else {
            return null;
        }
        return item;
    }
}

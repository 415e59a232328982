package com.galvonex.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.melvenix.android.dailog.MessageLongClickMenu;
import com.melvenix.android.ui.SwipeBackActivity;
import com.yhej.yzj.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The reply thread of one chat message: the message the replies start from, in a list whose rows
 * open the quick long-press menu. "Back to message" returns its id to the chat as
 * "go_back_to_msg_id".
 */
public class SubjectRepliesActivity extends SwipeBackActivity {

    private static final String EXTRA_TOPIC_ID = "topicId";
    private static final String EXTRA_REPLY_ID = "replyId";

    private final List<RecMessageItem> messages = new ArrayList<>();
    private final Set<String> selectedMsgIds = new HashSet<>();
    private ArrayAdapter<RecMessageItem> adapter;
    private MessageLongClickMenu longClickMenu;

    /** topicId is the chat's group id, replyId the id of the message the replies start from. */
    public static Intent createIntent(Context context, String topicId, String replyId) {
        Intent intent = new Intent(context, SubjectRepliesActivity.class);
        intent.putExtra(EXTRA_TOPIC_ID, topicId);
        intent.putExtra(EXTRA_REPLY_ID, replyId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_subject_replies);
        initTitleBar(this);
        final String groupId = getIntent().getStringExtra(EXTRA_TOPIC_ID);
        RecMessageItem root = MsgCacheItem.loadMsg(groupId, getIntent().getStringExtra(EXTRA_REPLY_ID));
        if (root != null) {
            messages.add(root);
        }
        longClickMenu = new MessageLongClickMenu(this);
        longClickMenu.setGroup(Cache.getGroup(groupId));
        adapter = new ArrayAdapter<RecMessageItem>(this, R.layout.item_subject_reply, R.id.tv_content, messages) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                RecMessageItem item = getItem(position);
                view.setText(item.content);
                view.setSelected(selectedMsgIds.contains(item.msgId));
                return view;
            }
        };
        ListView listView = (ListView) findViewById(R.id.subject_replies_list);
        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                longClickMenu.setPosition(position);
                longClickMenu.setMessage(messages.get(position));
                longClickMenu.showQuickMenu(view);
                return true;
            }
        });
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setTopTitle(R.string.subject_replies_title);
    }

    /** Selects the message, or clears its selection when it is selected. */
    public void selectMessage(RecMessageItem message) {
        if (!selectedMsgIds.remove(message.msgId)) {
            selectedMsgIds.add(message.msgId);
        }
        adapter.notifyDataSetChanged();
    }

    /** Closes the thread and has the chat scroll to the message. */
    public void backToMessage(RecMessageItem message) {
        Intent data = new Intent();
        data.putExtra("go_back_to_msg_id", message.msgId);
        setResult(RESULT_OK, data);
        finish();
    }
}

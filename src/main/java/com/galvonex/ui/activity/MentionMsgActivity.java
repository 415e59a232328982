/*
 * Shows the mention messages passed in the "mentionMsgs" extra and returns the tapped one's msgId
 * with RESULT_OK. onCreate loads the list before initRecyclerView, because the adapter is built
 * with that list. finish is overridden, so every close, including the one after a tap, uses the
 * top-to-bottom transition.
 */
package com.galvonex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.yhej.yzj.R;
import com.galvonex.ui.adapter.MentionMsgAdapter;

import java.util.ArrayList;
import java.util.List;

public class MentionMsgActivity extends SwipeBackActivity {

    private RecyclerView recyclerView;
    private List<RecMessageItem> mentionMsgs;
    private MentionMsgAdapter adapter;

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MentionMsgAdapter(this, mentionMsgs);
        recyclerView.setAdapter(adapter);
        adapter.setOnMentionMsgClickListener(new MentionMsgAdapter.OnMentionMsgClickListener() {
            @Override
            public void onMentionMsgClick(View v, RecMessageItem messageItem) {
                Intent intent = new Intent();
                // The caller gets only the message id, under "msgId".
                intent.putExtra("msgId", messageItem.msgId);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // The title is blanked and the left button shows the ext_242 text instead of a back arrow.
        topBar.setTopTitle("");
        topBar.setLeftBtnText(getString(R.string.ext_242));
        topBar.setTopLeftClickListener(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mention_msg);
        initActionBar(this);
        loadMentionMsgs();
        initRecyclerView();
    }

    private void loadMentionMsgs() {
        // A missing extra leaves the list null; an extra that is not an ArrayList throws
        // ClassCastException on this cast.
        mentionMsgs = (ArrayList<RecMessageItem>) getIntent().getSerializableExtra("mentionMsgs");
    }

    /**
     * Routing through finishWithTransition makes every finish call, including setResult paths,
     * slide out with these animations.
     */
    @Override
    public void finish() {
        super.finishWithTransition(R.anim.top_to_bottom_in, R.anim.top_to_bottom_out);
    }

}

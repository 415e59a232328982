/*
 * Shows the messages inside a merged forward. start puts mergeId and title into the intent, and
 * onCreate reads them before building the title bar. A background task then runs MergeMsgRequest
 * through NetworkExecutor. On success the ListView gets a MergeMsgAdapter over the returned
 * records; a failure or a non-ok response shows a toast. The task id is kept so onDestroy can
 * cancel it, and audio playback stops on pause and destroy.
 */
package com.dornemex.eas.eclite.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import adapters.MergeMsgAdapter;

import async.AsyncExecutor;

import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.dornemex.eas.eclite.message.MergeMsgRequest;
import com.dornemex.eas.eclite.message.MergeMsgResponse;
import com.dornemex.eas.eclite.support.net.NetworkExecutor;
import com.yhej.yzj.R;
import com.galvonex.utils.ChatBackgroundUtils;

import db.ActivityUtils;
import db.ToastUtils;

import playback.PlaybackController;

/**
 * 消息合并转发后的聊天记录显示页面
 */
public class MergeMsgChatRecordActivity extends SwipeBackActivity {
    protected MergeMsgAdapter chatRecordAdapter;
    private ListView listView;
    private RelativeLayout chatLayout;
    private String title = "";
    private String mergeId;
    /**
     * -1 until fetchChatRecords stores the id returned by AsyncExecutor.execute; onDestroy cancels
     * by this id.
     */
    private int requestId = -1;

    /** Opens the chat record mergeId under title; flags are added to the intent. */
    public static void start(Activity activity, String mergeId, String title, int flags) {
        Intent intent = new Intent(activity, MergeMsgChatRecordActivity.class);
        intent.putExtra("mergeId", mergeId);
        intent.putExtra("title", title);
        intent.addFlags(flags);
        activity.startActivity(intent);
    }

    private void initViews() {
        // title must be read before initTitleBar, because setupTitleBar sets it as the top title.
        title = getIntent().getStringExtra("title");
        mergeId = getIntent().getStringExtra("mergeId");
        initTitleBar(this);
        listView = (ListView) findViewById(R.id.common_listView);
        chatLayout = (RelativeLayout) findViewById(R.id.chat_lay);

        ChatBackgroundUtils.apply(this, chatLayout);
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setTopTitle(title);
        titleBar.getTopRightBtn().setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.merge_msg_chat_record_activity);
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AsyncExecutor.getInstance().getTaskManager().cancel(requestId, true);
        // Playback is stopped on both pause and destroy, so audio from a record does not continue
        // once the screen is left.
        PlaybackController.stop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PlaybackController.stop();
    }

    private void initData() {
        fetchChatRecords();
    }

    private void fetchChatRecords() {
        requestId = AsyncExecutor.execute(null, new AsyncExecutor.AsyncCallback<String>() {
            // Kept on the callback so onSuccess can read what doInBackground filled. It stays null
            // if doInBackground fails before the request is built.
            MergeMsgResponse response = null;

            @Override
            public void doInBackground(String object) throws AbsException {
                MergeMsgRequest request = new MergeMsgRequest();
                request.mergeId = mergeId;

                NetworkExecutor.execute(request, response = new MergeMsgResponse());
            }

            @Override
            public void onSuccess(String object) {
                // Drops the result if the screen has already finished by the time the request
                // returns.
                if (ActivityUtils.isFinished(MergeMsgChatRecordActivity.this)) {
                    return;
                }
                // A response that is not ok gets the same toast as a failed request.
                if (response != null && response.isOk()) {
                    chatRecordAdapter = new MergeMsgAdapter(MergeMsgChatRecordActivity.this, response.records);
                    listView.setAdapter(chatRecordAdapter);
                } else {
                    ToastUtils.show(MergeMsgChatRecordActivity.this, getString(R.string.toast_69));
                }
            }

            @Override
            public void onFail(String object, AbsException exception) {
                ToastUtils.show(MergeMsgChatRecordActivity.this, getString(R.string.toast_69));
            }
        });

    }
}

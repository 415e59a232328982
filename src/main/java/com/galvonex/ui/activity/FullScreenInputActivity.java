/*
 * A full-screen composer for a chat message, with two modes taken from the "mode" extra. Mode 0
 * writes a reply or new message and hands its text, mark blocks and quoted message back to the
 * caller through setResult; mode 1 edits a sent message and posts the change to the server.
 * onCreate reads the extras, or the saved state after recreation, and attaches the text watchers;
 * in reply mode it loads a stored draft and the group's name-to-user-id map on a background
 * executor. The markBlocks list is shared: MarkBlockHelper's watcher reads and replaces it through
 * the MarkBlockHost methods, and drafts, saved state, results and edit requests all carry it. Each
 * close path goes through closeInput, which saves the draft in reply mode before calling
 * resetThrottle.
 */
package com.galvonex.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import logging.Logger;

import com.melvenix.android.dao.XTMessageDataHelper;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.yhej.yzj.R;
import com.galvonex.group.at.AtMemberActivity;
import com.galvonex.im.MarkBlock;
import com.galvonex.im.MarkBlockHelper;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.JSONRequest;
import com.galvonex.utils.AtMentionUtils;
import com.galvonex.utils.JsonUtils;

import db.LoadingDialogManager;
import db.ToastUtils;

import executor.AsyncExecutors;

import screen.ScreenUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FullScreenInputActivity extends ChatSlideUpDownActivity implements MarkBlockHelper.MarkBlockHost {

    /**
     * Builds the reply-mode intent. It sets no "mode" extra, so onCreate falls back to mode 0; the
     * @ feature turns on only when groupType is Group.TYPE_MULTI.
     */
    public static Intent createIntent(Context context,
                                           String groupId, int groupType, boolean canAtAll,
                                           String mDraftText, ArrayList<MarkBlock> mDraftMarkList, SendMessageItem messageToReply) {
        Intent intent = new Intent(context, FullScreenInputActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("groupType", groupType);
        intent.putExtra("canAtAll", canAtAll);
        intent.putExtra("content", mDraftText);
        intent.putParcelableArrayListExtra("markBlocks",  mDraftMarkList);
        intent.putExtra("replySendMessage",  messageToReply);
        return intent;
    }

    /**
     * Builds the edit-mode intent. Its "content" extra is also the baseline that sendEdit compares
     * against, so an unchanged text closes the screen without a request.
     */
    public static Intent createEditIntent(Context context, String groupId, String msgId, String content, ArrayList<MarkBlock> markBlocks) {
        Intent intent = new Intent(context, FullScreenInputActivity.class);
        intent.putExtra("mode", 1);
        intent.putExtra("groupId", groupId);
        intent.putExtra("msgId", msgId);
        intent.putExtra("content", content);
        intent.putParcelableArrayListExtra("markBlocks",  markBlocks);
        return intent;
    }

    /**
     * 0 is reply and 1 is edit; with any other value onClickSend does nothing.
     */
    private int mode;
    private SendMessageItem replyMessage;
    private List<MarkBlock> markBlocks;

    private String groupId;
    private String msgId;
    private int groupType;
    private boolean canAtAll;
    /**
     * True only in reply mode inside a multi-person group; it decides whether the @ button shows
     * and whether typing "@" opens the member picker.
     */
    private boolean atEnabled;

    /**
     * Opens the member picker with request code 1, the code that onActivityResult handles; in
     * other group types the tap is ignored.
     */
    public void onClickAt(View view) {
        if (groupType == Group.TYPE_MULTI) {
            Intent intent = AtMemberActivity.createIntent(FullScreenInputActivity.this, groupId);
            startActivityForResult(intent, 1);
        }
    }

    public void onClickClose(View view) {
        // When the keyboard is up it is hidden first, and closeInput runs 100 ms later so the
        // keyboard can go before the close starts.
        if (isKeyboardShown) {
            hideKeyboard();
            new Handler().postDelayed(this::closeInput, 100);
        } else {
            closeInput();
        }
    }

    public void onClickSend(View view) {
        if (mode == 0) {
            sendReply();
        } else if (mode == 1) {
            sendEdit();
        }
    }

    private TextView sendButton;
    private List<PersonDetail> atMembers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int statusBarHeight = ScreenUtils.getStatusBarHeight(this);
        // The top margin is the status bar height plus the top window inset, for example 24 + 0 =
        // 24 px when the inset is zero.
        ViewCompat.setOnApplyWindowInsetsListener(contentLayout, (v, insets) -> {
            int topMargin = statusBarHeight + insets.getSystemWindowInsetTop();
            contentLayout.setTopMargin(topMargin);
            return insets;
        });

        mode = getIntent().getIntExtra("mode", 0);
        groupId = getIntent().getStringExtra("groupId");
        msgId = getIntent().getStringExtra("msgId");
        // Edit intents carry no group type, so the default -1 never matches TYPE_MULTI.
        groupType = getIntent().getIntExtra("groupType", -1);
        canAtAll = getIntent().getBooleanExtra("canAtAll", false);
        atEnabled = (mode == 0) && (groupType == Group.TYPE_MULTI);

        String s;
        // On a fresh start the values come from the intent. After recreation the EditText restores
        // its own text, so s stays null, which also skips showDraftText and the draft load below.
        if (savedInstanceState == null) {
            replyMessage = (SendMessageItem) getIntent().getSerializableExtra("replySendMessage");
            s = getIntent().getStringExtra("content");
            markBlocks = getIntent().getParcelableArrayListExtra("markBlocks");
        } else {
            replyMessage = (SendMessageItem) savedInstanceState.getSerializable("replySendMessage");
            s = null;//savedInstanceState已经自动restore到et
            markBlocks = savedInstanceState.getParcelableArrayList("markBlocks");
        }

        //get views
        sendButton = findViewById(R.id.v_send);
        TextView tvTitle = findViewById(R.id.tv_title);
        ImageView ivClose = findViewById(R.id.iv_close);
        View flAt = findViewById(R.id.fl_at);

        //set some widgets' visibling state
        sendButton.setEnabled(false);
        flAt.setVisibility(atEnabled ? View.VISIBLE : View.GONE);

        //edit mode ui
        if (mode == 1) {
            tvTitle.setText(R.string.edit_message);
            ivClose.setImageResource(R.drawable.another_common_close);
            sendButton.setText(R.string.confirm);
        }

        // The guard is registered before the other two watchers, and EditText calls watchers in
        // the order they were added. Its beforeTextChanged can therefore disable them before they
        // see a rejected change.
        if (mode == 1) {
            editText.addTextChangedListener(new AtBlockGuardWatcher());
        }

        atTriggerWatcher = new AtTriggerWatcher();
        editText.addTextChangedListener(atTriggerWatcher);

        // The draft is shown before MarkBlockHelper's watcher is attached, so that watcher never
        // processes the initial text. The @ trigger watcher does see it, and that enables the send
        // button.
        if (savedInstanceState == null && !TextUtils.isEmpty(s)) {
            showDraftText(s, markBlocks);
        }

        editWatcher = MarkBlockHelper.addTextWatcher(editText, this);
        // Loads a stored draft only in reply mode, on a fresh start, with a group id, and when the
        // caller passed no content.
        if (mode == 0//reply
                && savedInstanceState == null//not an accidentally kill
                && !TextUtils.isEmpty(groupId)//有groupId
                && TextUtils.isEmpty(s)) {//入口没有传进content
            AsyncExecutors.getExecutor().submit(this::loadDraftAsync);
        }
        // atParams stays null until this background job finishes, so getNameToUserIdMap returns
        // null until then.
        if (mode == 0 && groupType == Group.TYPE_MULTI && !TextUtils.isEmpty(groupId)) {
            AsyncExecutors.getExecutor().execute(this::loadAtParams);
        }
    }

    @Override
    public Resources getResources2() {
        return getResources();
    }

    private void loadAtParams() {
        atParams = MarkBlockHelper.buildNameToUserIdMap(null, XTMessageDataHelper.queryGroupPersons(groupId), null);
    }

    /**
     * loadDraft returns the draft text at index 0 and the serialized mark blocks at index 1; the
     * UI is updated on the main thread only when the text is non-empty.
     */
    private void loadDraftAsync() {
        String[] draftAndMarks = XTMessageDataHelper.loadDraft(groupId);
        if (!TextUtils.isEmpty(draftAndMarks[0])) {
            runOnUiThread(() -> applyDraftMarks(draftAndMarks));
        }
    }

    private void applyDraftMarks(String[] draftAndMarks) {
        List<MarkBlock> blocks = MarkBlockHelper.parseMarkBlocks(draftAndMarks[1]);
        showDraftText(draftAndMarks[0], blocks);
    }

    /**
     * Saves the draft on every pause in reply mode, so it survives the activity going to the
     * background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if(mode == 0) {
            AsyncExecutors.getExecutor().submit(this::saveDraft);
        }
    }

    private void saveDraft() {
        XTMessageDataHelper.saveDraft(groupId, editText.getText().toString(), markBlocks);
    }

    /**
     * Runs on the executor and posts resetThrottle back to the UI thread only after the draft has
     * been written.
     */
    private void saveDraftAndClose() {
        XTMessageDataHelper.saveDraft(groupId, editText.getText().toString(), markBlocks);
        runOnUiThread(this::resetThrottle);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Detaches MarkBlockHelper's watcher while super puts back the saved text, so that restore
        // does not change the markBlocks already read from the bundle in onCreate.
        editText.removeTextChangedListener(editWatcher);
        super.onRestoreInstanceState(savedInstanceState);
        editText.addTextChangedListener(editWatcher);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Copied into a new ArrayList because putParcelableArrayList requires one, while
        // setMarkBlocks can store any List.
        if (markBlocks != null) {
            outState.putParcelableArrayList("markBlocks", new ArrayList<>(markBlocks));
        }
        if (replyMessage != null) {
            outState.putSerializable("replySendMessage", replyMessage);
        }
    }

    /**
     * Sets the text, replaces the shared markBlocks with the given blocks, and then colours their
     * spans using a different colour in each mode.
     */
    private void showDraftText(String draftText, List<MarkBlock> blocks) {
        ChatActivity.setInputText(editText, draftText);
        markBlocks = blocks; // keep in sync
        MarkBlockHelper.colorMarkBlocks(getResources().getColor(mode == 1 ? R.color.nc5_fc3 : R.color.fc32),
                editText.getText(), blocks);
    }

    /**
     * isClosing, set by onDismissRequested, stops a second close. In reply mode with a group id
     * the draft is saved on the executor first; in every other case resetThrottle runs at once.
     */
    private void closeInput() {
        if (!isClosing) {
            if (mode == 0) {
                if (TextUtils.isEmpty(groupId)) {
                    resetThrottle();
                } else {//存草稿后关闭
                    AsyncExecutors.getExecutor().submit(this::saveDraftAndClose);
                }
            } else {
                resetThrottle();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 comes from both the @ button and a typed "@". The keyboard comes back after 50 ms
        // whether or not a member was picked.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK && data != null) {
                MarkBlockHelper.applyIntentAtMentions(editText, this, data);
            }
            editText.postDelayed(this::showKeyboard, 50);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0, 0 right after finish turns off the exit animation.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDismissRequested() {
        // Marks the screen as closing, so any later closeInput call does nothing.
        isClosing = true;
        hideKeyboard();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_fullscreen_input_real_content;
    }

    @Override
    protected int getEditTextId() {
        return R.id.et;
    }

    private TextWatcher editWatcher;
    private boolean isClosing;

    @Override
    protected void onPostShow() {
        showKeyboard();
    }

    @Override
    public void onSetupWindow() {
        super.onSetupWindow();
    }

    @Override
    public void onBackRequested() {
        closeInput();
    }

    /**
     * Enables the send button whenever the text is non-empty and opens the member picker when a
     * single inserted character starts with "@". The guard watcher switches it off through
     * setDisabled while it undoes a blocked edit.
     */
    class AtTriggerWatcher implements TextWatcher {

        private boolean disabled;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            Logger.log("jamie", String.format(Locale.US, "TW1 bTC, s = %s, start = %d, count = %d, after = %d", s, start, count, after));
            if (disabled) {
                Logger.log("jamie", "TW1 bTC, disabled, return");
                return;
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Logger.log("jamie", String.format(Locale.US, "TW1 oTC, s = %s, start = %d, before = %d, count = %d", s, start, before, count));
            if (disabled) {
                Logger.log("jamie", "TW1 oTC, disabled, return");
                return;
            }
            sendButton.setEnabled(s.length() > 0);
            // Example: typing "@" after "hi " gives start 3 and count 1, and substring(3) starts
            // with "@", so the picker opens; pasting "@bob" gives count 4, so it does not.
            if (count == 1 && s.toString().substring(start).startsWith("@") && atEnabled) {//输入了字符@
                Intent intent = AtMemberActivity.createIntent(FullScreenInputActivity.this, groupId);
                intent.putExtra("isEnterAtByHand", true);
                FullScreenInputActivity.this.startActivityForResult(intent, 1);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            Logger.log("jamie", String.format(Locale.US, "TW1 aTC, s = %s", s));
            if (disabled) {
                Logger.log("jamie", "TW1 aTC, disabled, return");
                return;
            }
            AtMentionUtils.handleTextChange(FullScreenInputActivity.this, s, null);
        }

        public void setDisabled(boolean disabled) {
            this.disabled = disabled;
        }
    }

    //edit mode:at消息的内容整体编辑
    class AtBlockGuardWatcher implements TextWatcher {

        /**
         * True while this watcher writes back the snapshot, so the callbacks that the write-back
         * fires on this watcher return at once.
         */
        private boolean selfCalled;
        private CharSequence pendingText;
        private int savedSelStart;
        private int savedSelEnd;//暂存真正的text和selection

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            Logger.log("jamie", String.format(Locale.US, "AtBlockGuardTW bTC, selfCall = %s, s = %s, start = %d, count = %d, after = %d", selfCalled, s, start, count, after));
            if (selfCalled) {//不是用户输入，return
                Logger.log("jamie", "AtBlockGuardTW bTC is selfCall, return");
                return;
            }
            //检测是否需要预防性修改
            int index = -1;
            // A block covering [getStart, getStart+getLength) overlaps the replaced range [start,
            // start+count). Example: a block at 5 with length 4 covers 5..8. Deleting 2 characters
            // at 7 gives 9 > 7 and 5 < 9, so it is blocked; inserting at 9 with count 0 fails 9 >
            // 9, so it is allowed, while inserting at 6 is blocked.
            if (markBlocks != null && markBlocks.size() > 0) {
                // Sorts the shared list in place, so the first overlap found is the lowest block
                // in MarkBlock's ordering.
                Collections.sort(markBlocks);
                for (int i = 0; i < markBlocks.size(); i++) {
                    MarkBlock mb = markBlocks.get(i);
                    if (mb.getStart() + mb.getLength() > start && mb.getStart() < start + count) {
                        index = i;
                        break;
                    }
                }
            }
            if (index != -1) {//需要预防性修改
                //先停止MarkBlockHelper.TextChangeListener和其他watcher的工作
                if (editWatcher != null) {
                    ((MarkBlockHelper.TextChangeListener) editWatcher).setDisabled(true);
                }
                if (atTriggerWatcher != null) {
                    atTriggerWatcher.setDisabled(true);
                }
                //暂存正确的text和selection
                pendingText = new SpannableStringBuilder(s);
                savedSelStart = editText.getSelectionStart();
                savedSelEnd = editText.getSelectionEnd();
                ToastUtils.showToast(R.string.cannot_edit_at);//toast提示用户
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Logger.log("jamie", String.format(Locale.US, "AtBlockGuardTW oTC, selfCall = %s, s = %s, start = %d, before = %d, count = %d",
                    selfCalled, s, start, before, count));
            if (selfCalled) {//不是用户输入，return
                Logger.log("jamie", "AtBlockGuardTW oTC is selfCall, return");
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            Logger.log("jamie", String.format(Locale.US, "AtBlockGuardTW aTC, selfCall = %s, s = %s", selfCalled, s));
            if (selfCalled) {//自己的修改，return
                Logger.log("jamie", "AtBlockGuardTW aTC is selfCall, return");
                return;
            }
            // The replace below fires this watcher again; the flag makes those nested calls return
            // at once.
            selfCalled = true;
            if (pendingText != null) {
                //用正确的text替换editable中的text
                s.replace(0, s.length(), pendingText);
                // Any exception from setSelection is printed and dropped, so the restored text
                // stays in place.
                try {
                    //设置正确的selection
                    editText.setSelection(savedSelStart, savedSelEnd);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            pendingText = null;
            selfCalled = false;
            // Turns the other watchers back on 10 ms later through a main-thread Handler; this
            // runs after every edit, allowed or not.
            new Handler().postDelayed(this::releaseGuards, 10);
        }

        private void releaseGuards() {
            if (editWatcher != null) {
                ((MarkBlockHelper.TextChangeListener) editWatcher).setDisabled(false);
            }
            if (atTriggerWatcher != null) {
                atTriggerWatcher.setDisabled(false);
            }
        }
    }

    /**
     * These MarkBlockHost callbacks let MarkBlockHelper read and store the pending @ persons and
     * the mark block list held here.
     */
    @Override
    public List<PersonDetail> getPendingAtPersons() {
        return atMembers;
    }

    @Override
    public void setPendingAtPersons(List<PersonDetail> atMembers) {
        this.atMembers = atMembers;
    }

    /**
     * Replaces the shared list that the guard watcher, drafts, saved state and outgoing results
     * all read.
     */
    @Override
    public void setMarkBlocks(List<MarkBlock> markBlocks) {
        this.markBlocks = markBlocks;
    }

    @Override
    public List<MarkBlock> getMarkBlocks() {
        return markBlocks;
    }

    /**
     * Comes from the "canAtAll" extra and is false when the extra is absent.
     */
    @Override
    public boolean isAtAllEnabled() {
        return canAtAll;
    }

    private AtTriggerWatcher atTriggerWatcher;

    /**
     * Empty text does nothing. Otherwise the result intent is set before closing, and the text is
     * cleared so the draft that closeInput saves is empty.
     */
    private void sendReply() {
        if (!TextUtils.isEmpty(editText.getText())) {
            CharSequence s = editText.getText();
            // Example: a text of 2001 characters shows the toast and stays open; one of 2000 goes
            // through.
            if (s.length() > 2000) {
                Toast.makeText(this, R.string.single_text_cannot_exceed_2000_chars, Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("text", s.toString());
            if (markBlocks != null) {
                intent.putParcelableArrayListExtra("markBlocks", new ArrayList<>(markBlocks));
            }
            if (replyMessage != null) {
                intent.putExtra("replySendMessage", replyMessage);
            }
            setResult(RESULT_OK, intent);
            editText.setText("");
            closeInput();
        }
    }

    private Map<String, String> atParams;

    @Override
    public Map<String, String> getNameToUserIdMap() {
        return atParams;
    }

    /**
     * Only the text is compared, so if the text is unchanged the screen closes without sending,
     * even when the mark blocks differ.
     */
    private void sendEdit() {
        String content = editText.getText().toString();
        String oldContent = getIntent().getStringExtra("content");
        if (TextUtils.equals(content, oldContent)) {
            closeInput();
            return;
        }

        JSONObject json = new JSONObject();
        JsonUtils.putObject(json, "groupId", groupId);
        JsonUtils.putObject(json, "msgId", msgId);
        JsonUtils.putObject(json, "cont", content);
        JSONArray jsonArrayMarkList = MarkBlockHelper.toJsonArray(markBlocks);
        // paramDesc is added only when toJsonArray returns a non-null array.
        if(jsonArrayMarkList != null) {
            JsonUtils.putObject(json, "paramDesc", jsonArrayMarkList);
        }
        LoadingDialogManager.getInstance().show(this);
        // The loading dialog is dismissed in both callbacks. A failure shows the server's error
        // and leaves the editor open; a success closes it.
        NetManager.getInstance().sendRequest(new JSONRequest("/xuntong/ecLite/convers/chg/msgEdit.action", json.toString(), new Response.ResponseCallback<String>() {
            @Override
            protected void onFail(NetworkException e) {
                LoadingDialogManager.getInstance().dismiss();
                Toast.makeText(getApplicationContext(), e.getErrorMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void onSuccess(String s) {
                LoadingDialogManager.getInstance().dismiss();
                closeInput();
            }
        }));

    }
}

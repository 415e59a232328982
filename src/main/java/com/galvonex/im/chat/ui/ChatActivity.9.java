package com.galvonex.im.chat.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.core.view.GestureDetectorCompat;

import com.didi.drouter.annotation.Router;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.GifPreviewActivity;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.model.XtMenu;
import com.yhej.yzj.R;
import com.galvonex.im.BaseOperation;
import com.galvonex.im.ChatPageCallback;
import com.galvonex.im.MarkBlockHelper;
import com.galvonex.im.chat.entity.FileMsgEntity;
import com.galvonex.im.chat.mult.MultiSelectHelper;
import com.galvonex.im.chat.view.ChatBannerHelper;
import com.galvonex.request.GetAtMeMsgOfGroupRequest;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.utils.WatermarkUtils;
import com.galvonex.utils.AtMentionUtils;
import com.galvonex.web.ui.LightAppUIHelper;

import db.CollectionHelper;
import db.ActivityUtils;
import db.ResourceUtils;
import db.DensityUtils;
import db.MsgConvertUtils;

import in.FileOpener;
import in.FileLoadHost;
import in.FileLoadView;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import org.json.JSONException;
import org.json.JSONObject;

import chat.view.ChatView;
import contact.view.ChatMenuListener;
import app.chat.ChatMessageList;
import input.ChatInputPanel;
import app.session.ServerEndpoints;
import session.ChatSession;
import app.team.settings.AppPrefs;
import app.team.settings.TeamPrefs;
import app.miniapp.MiniAppRouter;
import msg.MsgCheckboxUtils;
import executor.AsyncExecutors;

@Router(uri = "cloudhub://chat/activity")
public class ChatActivity extends SwipeBackActivity implements ChatView, ChatMenuListener, MarkBlockHelper.MarkBlockHost,
        ChatPageCallback, BaseOperation, FileOpener,
        FileLoadHost {
    public String groupId;
    public Group currentGroup;
    public String chatId;
    public List<RecMessageItem> messages;
    public ChatMessageList messageAdapter;
    public int groupUnreadCount = 0;
    String toUserId;
    PersonDetail personDetail;
    String publicId;
    private String replyTime;
    private String groupName;
    private boolean finishWithResult = false;
    private boolean isInitialized = false;
    private boolean forwardMode = false;
    private String endTime;
    private LinearLayout multiSelectBar;
    private FrameLayout deleteLayout;
    private FrameLayout mergeLayout;
    private FrameLayout collectionLayout;
    private FrameLayout editBar;
    private ChatInputPanel inputBar3;
    private FrameLayout quoteContainer;
    private RelativeLayout bottomTagLayout;
    private LinearLayout bannerLayout;
    private ViewGroup contentContainer;
    private TextView inputBar;
    private boolean hasAtMe;
    private List<GetAtMeMsgOfGroupRequest.AtMeMsg> atMeMessages;
    private String jumpMsgId;
    private TextView hintText;
    private ObjectAnimator hintAnimator;
    private ChatBannerHelper bannerHelper = new ChatBannerHelper(this);

    public void enterMultiSelectMode() {
        // When input is disabled, the bottom bar and its shadow are shown only while multi-select
        // is active and hidden again on exit.
        if (isInputDisabled(currentGroup)) {
            findViewById(R.id.xt_chat_ll_bottom).setVisibility(View.VISIBLE);
            findViewById(R.id.xt_chat_ll_bottom_shadow).setVisibility(View.VISIBLE);
        }

        bannerLayout.setVisibility(View.GONE);
        bottomTagLayout.setVisibility(View.GONE);
        quoteContainer.setVisibility(View.GONE);
        multiSelectBar.setVisibility(View.VISIBLE);
        mergeLayout.setVisibility(View.VISIBLE);
        View view = findViewById(R.id.multi_sel_cancel_container);
        view.setVisibility(View.VISIBLE);
        TextView textView = view.findViewById(R.id.tv_multi_sel_cancel);
        textView.setOnClickListener(view1 -> clearReply(view1));
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.dialog_enter);
        multiSelectBar.startAnimation(anim);
        bannerHelper.resume();
        multiSelectHelper.show();
    }

    @Override
    public void showDialog(String message) {
        String title = groupName;

        Dialog dialog = DialogUtils.showDialog(this, title,
                message,
                getString(R.string.i_know_tips),
                new MyDialogBase.DialogClickListener() {
                    @Override
                    public void onClick(View btn) {
                    }
                }, true, true);
        if (dialog != null) {
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Only the first ACTION_DOWN of back dismisses the dialog; auto-repeat events
                    // are ignored. Returning false leaves normal key handling in place.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                            dialog.dismiss();
                        }
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public boolean isAtAllEnabled() {
        return currentGroup != null && currentGroup.groupType == 2 && (currentGroup.isGroupManagerIsMe() || !currentGroup.isOnlyManagerCanAtAll());
    }

    public void openImagePreview(final RecMessageItem message, final String filePath) {
        if (message == null) {
            return;
        }

        if (message instanceof FileMsgEntity && message.isOriginalEmoji()) {
            GifPreviewActivity.start(this, MsgConvertUtils.toPreviewInfo(message));
            return;
        }

        // The cache queries run off the main thread. Only starting the preview activity is posted
        // back to the UI thread.
        AsyncExecutors.get().submit(new Runnable() {
            @Override
            public void run() {
                List<RecMessageItem> data = new ArrayList<RecMessageItem>();

                List<RecMessageItem> l = null;
                List<RecMessageItem> r = null;
                if (!TextUtils.isEmpty(message.groupId) && !TextUtils.isEmpty(message.sendTime)) {
                    // At most 24 earlier and 25 later image messages are loaded around the tapped
                    // one, so data holds up to 24 + 1 + 25 = 50 items. If groupId or sendTime is
                    // empty, only the tapped message is previewed.
                    l = MsgCacheItem.queryImageMsgsBeforeTime(message.groupId, message.sendTime, 24);
                    r = MsgCacheItem.queryImageMsgsAfterTime(message.groupId, message.sendTime, 25);
                }

                if (l != null) {
                    // The earlier list is reversed before it goes in front of the tapped message,
                    // so its order is the opposite of what the query returned.
                    Collections.reverse(l);
                    data.addAll(l);
                }
                data.add(message);

                if (r != null) {
                    data.addAll(r);
                }

                final ArrayList imageInfos = new ArrayList<>();
                final int position = collectImageInfos(message.msgId, filePath, data, imageInfos);
                // A position of -1 means the tapped message yielded no preview entry, and nothing
                // is opened.
                if (position != -1) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MultiImagesFrameActivity.start(ChatActivity.this, publicId, imageInfos, position, false, groupId);
                        }
                    });
                }
            }
        });
    }

    public void resendMessage(RecMessageItem originMessage) {
        String oriPath = "";
        boolean sendOriginImg = false;
        SendMessageItem sendItem = SendMessageItem.changeFromRecMessageItem(originMessage);
        if (null == sendItem) {
            return;
        }
        int msgType = originMessage.msgType;
        boolean isImageFile = false;
        // Type 4 is always treated as an image. Type 8 counts as one only when param parses and
        // its "ftype" is 1; a malformed or missing param leaves ftype at -1.
        if (msgType == 4) {
            isImageFile = true;
        } else if (msgType == 8) {
            if (!TextUtils.isEmpty(sendItem.param)) {
                int ftype = -1;
                try {
                    JSONObject ob = new JSONObject(sendItem.param);
                    ftype = ob.optInt("ftype", -1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (ftype == 1) {
                    isImageFile = true;
                }
            }
        }
        // The param fallback runs only for an image whose local file is gone. optString runs
        // before getBoolean, so a param without "sendOriginImg" still sets oriPath, the
        // JSONException is caught, and sendOriginImg stays false.
        if (isImageFile && (TextUtils.isEmpty(sendItem.localPath) || !new File(sendItem.localPath).exists())) {
            try {
                if (!TextUtils.isEmpty(sendItem.param)) {
                    JSONObject ob = new JSONObject(sendItem.param);
                    oriPath = ob.optString("oriPath");
                    sendOriginImg = ob.getBoolean("sendOriginImg");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // A non-empty oriPath re-uploads the file under the old msgId. Otherwise the item is
        // resent with groupId and toUserId overwritten by this chat's values.
        if (!TextUtils.isEmpty(oriPath)) {
            submitLocalFile(oriPath, sendOriginImg, sendItem.msgId);
        } else {
            sendItem.groupId = groupId;
            sendItem.toUserId = toUserId;
            sendChatMessage(sendItem, true);
        }
    }

    public void showBottomTag() {
        if (isInitialized) {
            addReceivedMessage(null);
        }
        bottomTagLayout.setVisibility(View.VISIBLE);

        dismissAnnouncementPopup();

        // Load the animation
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.chat_bottom_tag_show);
        bottomTagLayout.startAnimation(anim);

        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation anim) {
            }

            @Override
            public void onAnimationRepeat(Animation anim) {
            }

            @Override
            public void onAnimationEnd(Animation anim) {
                bottomTagLayout.clearAnimation();
                bottomTagLayout.setVisibility(View.GONE);
            }
        });
    }

    public void showFullScreenText(String fullText) {
        if (TextUtils.isEmpty(fullText)) {
            return;
        }
        final TextView tv;
        // The container, its click handler and the gesture listener are set up only on the first
        // call. Later calls look the text view up again as tv2, because tv exists only inside this
        // branch.
        if (contentContainer == null) {
            contentContainer = (ViewGroup) findViewById(R.id.full_screen_layout);
            tv = (TextView) contentContainer.findViewById(R.id.full_screen_content);
            contentContainer.setOnClickListener(view -> onFullScreenClick(tv, view));

            GestureDetectorCompat gestureDetectorCompat = new GestureDetectorCompat(this,
                    new GestureDetector.SimpleOnGestureListener() {
                        boolean hasSelection;

                        @Override
                        public boolean onSingleTapUp(MotionEvent e) {
                            // 没有选中文字时，点击任意区域关闭contentContainer
                            if (!hasSelection) {
                                contentContainer.setVisibility(View.GONE);
                            }
                            return false;
                        }

                        @Override
                        public boolean onDown(MotionEvent e) {
                            // down事件时是否已经存在选中文字的状态
                            hasSelection = tv.hasSelection();
                            return false;
                        }
                    });
            tv.setOnTouchListener((view, motionEvent) -> handleTouchEvent(gestureDetectorCompat, view, motionEvent));
        }

        final TextView tv2 = (TextView) contentContainer.findViewById(R.id.full_screen_content);
        final ScrollView sv = (ScrollView) contentContainer.findViewById(R.id.full_screen_scroll_view);

        // The scroll view is reset to the top so each new text starts from its first line.
        sv.scrollTo(0, 0);
        contentContainer.setVisibility(View.VISIBLE);
        // A plain bg1 background with a transparent watermark is used only when both halves hold:
        // watermarking is off, the group is null, or the group is neither safe mode nor a public
        // account and no custom watermark is set; and there is a group or toUserId is empty. A
        // null group with a non-empty toUserId therefore always gets the default watermark on fc6.
        if ((WatermarkUtils.isDisabled() || currentGroup == null
                || (!currentGroup.isSafeMode() && !TeamPrefs.getCustomWatermark() && !currentGroup.isPublicAccount()))
                && (currentGroup != null || TextUtils.isEmpty(toUserId))) {
            contentContainer.setBackgroundColor(getResources().getColor(R.color.bg1));
            WatermarkUtils.applyWatermark(this, contentContainer, "", "", ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.transparent));
        } else {
            contentContainer.setBackgroundColor(getResources().getColor(R.color.fc6));
            WatermarkUtils.applyDefaultWatermark(this, contentContainer);
        }

        tv2.setText(AtMentionUtils.parseContent(MelvenixApplication.getContext(), fullText, (int) tv2.getTextSize(), 0));
    }

    public void refreshMessages2() {
        // Refreshing is skipped once the activity is finishing, for example after a timezone
        // change arrives late.
        if (this.isFinishing()) {
            return;
        }
        messageAdapter.refresh();
    }
    /**
     * show=true swaps the edit, merge and collection bars for the delete bar. The toggle that
     * follows uses reply=false, so forwardMode is reset if this call leaves multi-select.
     */
    public void switchEditMode(RecMessageItem message, boolean show) {
        if (show) {
            editBar.setVisibility(View.GONE);
            mergeLayout.setVisibility(View.GONE);
            collectionLayout.setVisibility(View.GONE);
            deleteLayout.setVisibility(View.VISIBLE);
        } else {
            editBar.setVisibility(View.VISIBLE);
            mergeLayout.setVisibility(View.VISIBLE);
            collectionLayout.setVisibility(View.VISIBLE);
            deleteLayout.setVisibility(View.GONE);
        }
        toggleMultiSelect(message, false);
    }
    public void exitMultiSelectMode() {
        if (isInputDisabled(currentGroup)) {
            findViewById(R.id.xt_chat_ll_bottom).setVisibility(View.GONE);
            findViewById(R.id.xt_chat_ll_bottom_shadow).setVisibility(View.GONE);
        }

        bannerLayout.setVisibility(View.VISIBLE);
        multiSelectBar.setVisibility(View.GONE);
        bottomTagLayout.setVisibility(View.GONE);
        findViewById(R.id.multi_sel_cancel_container).setVisibility(View.GONE);
        bannerHelper.pause();
        multiSelectHelper.hide();
    }
    @Override
    public void showMenu(XtMenu menu, String showTitle) {
        // showTitle goes into the query already encoded, so it is not escaped. If MiniAppRouter
        // cannot open the URI, the menu falls back to the light app.
        String uri = new Uri.Builder()
                .scheme("miniapp")
                .authority(menu.getAppid())
                .encodedQuery(showTitle)
                .toString();
        if (MiniAppRouter.open(this, menu.getAppid(), uri)) {
            return;
        }
        LightAppUIHelper.goToApp(this, menu.getAppid(), menu.getName(), showTitle);
    }

    public void toggleMultiSelect(RecMessageItem message, boolean reply) {
        if (messageAdapter == null) {
            return;
        }

        // isInitialized is the multi-select flag here, flipped on each call, so every call
        // alternates between entering and leaving multi-select. showBottomTag reads the same flag.
        isInitialized = !isInitialized;
        messageAdapter.setMultiSelectMode(isInitialized, message);
        if (isInitialized) {
            enterMultiSelectMode();
        } else {
            // Leaving with reply=true keeps forwardMode as it was.
            if (!reply) {
                forwardMode = false;
            }
            exitMultiSelectMode();
        }
    }

    public void updateTitleIcon() {
        if (isFinishing()) {
            return;
        }

        if (TeamPrefs.isSearchEntryEnabled()) {
            titleBar.setAnnouncementBackgroup(R.drawable.selector_nav_btn_search);
        } else {
            titleBar.setAnnouncementBackgroup(R.drawable.selector_announcement_title);
        }
    }

    /**
     * Weak references keep this map from holding views alive. A lookup returns null both for an
     * unknown path and for a view that has been collected.
     */
    private final Map<String, WeakReference<FileLoadView>> listenerMap = new HashMap<>();

    @Override
    public FileLoadView getFileLoadView(String filePath) {
        WeakReference<FileLoadView> reference = listenerMap.get(filePath);
        if (reference == null) {
            return null;
        }
        return reference.get();
    }

    /**
     * 更新新消息提醒view，
     */
    public void updateNewMsgBadge(int unreadCount, boolean canLoadMore) {

        // A positive count shows the number. With no unread messages but more to load, an empty
        // back-to-bottom button is shown; otherwise the badge is hidden.
        if (unreadCount > 0) {  //有未读消息
            inputBar.setVisibility(View.VISIBLE);
            inputBar.setBackgroundResource(R.drawable.selector_bottom_new_msg);
            inputBar.setText(String.valueOf(unreadCount));
        } else {
            if (canLoadMore) {  //没有未读消息，但是有更多消息
                inputBar.setVisibility(View.VISIBLE);
                inputBar.setBackgroundResource(R.drawable.selector_back_to_bottom);
                inputBar.setText("");
            } else {  //隐藏
                inputBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void finish() {
        // The current group id is cleared on every finish, including the path that sets no result.
        ChatSession.setCurrentGroupId("");
        if (!finishWithResult) {
            super.finish();
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("groupId", groupId);
        intent.putExtra("groupName", groupName);
        intent.putExtra("unreadCount", 0);

        // On the result path messageAdapter must be non-null. The last message id and time are
        // added only when a last message exists.
        RecMessageItem message = messageAdapter.getLastMessage();
        if (message != null) {
            intent.putExtra("lastMessageId", message.msgId);
            intent.putExtra("lastMessageSendTime", message.sendTime);
        }

        setResult(RESULT_OK, intent);
        ActivityUtils.onActivityFinish(this);
        super.finish();
    }

    /**
     * 更新输入框上方的提醒栏
     */
    public void updateHintLabel() {
        // 有未读@时最高优先级
        int unreadMeCount = countUnreadAtMe();
        if (unreadMeCount > 0) {
            if (!hasAtMe) {
                hasAtMe = true;
            }
            // The hint is animated in again only when it is hidden or currently shows a non-@
            // text. The priority order is unread @, then the quick reply jump, then load more,
            // then hide.
            if (hintText.getVisibility() != View.VISIBLE || !hintText.getText().toString().contains("@")) {
                showHintText();
            }
            hintText.setText(getString(R.string.x_at_msgs, unreadMeCount));
            hintText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (atMeMessages == null || messageAdapter == null ||
                            TextUtils.isEmpty(messageAdapter.firstVisibleSendTime)) {
                        return;
                    }
                    // 0: the list is not scrolling
                    if (messageAdapter.recyclerView.getScrollState() == 0) {

                        GetAtMeMsgOfGroupRequest.AtMeMsg atMeMsg = CollectionHelper.findFirst(atMeMessages, new CollectionHelper.Filter<GetAtMeMsgOfGroupRequest.AtMeMsg>() {
                            @Override
                            public boolean accept(GetAtMeMsgOfGroupRequest.AtMeMsg group_aty_at) {
                                // sendTime values are compared as strings, so this finds the first
                                // @-message earlier than the top visible one only while both times
                                // share the same fixed-width format.
                                return group_aty_at != null
                                        && !TextUtils.isEmpty(group_aty_at.sendTime)
                                        && (group_aty_at.sendTime.compareTo(messageAdapter.firstVisibleSendTime) < 0);
                            }
                        });

                        if (atMeMsg != null) {
                            sendTextMessage(atMeMsg.msgId);
                        }
                    }
                }
            });
        } else if (isBetweenMessageTimes()) {
            if (hintText.getVisibility() != View.VISIBLE) {
                showHintText();
            }
            hintText.setText(R.string.has_quick_expr_reply);
            hintText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sendTextMessage(jumpMsgId);
                }
            });
        } else if (canLoadMoreHistory()) {
            if (hintText.getVisibility() != View.VISIBLE) {
                showHintText();
            }
            hintText.setText(getString(R.string.chat_tips_new_unread, groupUnreadCount));
            hintText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean canClickLoadMore = !TextUtils.isEmpty(chatId) && groupUnreadCount > 0 && messageAdapter != null;
                    if (canClickLoadMore && (messageAdapter.recyclerView.getScrollState() == 0)) {
                        // When messages are already held, the jump is handled locally and the
                        // banner is hidden. Otherwise a request is made with chatId.
                        if (messages != null && messages.size() > 0) {
                            hideBanner();
                            messageAdapter.handleJumpData(messages);
                        } else {
                            sendTextMessage(chatId);
                        }
                    }
                }
            });
        } else {
            if (hintText.getVisibility() != View.GONE) {
                if (hintAnimator == null) {
                    // The animator is built once and reused. It slides the hint 100dp to the right
                    // over 100 ms, then hides it and resets translationX to 0 so the next show
                    // starts in place.
                    hintAnimator = ObjectAnimator.ofFloat(hintText, "translationX", 0F, DensityUtils.dp2px(this, 100F)).setDuration(100);
                    hintAnimator.setInterpolator(new AccelerateInterpolator());
                    hintAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            hintText.setVisibility(View.GONE);
                            hintText.setTranslationX(0F);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }

                        @Override
                        public void onAnimationStart(Animator animation) {

                        }
                    });
                }

                // The isRunning check keeps repeated calls from restarting a slide-out that is
                // already in progress.
                if (!hintAnimator.isRunning()) {
                    hintAnimator.start();
                }
            }
        }
    }

    private MultiSelectHelper multiSelectHelper = new MultiSelectHelper(this);

    public void withdrawMessage(RecMessageItem recMessageItem, boolean fixed) {
        if (recMessageItem == null) {
            return;
        }

        // When the message can no longer be withdrawn, only the timeout dialog appears and nothing
        // is sent.
        if (!MsgCheckboxUtils.ifMsgCanWithdraw(recMessageItem, ServerEndpoints.getInstance())) {
            String time = getWithdrawTimeText();
            DialogUtils.showMessageDialog(this, null, getResources().getString(R.string.msg_withdraw_timeout, time), ResourceUtils.getString(R.string.sure), null);
            return;
        }

        // The tip is shown once per "chat_withdraw_tips" key and never for fixed withdrawals. It
        // does not block the send that follows.
        if (!fixed && AppPrefs.shouldShowTip("chat_withdraw_tips")) {
            AppPrefs.setTipShown("chat_withdraw_tips");
            String time = getWithdrawTimeText();
            DialogUtils.showMessageDialog(this, null, getResources().getString(R.string.msg_withdraw_tips, time), ResourceUtils.getString(R.string.sure), null);
        }

        SendMessageItem message = new SendMessageItem();
        message.groupId = groupId;
        message.toUserId = toUserId;
        // A withdrawal is sent as type 9, with the target msgId in param. A fixed withdrawal adds
        // withdrawMsgBy "voice_fix" and uses different content text.
        message.msgType = 9;
        message.content = getString(fixed ? R.string.fix_voice_content : R.string.ext_496);
        final JSONObject json = new JSONObject();
        try {
            json.put("type", "withdrawMsg");
            json.put("withdrawMsgId", recMessageItem.msgId);
            if (fixed) {
                json.put("withdrawMsgBy", "voice_fix");
            }

            message.param = json.toString();
        } catch (JSONException ignored) {
        }
        sendMessageItem(message);
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.getChatTitle().setVisibility(View.VISIBLE);
        titleBar.setTitlebarBackground(getResources().getColor(R.color.fc6));
        updateChatTitle(currentGroup, personDetail, personClickListener);
        titleBar.setRightBtnStatus(View.VISIBLE);
        titleBar.setRightBtnIcon(R.drawable.selector_common_btn_details);
        titleBar.setTopLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The chat closes only when handleChatUriShare returns false.
                if (!handleChatUriShare()) {
                    ChatActivity.this.finish();
                }
            }
        });
        findViewById(R.id.v_fake_titlebar_back_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
    public void sendEmojiMessage(String emoji, String fileId, String emojiName) {
        // emojiName is not checked. A null name produces the content "[null]".
        if (fileId == null || emoji == null) {
            return;
        }

        SendMessageItem mailItem = new SendMessageItem();
        String emojiStr = "[" + emoji + "]";
        // This is not the real file size. It is a random value from 20 × 1024 = 20480 to 24 × 1024
        // = 24576; for example, nextInt returning 3 gives 23552.
        String fileSize = "" + (20 + new Random().nextInt(5)) * 1024;
        // mtime is in seconds, for example 1700000000123 ms becomes "1700000000". The same value
        // is sent as uploadDate.
        String mtime = "" + System.currentTimeMillis() / 1000;

        try {
            mailItem.msgType = 8;

            JSONObject ob = new JSONObject();
            ob.put("name", emojiStr);
            ob.put("ext", "png");
            ob.put("size", fileSize);
            ob.put("file_id", fileId);
            ob.put("mtime", mtime);
            ob.put("emojiType", "original");
            ob.put("ftype", 2);
            ob.put("uploadDate", mtime);
            mailItem.groupId = groupId;
            mailItem.toUserId = toUserId;
            // msgLen is the length of the bracketed emoji, for example "smile" → "[smile]" → 7.
            mailItem.msgLen = Integer.parseInt("" + emojiStr.length());
            mailItem.content = "[" + emojiName + "]";

            mailItem.param = ob.toString();
            sendMessageItem(mailItem);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTimezoneChange() {
        super.onTimezoneChange();
        refreshMessages2();
    }
}

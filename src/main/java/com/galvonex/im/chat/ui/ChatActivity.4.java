package com.galvonex.im.chat.ui;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import logging.Logger;

import com.didi.drouter.annotation.Router;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.MyFileActivity;
import com.melvenix.android.ui.viewmodel.MessageViewModel;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.model.XtMenu;
import com.dornemex.eas.eclite.ui.PublicInfoActivity;
import com.yhej.yzj.R;
import com.galvonex.delegate.DelegateHelper;
import com.galvonex.euterpelib.VoiceManager;
import com.galvonex.filemanager.bean.FileItem;
import com.galvonex.im.MarkBlock;
import com.galvonex.im.MessageHost;
import com.galvonex.im.chat.mult.MultiSelectHelper;
import com.galvonex.im.chat.view.ChatBannerHelper;
import com.galvonex.im.BaseOperation;
import com.galvonex.im.MarkBlockHelper;
import com.galvonex.im.pin.PinGuideHelper;
import com.galvonex.mediapicker.bean.VideoFile;
import com.galvonex.robot.request.bean.RobotCtoModel;
import com.galvonex.web.miniapp.MiniAppParams;
import db.ActivityIntentTools;
import db.ToastUtils;

import chatevents.FileOpener;
import chatevents.ChatEventListener;
import contact.view.ChatMenuListener;
import chat.view.ChatView;
import im.message.CollectionHelper;
import config.ImageCompressConfig;
import app.session.ServerEndpoints;
import executors.AsyncExecutors;
import app.files.FileOpenHelper;
import chat.input.SendButtonAnimator;
import menupopup.MenuPopup;
import app.chat.ChatMessageList;
import app.miniapp.MiniAppRouter;
import msgcheck.MsgCheckboxUtils;
import im.helper.MsgSelectionUtils;
import prefs.AppPrefs;
import voice.VoiceRecordCallback;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.FilenameUtils;

import oz.n_2;

/**
 * 聊天界面
 */

@Router(uri = "cloudhub://chat/activity")
public class ChatActivity extends SwipeBackActivity implements ChatView, ChatMenuListener,
        MarkBlockHelper.MarkBlockHost,
        MessageHost,
        BaseOperation,
        FileOpener, ChatEventListener {

    public String groupId;
    public Group group;
    private ViewGroup rootLayout;
    String chatTarget;
    PersonDetail personDetail;
    public String chatId;
    List<XtMenu> menuList;
    private String extraKey;
    private String chatKey;

    private LinearLayout multiSelectBar;
    private RelativeLayout bottomTagLayout2;
    private LinearLayout mainMenuLayout;
    private TextView recordButton;
    private TextView hintText;
    TextView recordCountText;
    private StringBuilder logBuilder;
    private SendButtonAnimator inputBar3;
    private VoiceManager voiceManager;
    private VoiceRecordCallback voiceListener;
    MessageViewModel viewModel;
    public ChatMessageList messageAdapter;
    private SendMessageItem pendingMessage;
    private PinGuideHelper pinGuideHelper = new PinGuideHelper(this);
    private boolean finishWithResult = false;
    private boolean appsLoaded = false;
    private ChatBannerHelper bannerHelper = new ChatBannerHelper(this);
    private MultiSelectHelper multiSelectHelper = new MultiSelectHelper(this);

    public List<RecMessageItem> messageList = null;
    private long elapsedTenths = 0L;
    private Timer recordTimer = null;
    private TimerTask recordTimerTask = null;
    private AtomicBoolean isPendingSoftInput = new AtomicBoolean(false);
    private AtomicBoolean cancelRecording = new AtomicBoolean(false);
    private Map<String, MenuPopup> menuPopupMap = new HashMap<>();
    private AudioManager audioManager = null;

    //用来标记：是否是转发模式
    private boolean forwardMode = false;

    /**
     * Shows the record dialog in either the cancel state or the recording state. While recording,
     * the countdown text is visible only when getRecordCountdown(index) is not -1. The volume
     * image follows levels 1 to 6, and any other level leaves the previous image in place.
     */
    private void updateRecordDialog(String strMsg, int index) {
        int soundValue = voiceManager.getVolumeLevel();
        findViewById(R.id.record_dialog).setVisibility(View.VISIBLE);
        if (cancelRecording.get()) {
            findViewById(R.id.recording_container).setVisibility(View.INVISIBLE);
            findViewById(R.id.recording_cancel_container).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.recording_container).setVisibility(View.VISIBLE);
            findViewById(R.id.recording_cancel_container).setVisibility(View.INVISIBLE);
            if (recordCountText == null) {
                recordCountText = (TextView) findViewById(R.id.tv_record_count);
            }
            if (viewModel != null && viewModel.getRecordCountdown(index) != -1) {
                //start to count down
                recordCountText.setVisibility(View.VISIBLE);
                recordCountText.setText(getResources().getString(R.string.record_down_count, viewModel.getRecordCountdown(index)));
            } else {
                //hide count down text
                recordCountText.setVisibility(View.INVISIBLE);
            }
            ImageView iamgeView = (ImageView) findViewById(R.id.recording_amp);
            iamgeView.getLayoutParams();
            switch (soundValue) {
                case 1:
                    iamgeView.setImageResource(R.drawable.message_tip_volume_1);
                    break;
                case 2:
                    iamgeView.setImageResource(R.drawable.message_tip_volume_2);
                    break;
                case 3:
                    iamgeView.setImageResource(R.drawable.message_tip_volume_3);
                    break;
                case 4:
                    iamgeView.setImageResource(R.drawable.message_tip_volume_4);
                    break;
                case 5:
                    iamgeView.setImageResource(R.drawable.message_tip_volume_5);
                    break;
                case 6:
                    iamgeView.setImageResource(R.drawable.message_tip_volume_6);
                    break;
                default:
                    break;
            }
        }
    }

    private void openPersonInfo(PersonDetail person) {
        // Opens nothing when the person's hasOpened is negative.
        if (person != null && person.hasOpened < 0) {
            return;
        }
        Intent intent2Detail = new Intent();
        intent2Detail.setClass(this, PublicInfoActivity.class);
        if (person != null) {
            intent2Detail.putExtra("userId", person.id);
            intent2Detail.putExtra("header", person);
        } else if (group != null && group.paticipantIds != null && !group.paticipantIds.isEmpty()) {
            String id = group.paticipantIds.get(0);
            intent2Detail.putExtra("userId", id);
        }
        intent2Detail.putExtra("isFromChat", true);
        if (this.group != null) {
            intent2Detail.putExtra("groupId", group.groupId);
        }

        startActivityForResult(intent2Detail, 3);
        overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
    }

    /**
     * Opens the group robot page only for a non-empty robotId. A softDel other than 0 means the
     * robot was removed, and only a toast is shown. Without a group, the name defaults to empty
     * and admin to false.
     */
    public static void openRobotMiniApp(Activity ct, RobotCtoModel robotCtoModel, String chatGroupId, Group chatGroup) {
        if (robotCtoModel != null && !TextUtils.isEmpty(robotCtoModel.robotId)) {
            if (robotCtoModel.softDel == 0) {
                String chatGroupName = "";
                boolean chatGroupAdmin = false;
                if (chatGroup != null) {
                    chatGroupName = TextUtils.isEmpty(chatGroup.groupName) ? "" : chatGroup.groupName;
                    chatGroupAdmin = chatGroup.isGroupManagerIsMe();
                }

                // appendQueryParameter encodes each value, so a group name with spaces or "&"
                // stays one parameter.
                String url = Uri.parse("miniapp://imbu/group/robot.html")
                        .buildUpon()
                        .appendQueryParameter("groupId", chatGroupId)
                        .appendQueryParameter("groupName", chatGroupName)
                        .appendQueryParameter("groupAdmin", String.valueOf(chatGroupAdmin))
                        .appendQueryParameter("redirectToDetail", "true")
                        .appendQueryParameter("robotId", robotCtoModel.robotId)
                        .build()
                        .toString();
                Logger.debug("ferris", url);
                MiniAppRouter.startMiniAppFromBuilder(ct, new MiniAppParams.Builder()
                        .setAppId("imbu")
                        .setUrl(url)
                        .setAnimationType("2"));
            } else {
                Toast.makeText(ct, R.string.group_robot_robot_is_removed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /*
        收藏选中的消息
    */
    private void collectMessages(List<RecMessageItem> selectedMessageList) {
        // A null or empty selection gets the same warning as a message that cannot be collected.
        if (selectedMessageList == null || selectedMessageList.size() == 0) {
            ToastUtils.showWarning(ChatActivity.this, getString(R.string.all_msg_cannot_collection));
            return;
        }
        if (selectedMessageList.size() == 1) {
            RecMessageItem msgItem = selectedMessageList.get(0);
            if (msgItem != null) {
                if (MsgCheckboxUtils.isCanCollection(msgItem)) {
                    CollectionHelper.collectOne(ChatActivity.this, msgItem);
                    //关闭文本多选模式
                    if (multiSelectBar.getVisibility() == View.VISIBLE) {
                        toggleMultiSelect(null, true);
                    }
                } else {
                    ToastUtils.showWarning(ChatActivity.this, getString(R.string.all_msg_cannot_collection));
                }
            }
        } else {

            // Several messages are collected in one call without the per-message check. Channel
            // icon and name fall back to empty when group is null.
            String merId = this.groupId;
            String channelIcon = (this.group != null) ? this.group.headerUrl : "";
            String channelName = (this.group != null) ? this.group.groupName : "";

            CollectionHelper.collectMessages(ChatActivity.this, selectedMessageList, merId, channelIcon, channelName);
        }
        //关闭文本多选模式
        if (multiSelectBar.getVisibility() == View.VISIBLE) {
            toggleMultiSelect(null, true);
        }
    }

    /**
     * Opens the same page as openRobotMiniApp, without the softDel check.
     */
    public static void openRobotDetail(Activity ct, String robotId, String chatGroupId, Group chatGroup) {
        if (TextUtils.isEmpty(robotId)) {
            return;
        }
        String chatGroupName = "";
        boolean chatGroupAdmin = false;
        if (chatGroup != null) {
            chatGroupName = TextUtils.isEmpty(chatGroup.groupName) ? "" : chatGroup.groupName;
            chatGroupAdmin = chatGroup.isGroupManagerIsMe();
        }

        String url = Uri.parse("miniapp://imbu/group/robot.html")
                .buildUpon()
                .appendQueryParameter("groupId", chatGroupId)
                .appendQueryParameter("groupName", chatGroupName)
                .appendQueryParameter("groupAdmin", String.valueOf(chatGroupAdmin))
                .appendQueryParameter("redirectToDetail", "true")
                .appendQueryParameter("robotId", robotId)
                .build()
                .toString();

        Logger.debug("ferris", url);

        MiniAppRouter.startMiniAppFromBuilder(ct, new MiniAppParams.Builder()
                .setAppId("imbu")
                .setUrl(url)
                .setAnimationType("2"));
    }

    /*
        转发选中的消息
    */
    private void relayMessages(List<RecMessageItem> relayRecMessageItemList) {
        if (relayRecMessageItemList == null || relayRecMessageItemList.size() == 0) {
            ToastUtils.showWarning(ChatActivity.this, getString(R.string.all_msg_cannot_merge));
            return;
        }

        if (relayRecMessageItemList.size() == 1) {
            // forwardMode is one-shot, and the first forward afterwards clears it.
            if (forwardMode) {
                ActivityIntentTools.forwardMessagesToGroup(ChatActivity.this, relayRecMessageItemList, 0, group);
                forwardMode = false;
            } else {
                RecMessageItem msgItem = relayRecMessageItemList.get(0);
                if (msgItem != null) {
                    if (canRelayOrShare(msgItem)) {
                        if (MsgCheckboxUtils.ifCanRelay(msgItem)) {
                            // Flagged as forwarded out only from a known, non-external group.
                            boolean isForwardOutMsg = group != null && !group.isExtGroup();
                            ActivityIntentTools.forwardRecordMessage(ChatActivity.this, msgItem, 0, group, isForwardOutMsg);
                            //关闭文本多选模式
                            if (multiSelectBar.getVisibility() == View.VISIBLE) {
                                toggleMultiSelect(null, true);
                            }
                        }
                    } else {
                        ToastUtils.showWarning(ChatActivity.this, getString(R.string.all_msg_cannot_merge));
                    }
                }
            }
        } else {
            if (forwardMode) {
                ActivityIntentTools.forwardMessagesToGroup(ChatActivity.this, relayRecMessageItemList, 0, group);
                forwardMode = false;
            } else {
                // 101 is the request code for the multi-message forward.
                ActivityIntentTools.forwardRecordMessages(ChatActivity.this, relayRecMessageItemList, group, 101);
            }
        }

        //关闭文本多选模式
        if (multiSelectBar.getVisibility() == View.VISIBLE) {
            toggleMultiSelect(null, true);
        }
    }

    /**
     * The tag is visible only for the length of the animation, since onAnimationEnd sets it to
     * GONE. The listener is attached after startAnimation and still gets the end callback, because
     * the animation runs from the next frame.
     */
    private void showBottomTag(String tag, View.OnClickListener onClickListener) {
        dismissAnnouncementPopup();

        bottomTagLayout2.setVisibility(View.VISIBLE);
        ((TextView) bottomTagLayout2.findViewById(R.id.tv_left)).setText(tag);
        bottomTagLayout2.setOnClickListener(onClickListener);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.chat_bottom_tag_show);
        bottomTagLayout2.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                bottomTagLayout2.clearAnimation();
                bottomTagLayout2.setVisibility(View.GONE);
            }
        });
    }

    private void openFileSelector() {
        Intent intent = new Intent(this, MyFileActivity.class);
        intent.putExtra("selectFileMode", true);
        // Secret files are hidden for that one fixed chat target, for any target ending with
        // ServerEndpoints.suffix, and for external groups. With a null chatTarget only the group
        // check applies.
        boolean showSecFile = chatTarget == null || !(chatTarget.equals("XT-0060b6fb-b5e9-4764-a36d-e3be66276586") || chatTarget.endsWith(ServerEndpoints.suffix));
        if (showSecFile) {
            showSecFile = (group == null || !group.isExtGroup());
        }
        intent.putExtra("extra_show_secfile", showSecFile);
        startActivityForResult(intent, 4);
    }

    //公共号特殊引导
    private void checkPublicAccountTips() {
        // The XT-10000 hint and input panel 3 apply only to that public account, and only when
        // personDetail.manager is not 1.
        if (group != null && group.isPublicAccount()) {
            if (personDetail != null && personDetail.manager != 1
                    && !TextUtils.isEmpty(personDetail.id) && personDetail.id.equals("XT-10000")) {
                inputBar3.setHint2(getString(R.string.public_account_xt_10000_input_tips));
                switchInputPanel(3);
            }
        }
    }

    private void loadPersonDetail(final String userId) {
        // personDetail is assigned inside the emitter. The emitted Object carries nothing and only
        // signals that the title can be redrawn with the new value.
        oz.l_2.g((n_2<Object>) e -> {
            personDetail = PersonDao.getInstance().getPersonById(userId);
            e.onNext(new Object());
            e.onComplete();
        }).N(c00.a_2.d())
                .E(rz.a_2.c())
                .J(new tz.d_2<Object>() {
                    @Override public void accept(Object o) throws Exception {
                        updateChatTitle(group, personDetail, personClickListener);
                    }
                });

    }


    @SuppressLint("InlinedApi")
    private void startVoiceRecord() {

        if (messageAdapter.presenter.isPlaying()) {
            messageAdapter.presenter.stopPlayback();
        }
        // Recording is refused while other media is in use, and then no timer or pending message
        // is created.
        if (DelegateHelper.INSTANCE.isUsingMedia()) {
            ToastUtils.showWarning(this, getString(R.string.can_not_start_record));
            return;
        }
        //录音前请求音频焦点
        if (audioManager == null) {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }
        if (audioManager != null) {
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }

        // The manager and its callback are created once and reused until a finished or failed
        // recording sets voiceManager back to null.
        if (voiceManager == null) {
            try {
                voiceManager = new VoiceManager(this);
                voiceListener = new VoiceRecordCallback() {
                    @Override public void onRecordFinished(String filename, boolean fromUser, long duration) {
                        // A null pendingMessage means the recording was discarded as too short, so
                        // nothing is sent.
                        if (pendingMessage == null) {
                            return;
                        }
                        // An empty filename leaves nothing to send. The manager is dropped so the
                        // next recording builds a new one.
                        if (TextUtils.isEmpty(filename)) {
                            voiceManager = null;
                            return;
                        }
                        String content = ImageCompressConfig.getVoiceCacheDir() + File.separator + filename;
                        // Text collected by onPartialResult is attached only when fromUser is
                        // true. Length and id are carried over from the message being recorded.
                        pendingMessage = MsgSelectionUtils.createVoiceMessage(content, fromUser ? logBuilder.toString() : "", pendingMessage.msgLen, pendingMessage.msgId);
                        if (pendingMessage != null) {
                            sendMessageItem(pendingMessage);
                        }
                        voiceManager = null;
                    }

                    @Override
                    public void onPartialResult(final String result) {
                        logBuilder.append(result);
                    }
                };

            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showWarning(this, getString(R.string.toast_61));
            }
        }
        // Reset for each recording, before startRecord, so partial results from an earlier
        // recording are not carried into this one.
        logBuilder = new StringBuilder();

        pendingMessage = new SendMessageItem();
        recordTimerTask = new TimerTask() {
            @Override
            public void run() {
                // A TimerTask runs on the timer's own thread, and posting to the button moves
                // onTimerTick onto the UI thread.
                recordButton.post(new Runnable() {
                    @Override
                    public void run() {
                        onTimerTick();
                    }
                });
            }
        };

        // A daemon timer that first fires after 100 ms and then every 100 ms; it never keeps the
        // process alive on its own.
        recordTimer = new Timer(true);
        recordTimer.schedule(recordTimerTask, 100L, 100L);

        ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(100L);
        try {
            // The recorder type follows the voice transfer preference: 4 when it is enabled, 3
            // otherwise.
            int type = AppPrefs.isVoiceTransferEnabled() ? 4 : 3;
            voiceManager.startRecord(type, voiceListener, ImageCompressConfig.getVoiceCacheDir());
            // Set only after startRecord returned without throwing.
            isPendingSoftInput.set(true);
            recordButton.setText(R.string.stop_record);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void buildMenus() {
        View menuItemView = null;
        TextView menuBtn = null;
        // A single LayoutParams with weight 1 is shared by all items, so they split the bar width
        // evenly.
        LinearLayout.LayoutParams mytwo = new android.widget.LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
                android.widget.LinearLayout.LayoutParams.MATCH_PARENT, 1);

        LayoutInflater inflater = LayoutInflater.from(this);
        // Cleared first so a rebuild does not duplicate items.
        mainMenuLayout.removeAllViews();
        for (int i = 0; i < menuList.size(); i++) {
            XtMenu menu = menuList.get(i);
            menuItemView = inflater.inflate(R.layout.xt_menu_item_h, null);
            View menuBtnLayout = menuItemView.findViewById(R.id.menuBtnLayout);
            menuBtn = (TextView) menuItemView.findViewById(R.id.menuBtn);
            menuBtn.setText(menu.getName());
            menuBtnLayout.setTag(menu);
            menuBtnLayout.setOnClickListener(menuClickListener);
            mytwo.gravity = Gravity.CENTER;
            menuItemView.setLayoutParams(mytwo);
            mainMenuLayout.addView(menuItemView);

            ImageView iconSituation = (ImageView) menuItemView.findViewById(R.id.xt_menu_item_situation);
            //有二级菜单
            MenuPopup menuPopup;
            // A popup is built only for type "menu" with at least one submenu entry. It is stored
            // by menu id, replacing any popup from an earlier build.
            if ("menu".equals(menu.getType()) && menu.getSub().size() != 0) {
                iconSituation.setVisibility(View.VISIBLE);
                menuPopup = new MenuPopup(this, menuClickListener, menu.getSub());
                menuPopupMap.put(menu.getId(), menuPopup);

                //无二级菜单
            } else {
                iconSituation.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sends each file as a video, an image or a plain file, queuing each send as its own task on
     * the shared executor. Null items and empty paths are skipped, and a null or empty list does
     * nothing.
     */
    private void sendFiles(final List<FileItem> fileItemList) {
        if (CollectionUtils.isEmpty(fileItemList)) {
            return;
        }

        for (int i = 0; i < fileItemList.size(); i++) {

            final FileItem fileItem = fileItemList.get(i);
            if (fileItem == null) {
                continue;
            }

            final String path = fileItem.getPath();
            if (TextUtils.isEmpty(path)) {
                continue;
            }

            // Lower-cased, so "MOV" and "mov" take the same branch.
            String ext = FilenameUtils.getExtension(path).toLowerCase();
            if ("mp4".equals(ext) || "mov".equals(ext)) {

                VideoFile videoFile = null;
                android.media.MediaMetadataRetriever metadataRetriever = new android.media.MediaMetadataRetriever();
                try {
                    metadataRetriever.setDataSource(path);

                    String type = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
                    // The extension alone does not make a video: only a file whose container
                    // reports an MP4 or QuickTime MIME type becomes a video message.
                    if ("video/mp4".equals(type) || "video/quicktime".equals(type)) {
                        videoFile = new VideoFile();
                        long duration = 0;
                        try {
                            // A missing or unparsable duration leaves it at 0 instead of
                            // abandoning the video.
                            duration = Long.parseLong(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        videoFile.setLocalId(-1);
                        videoFile.setVideoThumbId(-1);
                        videoFile.setPath(path);
                        videoFile.setDuration(duration);
                        videoFile.setSize(fileItem.getSize());//视频的大小要从文件中获取
                    }
                } catch (IllegalArgumentException ex) {
                    ex.printStackTrace();
                } finally {
                    // Released on every path, including when setDataSource throws.
                    metadataRetriever.release();
                }

                if (videoFile != null) {
                    final VideoFile tempVideoFile = videoFile;

                    AsyncExecutors.getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            sendVideoMessage(tempVideoFile, false);
                        }
                    });
                } else {
                    //不能读取视频的相关信息，则发送文件
                    AsyncExecutors.getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            sendFileMessage(path, false);
                        }
                    });
                }
            } else {
                //尝试发送图片
                if (FileOpenHelper.isImageFile(ext) && FileOpenHelper.isDecodableImage(path)) {
                    AsyncExecutors.getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            sendImageMessage(path, false, null);
                        }
                    });
                } else {
                    AsyncExecutors.getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            sendFileMessage(path, false);
                        }
                    });
                }
            }
        }
    }

    public static String trimMarkBlocks(String messageContent, List<MarkBlock> markBlocks, List<MarkBlock> newMarkBlocks) {
        final int firstElemLen = markBlocks.get(0).getLength();

        // Text shorter than the first block is returned unchanged, but the blocks below are still
        // shifted.
        if (messageContent != null && messageContent.length() >= firstElemLen) {
            messageContent = messageContent.substring(firstElemLen);
        }
        List<MarkBlock> tempList = new ArrayList<>(markBlocks.size());
        for (MarkBlock block : markBlocks) {
            if (block != null) {
                // The shifts are applied to new MarkBlock objects rather than to the entries of
                // markBlocks, and null entries are dropped here.
                tempList.add(new MarkBlock(block));
            }
        }
        // The first copy stands for the removed prefix, so it never reaches newMarkBlocks.
        tempList.remove(0);

        //初始化新的 MarkBlock list
        Iterator<MarkBlock> it = tempList.iterator();
        while (it.hasNext()) {
            MarkBlock block = it.next();
            // A block that would start before 0 lay inside the removed prefix and is dropped, not
            // clamped.
            if (block != null && (block.getStart() - firstElemLen >= 0)) {
                block.setStart(block.getStart() - firstElemLen);
            } else {
                it.remove();
            }
        }

        // Results are appended, so whatever newMarkBlocks already holds is kept.
        newMarkBlocks.addAll(tempList);
        return messageContent;
    }

    /**
     * Ends the recording started by startVoiceRecord. With success false the audio is discarded.
     * With success true it is sent through onRecordFinished, unless msgLen is below 1.
     */
    private void stopVoiceRecord(final boolean success) {

        recordButton.setPressed(false);
        recordButton.setText(R.string.auto_transfer_text);

        // This guard comes after the button reset, so a repeated stop still restores the button
        // but does nothing else once no timer is running.
        if (recordTimerTask == null && recordTimer == null) {
            return;
        }
        isPendingSoftInput.set(false);
        ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(100L);
        hideRecordDialog();
        // Blocks the calling thread for 300 ms before the recorder is stopped.
        SystemClock.sleep(300L);
        if (!success) {
            voiceManager.stopRecord(false);
            voiceManager = null;
        } else if (pendingMessage.msgLen < 1) {
            pendingMessage = null;
            voiceManager.stopRecord(false);
            ToastUtils.showInfo(MelvenixApplication.getAppContext(), R.string.msg_audio_recorder_short);
        } else {
            // A length of 58 or 59 is sent as 60.
            if (pendingMessage.msgLen == 59 || pendingMessage.msgLen == 58) {
                pendingMessage.msgLen = 60;
            }
            voiceManager.stopRecord(true);
        }

        if (audioManager != null) {
            audioManager.abandonAudioFocus(null);
            audioManager = null;
        }
        // Timer teardown comes last, after the recorder was told to stop. Both fields are nulled
        // so the guard above treats a later call as already stopped.
        recordTimerTask.cancel();
        recordTimer.cancel();
        recordTimer.purge();
        recordTimerTask = null;
        recordTimer = null;
        // Resets the tick counter for the next recording.
        elapsedTenths = 0L;
    }

}

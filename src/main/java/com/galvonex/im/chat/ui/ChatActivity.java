package com.galvonex.im.chat.ui;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.drouter.annotation.Router;
import com.melvenix.android.dailog.DialogBottom;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.viewmodel.ChatViewModel;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.model.XtMenu;
import com.dornemex.eas.eclite.support.net.state.NetworkStateReceiver;
import com.yhej.yzj.R;
import com.galvonex.domain.ChatBannerBean;
import com.galvonex.euterpelib.VoiceManager;
import com.galvonex.im.BaseOperation;
import com.galvonex.im.ChatCallback;
import com.galvonex.im.MarkBlock;
import com.galvonex.im.MarkBlockHelper;
import com.galvonex.im.MultiForwardModeDialog;
import com.galvonex.im.chat.mult.MultiSelectHelper;
import com.galvonex.im.chat.view.ChatBannerHelper;
import com.galvonex.im.pin.PinGuideHelper;
import com.galvonex.request.GetAtMeMsgOfGroupRequest;
import com.galvonex.todonoticenew.TodoNoticeActivity;
import com.galvonex.ui.activity.announcement.AnnouncementPopupWindow;
import com.galvonex.ui.view.AnnouncementDialog;
import com.galvonex.utils.DateTimeFormatUtils;
import com.galvonex.utils.GroupAppListUtils;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;
import db.ActivityUtils;
import db.ChatReporter;
import db.ResourceUtils;
import db.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import chat.input.SendButtonAnimator;
import app.chat.ChatMessageList;
import appconfig.AppConfigItem;
import chat.view.ChatView;
import contact.view.ChatMenuListener;
import executor.AsyncExecutors;
import group.GroupChangeEvent;
import im.message.MsgFetcher;
import indicator.EmotionPanelView;
import indicator.PanelTabListener;
import link.LinkOpener;
import logging.Logger;
import menu.MenuActionPopup;
import menu.MenuPopupWindow;
import session.ChatSessionHelper;
import transfer.ChatEventListener;
import transfer.FileLoadView;
import transfer.FileOpener;
import voice.VoiceListener;

@Router(uri = "cloudhub://chat/activity")
public class ChatActivity extends SwipeBackActivity implements ChatView,
        ChatMenuListener, MarkBlockHelper.MarkBlockHost, ChatCallback, BaseOperation, FileOpener, ChatEventListener {
    private boolean hasNewAnnouncement;
    public String groupId;
    private ChatBannerBean chatBanner;
    private String pendingId;
    public MsgFetcher messageSyncHelper;
    String publicId;
    private boolean announcementDismissed;
    public Group currentGroup;
    private ViewGroup contentContainer;
    private GroupChangeEvent pendingGroupChangeEvent;
    private List<MarkBlock> markBlocks;
    String toUserId;
    private List<PersonDetail> personDetails;
    private boolean isCreate;
    Map<String, String> groupExtras;
    private String chatKey;
    private ArrayList<Object> objectList;
    PersonDetail personDetail;
    private String jumpMsgId;
    public PopupWindow announcementPopup;
    private String firstParticipantId;
    private String personHeadUrl;
    private TextView announcementTitle;
    private String lastMsgId;
    public String endTime;
    private int statusBarInset;
    List<XtMenu> menuList;
    private List<GetAtMeMsgOfGroupRequest.AtMeMsg> atMeMessages;
    private boolean autoOpenSoftInputOnPageResume;
    private String pendingMsgId;
    private MenuPopupWindow currentMenuPopup;
    private String groupName;
    private int keyboardHeightThreshold;
    private MenuActionPopup menuActionPopup;
    private String draftContent;
    private TextWatcher inputWatcher;
    private Uri cameraUri;
    public List<RecMessageItem> messages;
    private ViewGroup bottomContainer;
    public int bottomInset;
    private String lastMessageId;
    private boolean fromNewMembers;
    private ImageButton modeButton;
    private String personId;
    private ImageButton voiceButton;
    private ImageButton moreButton;
    private ImageButton faceButton;
    private ImageButton attachButton;
    private ImageButton atButton;
    public EditText inputEditText;
    private LinearLayout mainMenuLayout;
    private RelativeLayout inputBar2;
    private Runnable pendingKeyboardAction;
    private LinearLayout multiSelectBar;
    private FrameLayout bigInputLayout;
    private FrameLayout quoteContainer;
    private ImageView bigInputIcon;
    private RelativeLayout bottomTagLayout;
    private TextView hintText;
    private RelativeLayout bottomTagLayout2;
    private LinearLayout bannerLayout;
    private FrameLayout mergeLayout;
    private LinearLayout inputBarLayout;
    private boolean fromCustomerService;
    private FrameLayout forwardLayout;
    private Button actionButton;
    private ObjectAnimator hintAnimator;
    private FrameLayout deleteLayout;
    private TextView inputBar2Hint;
    private FrameLayout collectionLayout;
    private EmotionPanelView inputPanel;
    private ImageView mergeIcon;
    private TextView draftText;
    private ImageView collectionIcon;
    private ImageView deleteIcon;
    private View networkBanner;
    private TextView forwardMsgText;
    TextView recordCountText;
    private View goToTagView;
    private StringBuilder inputBuffer;
    private SendButtonAnimator sendButtonAnimator;
    private VoiceManager voiceManager;
    private ChatSessionHelper sessionHelper;
    private VoiceListener voiceListener;
    private String tipMsgId;
    ChatViewModel viewModel;
    private AnnouncementDialog announcementDialog;
    public ChatMessageList messageAdapter;
    private DialogBottom bottomDialog;
    private AnnouncementPopupWindow announcementPopupWindow;
    private SendMessageItem pendingMessage;
    private boolean isSpaceMainUser;
    /**
     * Created during field initialization with this activity, before onCreate runs.
     */
    private PinGuideHelper pinGuideHelper = new PinGuideHelper(this);
    private boolean finishWithResult = false;
    private boolean importantMode = false;
    private SendMessageItem replyMessage = null;
    private boolean hasAtMe = false;
    private boolean appsLoaded = false;
    private ChatBannerHelper bannerHelper = new ChatBannerHelper(this);
    private MultiSelectHelper multiSelectHelper = new MultiSelectHelper(this);
    private boolean loadingFlag = true;
    public List<RecMessageItem> messageList = null;
    public int groupUnreadCount = 0;
    private boolean initialized = false;
    private ChatBusSubscriber groupChangeHandler = new ChatBusSubscriber();
    private List<AppConfigItem> appList = new ArrayList<>();
    public boolean initFetchDone = false;
    private boolean fetchDelayed = false;
    public ArrayList<String> belowNewMsgIds = new ArrayList<>();
    Map<String, PersonDetail> personDetailMap = new HashMap<>();
    /**
     * File views are held weakly, so this map does not keep them alive after they are released.
     */
    private final Map<String, WeakReference<FileLoadView>> listenerMap = new HashMap<>();

    /**
     * Reports file work progress for a message id. Type 0 reports progress 0 with the flag set,
     * type 1 reports 100 with it cleared, type 2 passes the given percent. A missing type reads as
     * -1 and does nothing, and broadcasts that arrive before the adapter exists are dropped.
     */
    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            int type = intent.getIntExtra("type", -1);
            switch (type) {
                case 0:
                    if (messageAdapter != null) {
                        String id = intent.getStringExtra("msg_id");
                        messageAdapter.updateCompressProgress(0, true, id);
                    }
                    break;
                case 1:
                    if (messageAdapter != null) {
                        String id = intent.getStringExtra("msg_id");
                        messageAdapter.updateCompressProgress(100, false, id);
                    }
                    break;
                case 2:
                    if (messageAdapter != null) {
                        String id = intent.getStringExtra("msg_id");
                        // A missing progress extra counts as 0.
                        int progress = intent.getIntExtra("progress", 0);
                        messageAdapter.updateFilePercent(progress, id);
                    }
                    break;
            }
        }
    };

    /**
     * Stays at -1 until the first input panel switch.
     */
    private int currentMode = -1;

    /**
     * Keeps the more and face buttons' selected state in step with the panel tabs. The more button
     * animates from -45 to 0 degrees over 300 ms when the pad shows, and snaps back to -45 without
     * animation when it hides.
     */
    PanelTabListener arrowListener = new PanelTabListener() {

        @Override
        public void onPadTabSelected(boolean isShowing) {
            moreButton.setSelected(isShowing);
            if (isShowing) {
                ObjectAnimator.ofFloat(moreButton, "rotation", -45, 0).setDuration(300).start();
            } else {
                moreButton.setRotation(-45);
            }
        }

        @Override
        public void onEmotionTabSelected(boolean isShowing) {
            faceButton.setSelected(isShowing);
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.chat_bottom_btn_voice) {
                // a missing tag counts as true
                Object tag = v.getTag();
                boolean value = tag != null ? (Boolean) tag : true;
                // A tag of false switches to mode 1; true or a missing tag switches to mode 3.
                switchInputPanel(!value ? 1 : 3);
            } else if (id == R.id.chat_bottom_btn_face) {
                // Tapping face while emotions show hides the panel. Otherwise voice state is
                // cleared, the panel opens at tab 1 and the input takes focus.
                if (inputPanel.isEmotionVisible()) {
                    inputPanel.hide();
                } else {
                    clearVoiceState();
                    hideKeyboardAndShowPanel(v, 1);
                    inputEditText.requestFocus();
                }
            } else if (id == R.id.chat_bottom_btn_more) {
                clearVoiceState();
                if (inputPanel.isPadVisible()) {
                    inputPanel.hide();
                } else {
                    // Voice state is cleared before either branch runs, and the recent image check
                    // runs before the pad opens.
                    checkRecentImageForQuickSend();
                    hideKeyboardAndShowPanel(v, 0);
                    // For this fixed user id the pad still opens, but the app config sync below is
                    // skipped.
                    if (TextUtils.equals(ChatActivity.this.toUserId, "XT-0060b6fb-b5e9-4764-a36d-e3be66276586"))
                        return;
                    // Syncs app config only when there is no group yet or the group type is 1 or
                    // 2.
                    if (currentGroup == null || currentGroup.groupType == 1 || currentGroup.groupType == 2)
                        GroupAppListUtils.syncAppConfigFromServer(false, true);
                }
            } else if (id == R.id.chat_bottom_btn_send) {
                sendInputText();
            } else if (id == R.id.chat_bottom_btn_aite) {
                clearVoiceState();
                inputPanel.hide();
                openAtMemberPicker(false);
            } else if (id == R.id.chat_bottom_btn_mode) {
                if (currentMenuPopup != null && currentMenuPopup.isShowing()) {
                    currentMenuPopup.dismiss();
                }
                ActivityUtils.hideSoftInput(ChatActivity.this);
                if (inputPanel.isShowing()) {
                    inputPanel.hide();
                }

                // Toggles between mode 2 and mode 0. Any open menu popup, the soft keyboard and
                // the panel are closed first. Because the mode starts at -1, the first tap always
                // goes to 2.
                if (2 == currentMode) {
                    switchInputPanel(0);
                } else {
                    switchInputPanel(2);
                }
            } else if (id == R.id.chat_bottom_btn_pic) {
                clearVoiceState();
                inputPanel.hide();
                openGallery();
            } else if (id == R.id.merge_msg) {
                if (messageAdapter != null && messageAdapter.getChosenItems() != null) {
                    /**
                     * 这里不能直接使用这个数组，使用新的数组
                     */
                    ArrayList<RecMessageItem> chosen = new ArrayList<RecMessageItem>();
                    chosen.addAll(messageAdapter.getChosenItems());
                    // Only exactly one message is relayed directly. Any other count, including
                    // zero, opens the forward mode dialog, which receives the copied list and the
                    // current group as serializable arguments.
                    if (chosen.size() == 1) {
                        relayMessages(chosen);
                    } else {
                        MultiForwardModeDialog multiForwardModeActivity = new MultiForwardModeDialog();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("msgs", chosen);
                        bundle.putSerializable("group", currentGroup);
                        multiForwardModeActivity.setArguments(bundle);
                        multiForwardModeActivity.show(getSupportFragmentManager(), "multi_forward_mode_df");
                    }
                }
            } else if (id == R.id.forward_msg) {
                if (messageAdapter != null && messageAdapter.getChosenItems() != null) {
                    List<RecMessageItem> chosen = new ArrayList<>(messageAdapter.getChosenItems());
                    // One message is relayed directly; any other count goes through multi-forward.
                    if (chosen.size() == 1) {
                        relayMessages(chosen);
                    } else {
                        forwardMultipleMessages();
                    }
                }
            } else if (id == R.id.collection_msg) {
                if (messageAdapter != null && messageAdapter.getSelectedMessages() != null) {
                    // Checked before copying. If any selected message is not loaded, the user must
                    // confirm first; cancel does nothing and confirm collects the same list.
                    boolean unload = messageAdapter.hasUnloadedSelected();
                    final List<RecMessageItem> list = new ArrayList<>();
                    list.addAll(messageAdapter.getSelectedMessages());
                    if (unload) {
                        DialogUtils.showDialog(ChatActivity.this, "", ChatActivity.this.getString(R.string.part_of_merge_msg_cannot_collection), ResourceUtils.getString(R.string.cancel), new MyDialogBase.DialogClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }, getString(R.string.ext_577), new MyDialogBase.DialogClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The confirm callback can run after the activity has begun
                                // finishing, in which case nothing is collected.
                                if (isFinishing()) {
                                    return;
                                }
                                collectMessages(list);
                            }
                        });

                    } else
                        collectMessages(list);
                }
            } else if (id == R.id.delete_msg) {
                DialogUtils.showConfirmDialog(ChatActivity.this, null, ChatActivity.this.getString(R.string.ext_499), ChatActivity.this.getString(R.string.cancel), new MyDialogBase.DialogClickListener() {
                    @Override
                    public void onClick(View v) {
                        // cancel
                    }
                }, ChatActivity.this.getString(R.string.sure), new MyDialogBase.DialogClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The chosen messages leave the list first, then the view model is asked
                        // to delete them for this group and public id.
                        messageAdapter.removeMessages(messageAdapter.getChosenItems());
                        viewModel.deleteMessages(messageAdapter.getChosenItems(), groupId, ChatActivity.this, publicId);
                    }
                }, false, false);
            } else if (id == R.id.go_to_tag) {
                Intent intent = new Intent(ChatActivity.this, TodoNoticeActivity.class);
                intent.putExtra("intent_key_todo_type", 3);
                startActivity(intent);
            } else if (id == R.id.iv_enter_big_input || id == R.id.tv_enter_big_input_draft) {
                // With no group or empty input the state refreshes at once with false. Otherwise
                // the stored draft is read on a background executor, and whether it is empty is
                // applied back on the UI thread.
                if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(inputEditText.getText().toString())) {
                    refreshAfterKeyboardHide(false);
                } else {
                    AsyncExecutors.getExecutor().submit(() -> {
                        boolean isEmpty = TextUtils.isEmpty(XTMessageDataHelper.queryDraft(groupId));
                        runOnUiThread(() -> refreshKeyboardState(isEmpty));
                    });
                }
            }
        }

        private void refreshKeyboardState(boolean isEmpty) {
            refreshAfterKeyboardHide(isEmpty);
        }
    };

    private long elapsedTenths = 0L;
    private Timer recordTimer = null;
    private TimerTask recordTimerTask = null;
    private AtomicBoolean cancelRecording = new AtomicBoolean(false);
    private boolean autoOpen = false;
    public int groupType = -1;
    String publicUserAvatar = null;
    private AtomicBoolean isPendingSoftInput = new AtomicBoolean(false);
    private Map<String, MenuPopupWindow> menuPopupMap = new HashMap<>();
    private String cameraFilePath = "";
    private int chatMode = 1;
    private Handler uiHandler = null;

    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            XtMenu menu = (XtMenu) v.getTag();
            // Any item other than a submenu closes the open popup before its action runs.
            if (!"menu".equals(menu.getType()) && currentMenuPopup != null) {
                currentMenuPopup.dismiss();
            }
            if ("menu".equals(menu.getType())) {
                // Submenus are looked up by menu id; an id with no popup makes the tap do nothing.
                MenuPopupWindow popup = menuPopupMap.get(menu.getId());
                if (popup == null) {
                    return;
                }
                // Tapping the menu whose popup is already showing only closes it, so the button
                // toggles.
                if (currentMenuPopup != null && currentMenuPopup == popup && currentMenuPopup.isShowing()) {
                    currentMenuPopup.dismiss();
                    return;
                }
                if (currentMenuPopup != null) {
                    currentMenuPopup.dismiss();
                }
                currentMenuPopup = popup;
                // center the popup under the menu button
                int offsetX = v.getWidth() / 2 - currentMenuPopup.getPopupWidth() / 2;
                // Clamps to the button's left edge when the popup is wider than the button. For
                // example, a 200 px button with a 300 px popup gives 100 - 150 = -50, shown at 0;
                // a 120 px popup gives 100 - 60 = 40.
                int x = offsetX < 0 ? 0 : offsetX;
                currentMenuPopup.showAsDropDown(v, x, 5);
                currentMenuPopup.setOutsideTouchable(false);
                currentMenuPopup.update();
            } else if ("app".equals(menu.getType())) {
                openAppMenu(menu);
            } else if ("view".equals(menu.getType())) {
                openMenuView(menu, null, 0, currentGroup);
                // The report falls back to the person's id, then to an empty string, when there is
                // no target user id.
                String userId = toUserId;
                if (TextUtils.isEmpty(userId)) {
                    if (personDetail != null) {
                        userId = personDetail.id;
                    } else {
                        userId = "";
                    }
                }
                ChatReporter.reportMenuClick(userId, menu.getId());
            } else if ("click".equals(menu.getType())) {
                // Click menus are ignored while the action popup is showing.
                if (menuActionPopup != null && menuActionPopup.isShowing()) {
                    return;
                }
                collapseBottomPanel();
                SendMessageItem item = new SendMessageItem();
                item.groupId = groupId;
                item.toUserId = toUserId;
                // Sends the tap as message type 9 with the menu name as content. The param carries
                // the menu key and the client time in the DateTimeFormatUtils format.
                item.msgType = 9;
                item.content = menu.getName();
                item.param = String.format("{'eventKey':'menu','eventData':{'menuItem':'%s','clientTime':'%s'}}",
                        menu.getKey(), DateTimeFormatUtils.getDateTimeFormat().format(new Date()));
                sendMessage(item);
            }
        }
    };

    private View.OnClickListener linkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Any queued message 3 is dropped before a new one is posted, so at most one is
            // pending.
            uiHandler.removeMessages(3);
            uiHandler.sendEmptyMessage(3);
            String tag = (String) v.getTag();
            LinkOpener.open(ChatActivity.this, tag, 104);
        }
    };

    private String locationFeatureName = "";
    private String locationAddress = "";
    private double latitude = 0.0;
    private double longitude = 0.0;
    private Boolean speakerphoneOn = null;
    private AudioManager audioManager = null;

    private BroadcastReceiver appReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Finishes only when the broadcast's group id matches the current group; with no
            // current group it is ignored.
            if (intent.getAction().equals("com.dornemex.xt.chatactivity_close")) {
                String gid = intent.getExtras().getString("groupId");
                if (currentGroup == null) {
                    return;
                }
                if (currentGroup.groupId.equals(gid)) {
                    ChatActivity.this.finish();
                }
            } else if (intent.getAction().equals("light_app_share_chat")) {
                // Share broadcasts finish the screen unless it is already finishing.
                if (!ChatActivity.this.isFinishing())
                    ChatActivity.this.finish();
            } else if (intent.getAction().equals("com.dornemex.xt.net_state")) {
                // Going offline shows the banner and also dismisses the announcement popup; coming
                // back online only hides the banner.
                if (networkBanner != null) {
                    if (NetworkStateReceiver.isNetworkAvailable()) {
                        networkBanner.setVisibility(View.GONE);
                    } else {
                        networkBanner.setVisibility(View.VISIBLE);
                        dismissAnnouncementPopup();
                    }
                }

            } else if (intent.getAction().equals("com.dornemex.network.connect.success")) {
                Logger.log("ChatActivity", "[ACTION_NETWORK_CONNECTED]网络连接成功");
                if (networkBanner != null) {
                    if (networkBanner.getVisibility() != View.GONE) {
                        networkBanner.setVisibility(View.GONE);
                    }
                }
            } else if (intent.getAction().equals("light_app_share")) {//分享
                if (!ChatActivity.this.isFinishing())
                    ChatActivity.this.finish();
            }
        }
    };

    /**
     * Looks up the message by id, using a one-element array to receive the item alongside the
     * returned position. An unknown id leaves the slot null and the broadcast is ignored.
     */
    private BroadcastReceiver translationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String msgId = intent.getStringExtra("INTENT_KEY_MSG_ID");
            RecMessageItem[] found = new RecMessageItem[1];
            int position = messageAdapter.findMessage(msgId, found);
            RecMessageItem item = found[0];
            if (item != null) {
                int state = intent.getIntExtra("INTENT_KEY_TRANSLATION_STATE", 0);
                String translation = intent.getStringExtra("INTENT_KEY_TRANSLATION");
                String translationExtra = intent.getStringExtra("INTENT_KEY_TRANSLATION_EXTRA");
                // The state is always written, but the translation text and its extra replace
                // earlier values only when the broadcast carries non-empty ones, so an empty
                // update keeps the last text.
                item.translationState = state;
                if (!TextUtils.isEmpty(translation)) {
                    item.translation = translation;
                }
                if (!TextUtils.isEmpty(translationExtra)) {
                    item.translationExtra = translationExtra;
                }
                messageAdapter.notifyItemChangedAt(position);
                // State 3 shows the failure toast after the row has already been refreshed.
                if (state == 3) {
                    ToastUtils.show(context, R.string.chat_msg_translate_fail);
                }
            }
        }
    };
}

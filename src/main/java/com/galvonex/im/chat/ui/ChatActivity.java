package com.galvonex.im.chat.ui;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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
import model.AppConfigItem;
import chat.view.ChatView;
import contact.view.ChatMenuListener;
import executor.AsyncExecutors;
import groupevents.GroupChangeEvent;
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
import android.app.Activity;
import android.content.ComponentName;
import android.text.Editable;
import androidx.annotation.Nullable;
import async.AsyncExecutor;
import com.melvenix.android.network.exception.AbsException;
import com.dornemex.eas.eclite.message.GroupRequest;
import com.dornemex.eas.eclite.message.GroupResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.NetworkExecutor;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.galvonex.im.chat.entity.FileMsgEntity;
import com.galvonex.im.chat.entity.TextMsgEntity;
import com.galvonex.ui.activity.announcement.AnnouncementParams;
import com.galvonex.utils.AtMentionUtils;
import com.galvonex.web.ui.LightAppUIHelper;
import com.galvonex.web.ui.WebParams;
import app.session.ServerEndpoints;
import app.team.settings.TeamPrefs;
import navigation.ChatNavigator;
import picker.MediaPicker;
import app.miniapp.MiniAppRouter;
import messages.MsgCheckboxUtils;
import links.UrlParser;
import db.ActivityIntentTools;
import db.AppUtil;
import db.CollectionHelper;
import db.StringUtils;
import transfer.FileOpener;
import java.io.File;
import java.util.Locale;
import ru.truba.touchgallery.bean.ImageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Message;
import android.os.ResultReceiver;
import android.provider.MediaStore;
import android.view.inputmethod.InputMethodManager;
import androidx.core.content.ContextCompat;
import badge.BadgeEvent;
import com.bumptech.glide.Glide;
import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.domain.StatusAttachment;
import com.melvenix.android.ui.activity.PhotoFilterActivity;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.controller.HeaderController;
import com.dornemex.eas.eclite.ui.PublicInfoActivity;
import com.galvonex.contact.status.domain.StatusInfo;
import com.galvonex.contact.xtuserinfo.XTUserInfoFragmentNewActivity;
import com.galvonex.im.chat.entity.MessageContent;
import com.galvonex.mediapicker.bean.VideoFile;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.publicaccounts.requests.PublicAccountUnreadRequest;
import com.galvonex.utils.SafeModeHelper;
import com.galvonex.utils.FilePathUtils;
import db.BitmapUtils;
import db.StringUtils;
import transfer.FileOpener;
import imaging.BitmapUtil;
import prefs.AppSettings;
import thumbnail.ThumbnailHelper;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.LinkedList;
import org.json.JSONException;
import org.json.JSONObject;
import android.annotation.SuppressLint;
import android.media.MediaMetadataRetriever;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.ui.activity.MyFileActivity;
import com.galvonex.delegate.DelegateHelper;
import com.galvonex.filemanager.bean.FileItem;
import com.galvonex.robot.request.bean.RobotCtoModel;
import com.galvonex.web.miniapp.MiniAppParams;
import transfer.FileOpener;
import transfer.ChatEventListener;
import config.ImageCompressConfig;
import executor.AsyncExecutors;
import app.files.FileOpenHelper;
import menupopup.MenuPopup;
import messages.MsgCheckboxUtils;
import im.helper.MsgSelectionUtils;
import voice.VoiceRecordCallback;
import java.util.Iterator;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.FilenameUtils;
import io.reactivex.ObservableOnSubscribe;
import android.text.InputFilter;
import android.view.animation.DecelerateInterpolator;
import androidx.fragment.app.Fragment;
import config.SyncFlagConfig;
import constants.AccountConstants;
import popup.EmojiHelper;
import model.EmotionData;
import emotion.EmotionStore;
import fileio.FileUtils;
import groupstate.GroupStateStore;
import executor.AsyncExecutors;
import support.MsgChangeTimeStore;
import inputbar.InputHintView;
import transfer.ChatEventListener;
import transfer.FileOpener;
import messaging.MessageRangeLoader;
import msgsync.ReadSync;
import person.PersonDetailRequest;
import person.PersonDetailResponse;
import app.team.settings.AppPrefs;
import prefs.FeatureSwitches;
import presence.PcOnlineStore;
import session.ChatSession;
import com.melvenix.android.dao.ReadStatusStore;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.viewmodel.ChatViewModelImpl;
import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.cache.GroupNicknameStore;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.galvonex.checkin.mobilesign.MobileSignAddRemarkActivity;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.PictureFile;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.pconline.PcOnlineRequest;
import com.galvonex.utils.ChatBackgroundUtils;
import com.galvonex.utils.KeyUtils;
import com.galvonex.utils.MediaFileUtils;
import db.DensityUtils;
import db.EventBusUtils;
import grouputil.GroupUtils;
import org.json.JSONArray;
import android.Manifest;
import android.os.Build;
import android.view.MotionEvent;
import android.widget.AdapterView;
import androidx.core.util.Pair;
import com.galvonex.camera.CameraPicker;
import com.galvonex.request.JSONRequest;
import com.galvonex.utils.AppNameTranslator;
import com.galvonex.utils.AudioRecorder;
import permission.PermissionCallback;
import permission.PermissionUtils;
import namecard.NameCardHelper;
import transfer.FileOpener;
import java.util.LinkedHashMap;
import com.melvenix.android.domain.KdFileInfo;
import com.dornemex.eas.eclite.ui.DialogShareSuccessActivity;
import com.galvonex.checkin.activity.ChatSelectLocationActivity;
import com.galvonex.domain.ShareImageBean;
import com.galvonex.ecosystem.request.IsSpaceMainUserRequest;
import com.galvonex.group.at.AtMemberActivity;
import com.galvonex.location.data.YZJLocation;
import com.galvonex.ui.activity.SelectLocationActivityV2;
import com.galvonex.utils.GroupIdUtils;
import utils.LinkPatterns;
import db.StringUtils;
import common.FileProviderUtils;
import timeutil.TimeUtils;
import transfer.FileOpener;
import executor.AsyncExecutors;
import message.MessageSender;
import prefs.FeatureSwitches;
import dialogs.LocationHelper;
import person.PersonHelper;
import java.util.regex.Matcher;
import android.webkit.ValueCallback;
import com.melvenix.android.dao.MsgSliceDao;
import com.dornemex.eas.eclite.cache.ChatTopCacheItem;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.galvonex.im.chat.entity.TracelessMessage;
import com.galvonex.im.group.setting.ui.GroupSettingActivity;
import com.galvonex.ui.activity.FullScreenInputActivity;
import com.galvonex.ui.activity.NetworkDiagnosisActivity;
import db.BackgroundTasks;
import phone.PhoneDialer;
import app.session.CustomerServiceNumbers;
import java.util.Collections;
import java.util.Comparator;
import io.reactivex.ObservableEmitter;
import contacts.ExcludedDataKeys;
import slice.MsgSlice;
import task.ExtendUpdateTask;
import popup.EmojiHelper;
import android.animation.Animator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.animation.AccelerateInterpolator;
import android.widget.ScrollView;
import androidx.core.view.GestureDetectorCompat;
import com.melvenix.android.ui.activity.GifPreviewActivity;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.galvonex.utils.WatermarkUtils;
import db.MsgConvertUtils;
import transfer.FileLoadView;
import java.util.Random;
import messages.MsgCheckboxUtils;
import com.galvonex.im.chat.entity.CharExprMsgEntity;
import com.galvonex.utils.JsonUtils;
import chatcontrol.ChatController;
import emoji.EmojiPopup;
import msgevent.MessageDataUpdateEvent;
import event.AppListChangedEvent;
import camera.FileUtils2;
import photo.PhotoHelper;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import androidx.annotation.NonNull;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import chatevent.GroupFileSchemeEvent;
import chatevent.JoinToForwardEvent;
import chatevent.UnknownEvent;
import com.melvenix.android.domain.FillInMsgEvent;
import com.melvenix.android.ui.push.PushUtils;
import com.dornemex.eas.eclite.model.MsgQuickExpr;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.galvonex.chatfile.ui.FolderDetailActivity;
import com.galvonex.chatfile.ui.GroupFileMainActivity;
import com.galvonex.im.chat.entity.InteractiveCardMsgEntity;
import com.galvonex.imsdk.entity.MessageChangeEntity;
import com.galvonex.utils.StatusBarStyleHelper;
import directpush.MessageChangeEvent;
import org.greenrobot.eventbus.EventBus;
import groupevents.GroupChangeEvent;
import in.CardStateChangeEvent;
import java.util.Set;
import readstatus.GroupReadTracker;
import screen.ScreenUtils;
import timeutil.TimeUtils;
import update.UpdateChecker;
import com.melvenix.android.ui.view.BadgeView;
import com.dornemex.eas.eclite.message.DeleteMessageRequest;
import com.dornemex.eas.eclite.message.MessageResponseParser;
import com.dornemex.eas.eclite.message.RecallMessageRequest;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.NetResponse;
import com.galvonex.filemanager.api.core.OpenMode;
import com.galvonex.filemanager.bean.FEConfig;
import com.galvonex.ui.activity.SubjectRepliesActivity;
import com.galvonex.utils.PersonContactLauncher;
import com.galvonex.utils.FileNameUtils;
import com.galvonex.utils.RxUtils;
import db.OaidFetcher;
import card.CardInfo;
import transfer.FileOpener;
import transfer.ChatEventListener;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import analytics.Analytics;
import events.AppClickEvent;
import events.AppEvent;
import events.UserWorkStatusEvent;
import feature.ChatFeature;
import file.manager.FileExplorerLauncher;
import network.NetCallback;
import permission.PermissionGroups;
import queue.MessageQueue;
import executor.AsyncExecutors;
import tips.TipUtils;
import android.content.res.Resources;
import event.AppListChangedEvent;
import chatevents.ExtendUpdateEvent;
import chatevents.SendMsgEvent;
import session.ChatSession;
import com.melvenix.android.exception.ExceptionCodeMessage;
import com.melvenix.android.ui.activity.EmotionEditActivity;
import com.dornemex.eas.eclite.cache.PublicGroupCacheItem;
import com.dornemex.eas.eclite.message.SendMessageResponse;
import com.galvonex.im.chat.entity.SendErrorCodes;
import com.galvonex.request.AddScheduleRequest;
import concern.ConcernRuleChangeEvent;
import contacts.ExcludedDataKeys;
import groupevents.GroupChangeEvent;
import imsupport.CardMsgSyncer;
import transfer.FileLoadView;
import transfer.FileOpener;
import msgevents.FetchMsgFailedEvent;
import msgevents.UnreadChangedEvent;
import msgevents.UserStatusChangeEvent;
import personsync.SyncPersonEvent;
import executor.AsyncExecutors;
import support.MsgChangeTimeStore;
import android.graphics.BitmapFactory;
import logging.Logger;
import com.melvenix.android.ui.view.LoadingHeader;
import com.galvonex.im.chat.entity.SystemMsgEntity;
import transfer.FileLoadView;
import transfer.FileOpener;
import java.io.FileInputStream;
import org.apache.commons.io.IOUtils;
import busevent.AnnouncementEvent;
import busevent.WithdrawMsgEvent;
import groupevent.GroupUpdateEvent;
import groupevent.NewAnnouncementEvent;
import groupevent.SyncNotActiveEvent;
import msgevent.SystemMsgChangedEvent;
import quickimage.QuickImagePreview;
/**
 * 聊天界面
 */
/**
 * Chat screen for single chats, group chats and public accounts. It loads local messages first,
 * then fetches from the server, and keeps draft, input mode and read state.
 */
/**
 * 聊天页面
 */
@Router(uri = "cloudhub://chat/activity")
public class ChatActivity extends SwipeBackActivity implements ChatView,
        ChatMenuListener, MarkBlockHelper.MarkBlockHost, ChatCallback, BaseOperation, FileOpener, ChatEventListener {
    private boolean hasNewAnnouncement;
    // 会话id
    //群组 ID
    //所属群id
    public String groupId;
    private ChatBannerBean chatBanner;
    private String pendingId;
    public MsgFetcher messageSyncHelper;
    //公共号ID
    String publicId;
    private boolean announcementDismissed;
    //群组信息
    //群组资料数据
    // 群组信息
    public Group currentGroup;
    private ViewGroup contentContainer;
    private GroupChangeEvent pendingGroupChangeEvent;
    // 校验标注功能，存储标注的消息列表
    private List<MarkBlock> markBlocks;
    String toUserId;
    private List<PersonDetail> personDetails;
    private boolean isCreate;
    Map<String, String> groupExtras;
    // 客服活动传入的eventdata
    private String chatKey;
    private ArrayList<Object> objectList;
    //联系人
    //个人资料数据
    PersonDetail personDetail;
    //跳转的msgid
    private String jumpMsgId;
    public AnnouncementPopupWindow announcementPopup;
    private String firstParticipantId;
    // 单聊--存储个人头像
    private String personHeadUrl;
    private TextView announcementTitle;
    // 传入的消息Id
    private String lastMsgId;
    public String endTime;
    private int statusBarInset;
    //底部菜单
    List<XtMenu> menuList;
    // cached @me messages for the group
    // 校验@功能，存储@的消息列表
    private List<GetAtMeMsgOfGroupRequest.AtMeMessage> atMeMessages;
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
    // 待办消息时传入的消息发送时间
    private String lastMessageId;
    // 是否从新成员入口进入聊天页面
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
    private RelativeLayout inputBox;
    // post-keyboard-close action
    private Runnable pendingKeyboardAction;
    private LinearLayout multiSelectBar;
    private FrameLayout bigInputLayout;
    private FrameLayout quoteContainer;
    private ImageView bigInputIcon;
    private RelativeLayout bottomTagLayout;
    private TextView hintText;
    private RelativeLayout collectionBanner;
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
    // 群聊天聊列表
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
    // 大文本输入模式
    // region fields & UI
    private boolean importantMode = false;
    private SendMessageItem replyMessage = null;
    private boolean hasAtMe = false;
    private boolean appsLoaded = false;
    private ChatBannerHelper bannerHelper = new ChatBannerHelper(this);
    private MultiSelectHelper multiSelectHelper = new MultiSelectHelper(this);
    private boolean loadingFlag = true;
    //消息列表
    public List<RecMessageItem> messageList = null;
    // 群组未读消息数
    public int groupUnreadCount = 0;
    private boolean initialized = false;
    private ChatBusSubscriber groupChangeHandler = new ChatBusSubscriber();
    // endregion
    private List<AppConfigItem> appList = new ArrayList<>();
    public boolean initFetchDone = false;
    // 初始拉取完成后是否需要补偿拉取消息
    private boolean fetchDelayed = false;
    public ArrayList<String> belowNewMsgIds = new ArrayList<>();
    Map<String, PersonDetail> personDetailMap = new HashMap<>();
    /**
     * File views are held weakly, so this map does not keep them alive after they are released.
     */
    /**
     * Weak references keep this map from holding views alive. A lookup returns null both for an
     * unknown path and for a view that has been collected.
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
                // A false tag switches to voice mode; true or a missing tag switches to quick mode.
                switchToInputMode(!value ? MODE_INPUT_VOICE : MODE_INPUT_QUICK);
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
                    if (currentGroup == null || currentGroup.groupType == 1 || currentGroup.groupType == Group.TYPE_MULTI)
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

                // Toggles between more and keyboard mode. Any open menu popup, the soft keyboard and
                // the panel are closed first. Because the mode starts at -1, the first tap always
                // goes to more.
                if (MODE_INPUT_MORE == currentMode) {
                    switchToInputMode(MODE_INPUT_KEYBOARD);
                } else {
                    switchToInputMode(MODE_INPUT_MORE);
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
                        mergeForwardSelected();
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
                        // The view model is asked to delete the chosen messages for this group and
                        // public id first, then they leave the list (and the chosen set).
                        viewModel.deleteMessages(messageAdapter.getChosenItems(), groupId, ChatActivity.this, publicId);
                        messageAdapter.removeMessages(messageAdapter.getChosenItems());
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

    // 录音计时（十分之一秒）
    private long elapsedTenths = 0L;
    private Timer recordTimer = null;
    private TimerTask recordTimerTask = null;
    private AtomicBoolean cancelRecording = new AtomicBoolean(false);
    // 打开界面就发送消息
    private boolean autoOpen = false;
    /**
     * -1 until a group supplies its type.
     */
    // 群组类型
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
                handleMenuClick(menu);
            } else if ("view".equals(menu.getType())) {
                showMenuForMessage(menu, null, 0, currentGroup);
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
                sendMessageItem(item);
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
	private SendButtonAnimator sendAnimator;
	// 是否完成初始化，初始化完成 为 true
	private boolean isInitialized = false;
	private boolean isMultiSelectMode = false;
	private boolean needsReload;
	private SendMessageItem voiceMessage;
	private String fromMsgId;
	public String chatId;
	// 为true时认为软键盘可能处于打开状态
	private Boolean pendingFlag = null;    // pending keyboard visibility

	// ==================== Data Loading ====================

	/** Load recent messages */
	private void loadRecentMessages() {
		if (this.messageAdapter != null) {
			// Caps the fetch at 20: 35 unread fetch 20, and 0 unread fetch 0.
			int fetchCount = Math.min(this.groupUnreadCount, 20);
			this.messageAdapter.fetchJumpTarget(this.fromMsgId,
					fetchCount, 1);
		}
	}

	// ==================== UI Updates — updateTopRightButton ====================

	private void updateTopRightButton(@Nullable Group group) {
		// The phone button needs a named, active person, and canChat decides whether it shows.
		if (this.personDetail != null
				&& !TextUtils.isEmpty(this.personDetail.name)) {
			if (personDetail.isAcitived()) {
				boolean verify = canChat(group);
				if (verify) {
					titleBar.setRightBtnIconTwo(R.drawable.selector_message_btn_phone);
					titleBar.getRightBtnIconTwo().setVisibility(View.VISIBLE);
					titleBar.setTopRightTwoClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							shareCard();
						}
					});
				} else {
					titleBar.getRightBtnIconTwo().setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	/** 从服务器拉取最新群信息 */
	final void refreshGroup() {
		// The response is read right after execute, so execute must have filled it. getGroup()
		// must not return null here.
		GroupRequest request = new GroupRequest();
		request.setGroupId(this.groupId);
		GroupResponse response = new GroupResponse();
		NetworkExecutor.execute(request, response);

		this.currentGroup = response.getGroup();
		this.currentGroup.paticipantIds = response.getGroup().paticipantIds;
		XTMessageDataHelper messageHelper = new XTMessageDataHelper(
				this);
		// The group record is saved first, then a one-element list of groups is saved through
		// saveMessages.
		messageHelper.saveGroup(this.currentGroup);
		List<Group> groups = new ArrayList();
		groups.add(this.currentGroup);
		messageHelper.saveMessages(groups, true);
	}

	// ==================== ImageInfo Collection ====================

	private int collectImageInfos(String clickedMsgId, String clickedImageId,
			List<RecMessageItem> msgs, List<ImageInfo> infos) {
		int clickedPosition = -1;
		for (int i = 0; i < msgs.size(); i++) {
			RecMessageItem msg = msgs.get(i);
			int msgType = msg.msgType;
			// Types 4, 10, 8 and 15 each give at most one entry from the file data. Type 23 gives
			// one entry per image mark block. All other types add nothing.
			if (msgType != 4 && msgType != 10 && msgType != 8 && msgType != 15) {
				if (msgType == 23) {
					TextMsgEntity entity = new TextMsgEntity(msg);
					List<MarkBlock> markBlocks = entity.markBlocks;
					if (markBlocks != null) {
						for (MarkBlock markBlock : markBlocks) {
							if (markBlock != null
									&& "image".equals(markBlock.getType())) {
								// 图片
								String imageId = markBlock.getData();
								ImageInfo imageInfo = new ImageInfo();
								imageInfo.idOnServer = imageId;
								imageInfo.fileId = imageId;
								imageInfo.ext = "jpg";
								imageInfo.setGroupId(this.groupId);
								imageInfo.setMsgId(entity.msgId);
								imageInfo.fromServer = 1;
								// 添加
								infos.add(imageInfo);
								// 点击项
								if (TextUtils.equals(clickedMsgId, entity.msgId)
										&& TextUtils.equals(clickedImageId,
												imageId)) {
									// The returned position indexes infos, not msgs. It stays -1
									// when nothing matches.
									clickedPosition = infos.size() - 1;
								}
							}
						}
					}
				}
			} else {
				FileMsgEntity fileEntity = new FileMsgEntity(msg);
				ImageInfo imageInfo = new ImageInfo();
				imageInfo.idOnServer = fileEntity.msgId;
				if (fileEntity.paramJson != null) {
					fileEntity.parseParam();
					try {
						// A size that does not parse leaves mSize unchanged.
						imageInfo.mSize = Long.valueOf(fileEntity.size);
					} catch (NumberFormatException e) {
					}
					// Types 8 and 15 are filtered here only when paramJson exists. Those kept are
					// keyed by fileId instead of msgId.
					if (fileEntity.msgType == 8 || fileEntity.msgType == 15) {
						// 只收集非原图表情的图片
						if (!ImageUitls.isImageExt(fileEntity.ext)
								|| fileEntity.isOriginalEmoji()) {
							continue;
						}
						imageInfo.idOnServer = fileEntity.fileId;
					}
				}

				imageInfo.setMsgId(fileEntity.msgId);
				imageInfo.setGroupId(this.groupId);
				imageInfo.isGifType = fileEntity.isGif;
				if (TextUtils.equals(fileEntity.ext, "gif")) {
					imageInfo.isGifType = 1;
				}

				imageInfo.fromServer = fileEntity.msgType == 4
						? 0
						: 1;
				imageInfo.isSecFile = fileEntity.msgType == 15;

				// For status 3 or 5 the image exists only locally, so without a local path the
				// message is skipped.
				if (msg.status == 3 || msg.status == 5) {
					if (TextUtils.isEmpty(msg.localPath)) {
						continue;
					}
					imageInfo.localPath = msg.localPath;
				}
				try {
					// An existing local file takes over the path. A SecurityException is only
					// printed and the entry is still added.
					if (!TextUtils.isEmpty(msg.localPath)
							&& new File(msg.localPath).isFile()) {
						// 本地存在则直接用
						imageInfo.localPath = msg.localPath;
					}
				} catch (SecurityException e) {
					e.printStackTrace();
				}
				// 添加
				infos.add(imageInfo);
				// 点击项
				if (TextUtils.equals(clickedMsgId, fileEntity.msgId)) {
					// File messages match on msgId alone, since each adds at most one entry.
					clickedPosition = infos.size() - 1;
				}
			}
		}
		return clickedPosition;
	}

	// ==================== Message History Methods ====================

	/** 未读 @me 消息数（本地列表内的） */
	private int countUnreadAtMe() {
		if (initFetchDone
				&& messageAdapter != null
				&& !TextUtils.isEmpty(messageAdapter.firstVisibleSendTime)
				&& atMeMessages != null && atMeMessages.size() > 0) {
			// Finds the first @me entry whose sendTime sorts before the first visible send time.
			// That entry and every one after it count: with 5 entries and a first match at index
			// 2, the result is 3.
			int idx = CollectionHelper.findIndex(this.atMeMessages,
					new CollectionHelper.Predicate<GetAtMeMsgOfGroupRequest.AtMeMessage>() {
						@Override
						public boolean matches(GetAtMeMsgOfGroupRequest.AtMeMessage item) {
							// A failed comparison, such as a null sendTime, counts as no match for
							// that entry.
							try {
								return item.sendTime
										.compareTo(messageAdapter.firstVisibleSendTime) < 0;
							} catch (Exception e) {
								e.printStackTrace();
							}
							return false;
						}
					});
			return idx != -1 ? this.atMeMessages.size() - idx : 0;
		}
		return 0;
	}

	/** 获取所有群成员 */
	private void loadParticipantIds() {
		final Group group = this.currentGroup;
		if (group != null) {
			AsyncExecutor.execute(null,
					new AsyncExecutor.AsyncCallback<String>() {

						// Filled on the background thread and read in onSuccess. A null or empty
						// result leaves the group untouched.
						private List<String> participantIds = null;

						@Override
						public void onSuccess(String result) {
							if (participantIds != null
									&& !participantIds.isEmpty()) {
								ChatActivity.this.currentGroup.paticipantIds = participantIds;
								// Only groupType 2 titles depend on the participant list.
								if (ChatActivity.this.currentGroup.groupType == Group.TYPE_MULTI) {
									setupChatTitle(
											ChatActivity.this.currentGroup,
											personDetail, personClickListener);
								}
								ChatActivity.this.updateTargetUser();
							}
						}

						@Override
						public void onError(String arg, AbsException e) {

						}

						@Override
						public void doInBackground(String arg)
								throws AbsException {
							participantIds = XTMessageDataHelper
									.getParticipantIds(
											ChatActivity.this.currentGroup.groupId);
						}
					});
		}
	}

	/** 跳转的结束时间早于当前消息的发送时间 */
	private boolean isBetweenMessageTimes() {
		// Times are compared as strings, so they must share one sortable format.
		return initFetchDone
				&& !TextUtils.isEmpty(jumpMsgId)
				&& !TextUtils.isEmpty(endTime)
				&& messageAdapter != null
				&& !TextUtils.isEmpty(messageAdapter.currentSendTime)
				&& endTime.compareTo(messageAdapter.currentSendTime) < 0;
	}

	private String getWithdrawTimeText()
	{
		// Up to 60 minutes is shown in minutes, so 60 gives "60 min". Above that, hours are split
		// out: 90 gives 1 h 30 min and 120 gives 2 h.
		int withdrawTimeInMin = ServerEndpoints.getLimit();
		if (withdrawTimeInMin <= 60) {
			return getString(R.string.msg_withdraw_time_in_min,
					withdrawTimeInMin);
		}
		int min = withdrawTimeInMin % 60;
		int hour = withdrawTimeInMin / 60;
		return min == 0
				? getString(R.string.msg_withdraw_time_in_hour, hour)
				: getString(R.string.msg_withdraw_time_in_hour_min, hour, min);
	}

	// ==================== 消息分页：检查是否需要加载历史消息 ====================

	private boolean canLoadMoreHistory() {
		// A pending @me jump blocks history paging. Otherwise paging needs no lastMsgId, a
		// finished first fetch, a chatId and at least 10 unread messages.
		if (hasAtMe)
			return false;
		boolean canPullHistory = TextUtils.isEmpty(lastMsgId)
				&& initFetchDone
				&& !TextUtils.isEmpty(chatId) && groupUnreadCount >= 10;
		// With this team setting the local list must also be non-empty.
		if (TeamPrefs.isAlwaysEnabled()) {
			canPullHistory = canPullHistory
					&& messages != null
					&& messages.size() > 0;
		}

		return canPullHistory;
	}

	// ==================== 私有工具 ====================

	private XTMessageDataHelper createMessageHelper() {
		// A public id selects source type 3, otherwise 0.
		int sourceType = !TextUtils.isEmpty(this.publicId) ? 3 : 0;
		return new XTMessageDataHelper(this, sourceType, this.publicId);
	}

	// ==================== Announcement Popup & Dialog ====================

	private void updateAnnouncementEntry() {
		// A disabled group hides the entry, whatever the search setting.
		if (this.currentGroup != null && !this.currentGroup.isEnable()) {
			titleBar.setAnnouncementVisibility(View.GONE);
			return;
		}

		if (TeamPrefs.isGroupSearchEnabled()) {
			titleBar.setAnnouncementBackgroup(R.drawable.selector_nav_btn_search);
			titleBar.setAnnouncementVisibility(View.VISIBLE);
			titleBar.setAnnouncementListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ChatNavigator.openAnnouncement(ChatActivity.this, groupId,
							null, null, currentGroup.isGroupManagerIsMe(),
							false);
					ChatActivity.this.overridePendingTransition(
							R.anim.activity_in_from_right, R.anim.hold);
				}
			});
		} else {
			titleBar.setAnnouncementVisibility(View.VISIBLE);
			titleBar.setAnnouncementListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					initAnnouncementPopup();
					if (announcementPopup == null) {
						return;
					}
					if (!announcementPopup.isShowing()) {
						announcementPopup
								.showAsDropDown(titleBar);
						hideBanner();
						updateChatBanner(chatBanner, true);
						titleBar.setAnnouncementBackgroup(
								R.drawable.selector_announcement_press_title);
					} else {
						// Clearing the reference makes the next click build a fresh popup.
						announcementPopup.dismiss();
						announcementPopup = null;
						titleBar.setAnnouncementBackgroup(
								R.drawable.selector_announcement_title);
					}

				}
			});
		}

	}

	/** 处理菜单点击：按菜单的 android 地址打开对应页面 */
	private void handleMenuClick(XtMenu menu) {
		String url = menu.getAndroid();
		String menuName = menu.getName();
		Intent intent = new Intent();
		intent.addCategory(Intent.CATEGORY_DEFAULT);

		try {
			// A URL without "?" never reaches the intent launch below. Only a native, non-http
			// scheme is opened, and every other such URL is dropped.
			if (url != null && !url.contains("?")) {
				if (AppUtil.isNativeScheme(url)) {
					if (!StringUtils.isHttpUrl(url)) {
						AppUtil.openUrl(ChatActivity.this, url, null);
					}
				}
				return;
			}
			Map<String, String> urlMap = UrlParser.parseParams(url);

			// 本地功能：拍照或从相册选图
			if (url != null && url.startsWith("cloudhub://local")) {
				String func = urlMap.get("func");
				if (func == null)
					return;

				if (func.equals("camera")) {
					takePhoto();
				} else if (func.equals("gallery")) {
					startActivityForResult(CollectionHelper.getGalleryIntent(this), 1);
				}
				return;
			}

			// Every query parameter is passed on as a string extra.
			for (String key : urlMap.keySet()) {
				intent.putExtra(key, urlMap.get(key));
			}

			intent.setData(Uri.parse(url));
			startActivity(intent);
		} catch (Exception e) {
			// The fallback uses the text before "://" as the package and the whole URL with "://"
			// removed as the class. If that also fails, a dialog offers to open menu.getUrl().
			try {
				if (StringUtils.isEmpty(menu.getAndroid())) {
					return;
				}
				String[] urls = url.split("://");
				intent.setComponent(new ComponentName(urls[0], url.replace("://", "")));
				startActivity(intent);
			} catch (Exception ex) {
				DialogUtils.showConfirmDialog(
						this,
						ResourceUtils.getStr(R.string.warm_tips_im),
						String.format(getString(R.string.ext_488), menuName),
						ResourceUtils.getStr(R.string.cancel),
						null,
						ResourceUtils.getStr(R.string.sure),
						new MyDialogBase.DialogClickListener() {

											@Override
											public void onClick(View v) {
												ResourceUtils.openLink(ChatActivity.this,
														menu.getUrl());
											}

										});

			}
		}
	}

	// ==================== Recording Timer ====================

	private void onRecordTimerTick() {
		// Ticks only while isPendingSoftInput is set. elapsedTenths counts tenths of a second, so
		// 735 ticks give 73 s and the text "01:13:5".
		if (!isPendingSoftInput.get()) {
			return;
		}
		elapsedTenths = elapsedTenths + 1L;
		int totalSeconds = (int) (elapsedTenths / 10L);
		int tenth = (int) (elapsedTenths % 10L);
		int minutes = totalSeconds / 60;
		int seconds = totalSeconds % 60;
		try {
			updateRecordDialog(String.format(Locale.US, "%1$02d:%2$02d:%3$d",
					minutes, seconds, tenth), seconds);
			// The length keeps whole seconds only: 735 tenths give msgLen 73.
			pendingMessage.msgLen = (int) (elapsedTenths / 10.0);
			// seconds is the value within the minute, so this fires when it reaches 59, first at
			// tick 590, and stops recording.
			if (seconds > 58) {
				stopVoiceRecord(true);
			}
		} catch (Exception e) {
			// Any failure while formatting or updating stops the recording rather than letting the
			// timer keep running.
			stopVoiceRecord(true);
			e.printStackTrace();
			Logger.error("MyTimer onCreate", "Format string error.");
		}
	}

	// ==================== AnnouncementPopup ====================

	private void showAnnouncementDialog(ChatBannerBean banner) {
		if (isFinishing()) {
			return;
		}
		if (banner == null || banner.isDeleted()) {
			return;
		}
		// Reset before the new dialog shows, so the dismissed state belongs to this dialog.
		this.announcementDismissed = false;
		this.announcementDialog = new AnnouncementDialog(this,
				R.style.updateDialogStyle);
		this.announcementDialog.setManager(
				this.currentGroup != null && this.currentGroup
						.isGroupManagerIsMe());
		this.announcementDialog.setGroupId(
				this.currentGroup != null ? this.currentGroup.groupId
						: "");
		this.announcementDialog.setBanner(banner);
		this.announcementDialog.show();
		this.announcementDialog.refresh();
	}

	// ==================== Keyboard / SoftInput ====================

	private void onSoftKeyboardHide() {
		Logger.debug("Chat_SoftKB", "onSoftKeyboardHide");
		pendingFlag = Boolean.FALSE;

		// The action runs once and is then cleared.
		if (pendingKeyboardAction != null) {
			pendingKeyboardAction.run();
			pendingKeyboardAction = null;
		}
	}

	private void showAnnouncementPopup(ChatBannerBean banner)
	{
		if (isFinishing()) {
			return;
		}
		// Unlike the dialog, a deleted banner still opens the popup, just with no source id.
		if (banner != null && banner.isDeleted()) {
			banner = null;
		}
		if (announcementPopup == null) {
			initAnnouncementPopup();
		}
		// initAnnouncementPopup may leave the popup null.
		if (announcementPopup == null) {
			return;
		}
		AnnouncementParams params = new AnnouncementParams();
		// currentGroup must be non-null on this path.
		params.setGroupId(this.currentGroup.groupId);
		params.setGroupManager(this.currentGroup.isGroupManagerIsMe());
		params.setAnnouncementId(banner != null ? banner.getSourceId() : null);
		announcementPopup.setParams(params);
		if (!announcementPopup.isShowing()) {
			announcementPopup.showAsDropDown(this.titleBar);
			hideBanner();
		}
		announcementPopup.setBanner(banner);
	}

	private void onSoftKeyboardShow() {
		Logger.debug("Chat_SoftKB", "onSoftKeyboardShow");
		pendingFlag = Boolean.TRUE;

		if (inputPanel != null) {
			inputPanel.hide();
			inputPanel.adjustHeight();
		}
		if (messageAdapter != null) {
			messageAdapter.restoreTitleBar();
		}
	}

	/** 恢复草稿文本 */
	private void restoreDraftText() {
		List<MarkBlock> draftBlocks = null;
		String content = null;
		// An in-memory draft wins over the stored one. Mark blocks come only from the stored
		// draft, so markBlocks becomes null for an in-memory draft.
		if (!StringUtils.isBlank(this.draftContent)) {
			content = this.draftContent;
		} else {
			content = XTMessageDataHelper.getDraftText(this,
					this.groupId, this.publicId);
			if (!TextUtils.isEmpty(content)) {
				String markJson = XTMessageDataHelper.getDraftMarkJson(this.groupId);
				draftBlocks = MarkBlockHelper.parseMarkBlocks(markJson);
			}
		}
		if (!TextUtils.isEmpty(content)) {
			switchToInputMode(MODE_INPUT_KEYBOARD);
			this.sendAnimator.onInputChanged(content);
			ChatActivity.setInputText(this.inputEditText, content);
			this.markBlocks = draftBlocks;
			// Colouring runs after the text is set so the spans land on the restored text.
			MarkBlockHelper.colorMarkBlocks(getResources().getColor(R.color.fc32),
					this.inputEditText.getText(), draftBlocks);
			ActivityUtils.hideKeyboard(this);
		}
	}

	public static void openAppMenu(Activity activity, XtMenu menu,
			RecMessageItem item, int position, Group group,
			PersonDetail personDetail)
	{
		// Without an app id the menu opens its URL as a web page unless checkFlag stops it. With
		// an app id, the mini app route is tried first and web is the fallback.
		if (StringUtils.isBlank(menu.getAppid())) {
			if (ActivityUtils.checkFlag(activity)) {
				return;
			}
			if (!StringUtils.isEmpty(menu.getUrl())) {
				boolean canShare = MsgCheckboxUtils.ifCanRelayOrShare(personDetail,
						menu.getUrl());
				LightAppUIHelper.goToWeb(activity,
						new WebParams.Builder().setUrl(menu.getUrl()).setName(menu.getName()).setMessage(item).setPosition(position).setCanRelay(canShare).setGroup(
								group));
			}
		} else {
			if (MiniAppRouter.gotoFromHttpUrl(activity, menu.getAppid(),
					menu.getUrl())) {
				return;
			}
			LightAppUIHelper.goToWeb(activity, new WebParams.Builder()
					.setAppId(menu.getAppid())
					.setUrl(menu.getUrl())
					.setName(menu.getName())
					.setMessage(item)
					.setPosition(position)
					.setGroup(group)
					.setFlag(TextUtils.equals("10541", menu.getAppid()) ? 15 : -1));
		}
	}

	private void startAudioCapture(Activity activity, int code) {
		if (!CollectionHelper.isStorageAvailable()) {
			ToastUtils.show(activity, ResourceUtils.getStr(R.string.toast_57),
					1);
			return;
		}
		MediaPicker
				.from(ChatActivity.this)
				.setMode(!appsLoaded ? 1 : 0)
				.start(code);
	}

	private View.OnClickListener personClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String targetId = null;
			// A groupType 1 chat opens a profile only when it has exactly one participant. Other
			// groups use personDetail.
			if (currentGroup != null && currentGroup.groupType == 1) {
				if (currentGroup.paticipantIds != null
						&& (currentGroup.paticipantIds.size() == 1)) {
					targetId = currentGroup.paticipantIds.get(0);
				}
			} else if (personDetail != null) {
				targetId = personDetail.id;
			}
			if (TextUtils.isEmpty(targetId)) {
				return;
			}

			// Tapping one's own id opens nothing.
			if (Me.get().isCurrentMe(targetId)) {
				return;
			}

			ActivityIntentTools.openUserInfoById(ChatActivity.this, targetId);
		}
	};

	private final TextWatcher inputWatcher2 = new TextWatcher() {
		public void onTextChanged(CharSequence str, int start, int before,
				int count) {
			// A single inserted character that is "@" opens the member picker.
			if (count == 1) {
				String sub = str.toString().substring(start);

				if (sub.startsWith("@")) {
					openAtMemberPicker(true);
				}
			}
			// Non-empty input animates the bar to true and clears loading. Empty input reverses
			// both.
			if (str.length() > 0) {
				sendAnimator.animateTo(true);
				setLoading(false);
			} else {
				sendAnimator.animateTo(false);
				setLoading(true);
			}
		}

		public void beforeTextChanged(CharSequence str, int start, int after,
				int count) {
		}

		public void afterTextChanged(Editable editable) {
			// Mentions are refreshed after every edit, including deletions.
			AtMentionUtils.refreshAtMentions(ChatActivity.this, editable, null);
		}
	};
    private String sessionKey;
    private String chatTag;
    private boolean isReady = false;
    private boolean inputLocked = false;

    private void hideKeyboardAndShowPanel(final View targetView, final int tabIndex) {
        // With the keyboard up, the tab switch is stored in pendingKeyboardAction instead of done
        // at once. With it already down, the tab switches immediately.
        if (isSoftKeyboardShowing()) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            boolean hideSucc = imm.hideSoftInputFromWindow(targetView.getWindowToken(), 0,
                    new ResultReceiver(new Handler()) {

                        @Override
                        protected void onReceiveResult(int resultCode, Bundle resultData) {
                            super.onReceiveResult(resultCode, resultData);
                            Logger.debug("Chat_SoftKB", "ChatActivity 表情/加号点击，关闭软键盘成功 resultCode=" + resultCode);
                            // Only a RESULT_HIDDEN reply triggers the compensating
                            // onSoftKeyboardHide, 200 ms later.
                            if (resultCode == InputMethodManager.RESULT_HIDDEN) {
                                //关闭软键盘成功
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Logger.debug("Chat_SoftKB", "ChatActivity 表情/加号点击，关闭软键盘成功，补偿调用一次onSoftKeyboardHide ");

                                        onSoftKeyboardHide();
                                    }
                                }, 200);
                            }
                        }
                    });
            Logger.debug("Chat_SoftKB", "ChatActivity 表情/加号点击，调用hideSoftInputFromWindow完毕，hideSucc=" + hideSucc);

            pendingKeyboardAction = new Runnable() {
                @Override
                public void run() {
                    inputPanel.switchTab(tabIndex);
                }
            };
            // If the hide request returns false, onSoftKeyboardHide is called at once rather than
            // waiting for the receiver.
            if (!hideSucc) {
                onSoftKeyboardHide();
            }
        } else {
            ActivityUtils.hideSoftInput(this);
            inputPanel.switchTab(tabIndex);
        }
    }

    private void showWorkStatus(Group group, PersonDetail personDetail) {
        if (personDetail != null && !TextUtils.isEmpty(personDetail.workStatusJson)) {
            StatusInfo status = new StatusInfo(personDetail.workStatusJson);
            Integer id = 0;
            if (!TextUtils.isEmpty(status.getEmoji())) {
                id = AtMentionUtils.emojiMap.get(status.getEmoji());
                // An emoji missing from emojiMap gives null and falls back to 0, the same as an
                // empty emoji.
                if (id == null) {
                    id = 0;
                }
            }
            titleBar.setWorkStatus(group, personDetail, status, id);
        }
    }

    private boolean updateBottomBarVisibility(Group group) {
        // Returns true when the input bar is shown.
        boolean disabled = isInputDisabled(group);
        findViewById(R.id.xt_chat_ll_bottom).setVisibility(disabled ? View.GONE : View.VISIBLE);
        findViewById(R.id.xt_chat_ll_bottom_shadow).setVisibility(disabled ? View.GONE : View.VISIBLE);
        return !disabled;
    }

    private void sendFileMessage(String filePath, final boolean sendOriginFile) {
        final SendMessageItem item = new SendMessageItem();
        item.groupId = groupId;
        item.toUserId = toUserId;
        item.msgType = 8;
        item.content = MessageContent.FILE;
        item.localPath = filePath;

        String fname;

        File f = new File(filePath);
        fname = f.getName();
        item.content = String.format(getString(R.string.file_name), fname);

        // The extension is the text after the last dot of the whole path. For example,
        // "/sdcard/docs/report.v2.pdf" gives "pdf". A name without a dot leaves ext unset.
        if (!TextUtils.isEmpty(fname) && fname.contains(".")) {
            String tmp[] = item.localPath.split("\\.");
            item.ext = tmp[tmp.length - 1];
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("isEncrypted", false);
            jsonObject.put("name", fname);
            // org.json's put removes the key when the value is null, so a file without an
            // extension has no "ext" field.
            jsonObject.put("ext", item.ext);
            jsonObject.put("size", f.length());
            jsonObject.put("ftype", 0);
            item.param = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // sendChatMessage always runs on the UI thread. When called from the UI thread, it runs at
        // once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sendChatMessage(item, sendOriginFile);
            }
        });
    }

    public static void startUserInfo(Activity activity, String userId, HeaderController.Header header, int groupType, boolean isLinkSpaceGroup) {
        // Empty IDs and "XT-10000" open nothing. So does a PersonDetail header with hasOpened
        // below 0.
        if (StringUtils.isEmpty(userId) || userId.equals("XT-10000")) {
            return;
        }
        if (header instanceof PersonDetail) {
            PersonDetail person = (PersonDetail) header;
            if (person.hasOpened < 0) {
                return;
            }
        }

        // A null header opens the profile read-only.
        boolean readOnly = header == null;

        Intent intent = new Intent();
        // IDs starting with "XT-" or "EXT_" open PublicInfoActivity, which gets no group extras.
        if (userId.startsWith("XT-") || userId.startsWith("EXT_")) {
            intent.setClass(activity, PublicInfoActivity.class);
        } else {
            intent.setClass(activity, XTUserInfoFragmentNewActivity.class);
            intent.putExtra("extra_group_type", groupType);
            intent.putExtra("ParentActivityName", "ChatActivity");
            intent.putExtra("isLinkSpaceGroup", isLinkSpaceGroup);
        }
        intent.putExtra("userId", userId);
        intent.putExtra("header", header);
        intent.putExtra("isFromChat", true);
        intent.putExtra("readOnly", readOnly);
        // The result comes back with request code 3.
        activity.startActivityForResult(intent, 3);
        activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
    }

    /**
     * @param filePath      待上传文件的本地路径
     * @param sendOriginImg 是否发送原图
     * @param msgId         非空时沿用为消息 ID
     */
    private void sendImageMessage(String filePath, boolean sendOriginImg, String msgId) {
        final SendMessageItem item = new SendMessageItem();
        // A non-empty msgId marks a resend, and the ID is reused. sendChatMessage receives this
        // flag, not sendOriginImg.
        boolean isResendOriginImg = !TextUtils.isEmpty(msgId);
        if (isResendOriginImg) {
            item.msgId = msgId;
        }
        item.groupId = groupId;
        item.toUserId = toUserId;
        item.msgType = inputLocked ? 14 : 4;
        item.content = inputLocked ? MessageContent.TRACELESS_IMAGE : MessageContent.IMAGE;
        item.traceless = inputLocked;
        item.localPath = filePath;

        File f = new File(filePath);
        String fname = f.getName();

        if (!TextUtils.isEmpty(fname) && fname.contains(".")) {
            String tmp[] = item.localPath.split("\\.");
            item.ext = tmp[tmp.length - 1];
        }

        JSONObject jsonObject = null;
        //gif
        item.isGif = ActivityIntentTools.isGifFile(this, filePath) ? 1 : 0;
        boolean isSend;
        // The image is sent unmodified only for a GIF or when the original was requested. It is
        // never sent unmodified for traceless messages.
        if (item.isGif != 0 || sendOriginImg) {
            isSend = true;
        } else {
            isSend = false;
        }
        if (inputLocked) {
            isSend = false;
        }

        Logger.info("yzj-im", "ChatActivity preProcessSendImage, sendOriginImg=" + sendOriginImg + ", isGif=" + (item.isGif != 0) + ", fileExt=" + item.ext);

        // Compression may return null; in that case the source file is sent.
        if (!isSend) {
            String resultPath = BitmapUtil.compressImage(filePath);
            if (null != resultPath) {
                item.localPath = resultPath;
            }
        } else if ("heic".equalsIgnoreCase(item.ext) || "heif".equalsIgnoreCase(item.ext)) {
            // heic/heif 原图先压缩转换成 jpg
            Logger.info("yzj-im", "ChatActivity preProcessSendImage, 发送heic/heif原图，执行压缩转换成jpg");

            // HEIC/HEIF is converted to JPG even when the original is sent, passing 2000. On a
            // null result the source file is kept. item.ext keeps the extension of the source
            // name.
            String newPath = BitmapUtil.compressToJpg(filePath, 2000);
            if (null != newPath) {
                item.localPath = newPath;
            }
        }

        RecMessageItem rec = item.changeToRec(null);
        // origin is the compressed or converted file before the traceless step. So "size" below is
        // its length, while the dimensions come from the final localPath.
        File origin = new File(item.localPath);
        if (inputLocked) {
            item.localPath = ActivityIntentTools.toTracelessImage(this, rec, origin);
        }
        int wh[] = CollectionHelper.getImageSize(item.localPath);

        item.getBundle().putBoolean("isOriginImage", isSend);
        try {
            jsonObject = new JSONObject();
            jsonObject.put("isEncrypted", false);
            jsonObject.put("name", fname);
            jsonObject.put("ext", item.ext);
            jsonObject.put("size", origin.length());
            jsonObject.put("ftype", 1);
            if (item.isGif != 0) {
                jsonObject.put("ftype", 2);
                jsonObject.put("emojiType", "original");
            }
            if (item.traceless) {
                jsonObject.put("traceless", item.traceless);
            }
            // Dimensions are recorded only when both are positive.
            if (wh[0] > 0 && wh[1] > 0) {
                jsonObject.put("picWidth", wh[0]);
                jsonObject.put("picHeight", wh[1]);
            }
            // msgType in the JSON is 4 even for traceless (type 14) messages.
            jsonObject.put("msgType", 4);
            jsonObject.put("oriPath", filePath);//保存原图路径
            jsonObject.put("sendOriginImg", isSend);//是否发送的原图
            item.param = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sendChatMessage(item, isResendOriginImg);
            }
        });
    }

    private void sendVideoMessage(final VideoFile videoFile, final boolean sendOriginVideo) {
        String thumbPath = ThumbnailHelper.getThumbPath(this, videoFile.getVideoThumbId());
        if (TextUtils.isEmpty(thumbPath)) {
            String videoimgPath = null;
            try {
                // Glide's synchronous get() blocks and must not run on the main thread. Any
                // failure here is caught below, and the placeholder image is used instead.
                Bitmap bitmap = Glide.with(this)
                        .load(Uri.fromFile(new File(videoFile.getPath())))
                        .asBitmap()
                        .into(300, 300)
                        .get();
                File f = new File(FilePathUtils.getExternalImageMsgPath(), "video_thumb_" + System.currentTimeMillis() + ".jpg");
                OutputStream out = new BufferedOutputStream(new FileOutputStream(f));
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                out.close();
                bitmap.recycle();

                videoimgPath = f.getAbsolutePath();

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Fallback thumbnail. A bundled raw image is copied out once and then reused. If the
            // copy fails, the path is still used.
            if (TextUtils.isEmpty(videoimgPath)) {
                File f = new File(FilePathUtils.getExternalImageMsgPath(), "one_px_pure_black.png");
                InputStream inputStream;
                if (!f.exists()) {
                    inputStream = getResources().openRawResource(R.raw.one_px_pure_black);
                    try {
                        org.apache.commons.io.FileUtils.copyInputStreamToFile(inputStream, f);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                videoimgPath = f.getAbsolutePath();
            }
            int timeLen = 0;
            Date d = new Date(videoFile.getDuration());
            // Only the minute and second fields of a Date built from the millisecond duration are
            // used. For example, 65,000 ms gives 1 * 60 + 5 = 65 seconds.
            timeLen = d.getMinutes() * 60 + d.getSeconds();
            final String finalVideoimgPath = videoimgPath;
            final int finalTimeLen = timeLen;
            final Bundle bundle = new Bundle();
            bundle.putBoolean("extra_video_need_compress", true);
            bundle.putBoolean("extra_video_sel_origin", sendOriginVideo);
            bundle.putSerializable("extra_media_item", videoFile);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sendVideoMessage(videoFile.getPath(), finalVideoimgPath, videoFile.getSize(), finalTimeLen, bundle);
                }
            });
        } else {
            int timeLen = 0;
            Date d = new Date(videoFile.getDuration());
            // Same duration rule as in the branch above: 65,000 ms gives 65 seconds.
            timeLen = d.getMinutes() * 60 + d.getSeconds();
            final int finalTimeLen = timeLen;
            final Bundle bundle = new Bundle();
            bundle.putBoolean("extra_video_need_compress", true);
            bundle.putBoolean("extra_video_sel_origin", sendOriginVideo);
            bundle.putSerializable("extra_media_item", videoFile);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sendVideoMessage(videoFile.getPath(), thumbPath, videoFile.getSize(), finalTimeLen, bundle);
                }
            });
        }
    }

    private void openPhotoFilter(Activity act,
                                 String photoPath) {
        ArrayList<StatusAttachment> photoList = new ArrayList<StatusAttachment>();
        ArrayList<ImageUrl> viewImageList = new ArrayList<ImageUrl>();
        int imageRotateDegree = 0;
        imageRotateDegree = BitmapUtils.getRotateDegree(photoPath);

        ImageUrl ui = new ImageUrl(photoPath);
        ui.setThumbUrl(photoPath);
        ui.setRotateDegree(imageRotateDegree);
        viewImageList.add(ui);
        photoList.addAll(viewImageList);

        Intent it = new Intent();
        it.setClass(this, PhotoFilterActivity.class);
        it.putExtra("sl", photoList);
        // Started from act with request code 5, while the intent's target class is resolved
        // against this activity.
        act.startActivityForResult(it, 5);
    }

    private void checkPublicAccountUnread() {
        boolean isFromMgrClick = getIntent().getBooleanExtra("isManagerChat", false);
        if (currentGroup != null && currentGroup.isPublicAccount()) {
            // Checked only for a public account whose person has manager == 1, and not when opened
            // with isManagerChat.
            if (personDetail != null && personDetail.manager == 1 && !isFromMgrClick) {
                PublicAccountUnreadRequest request = new PublicAccountUnreadRequest();
                request.publicId = personDetail.id;
                NetManager.getInstance().rxRequest(request)
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new io.reactivex.functions.Consumer<Response<Boolean>>() {
                            @Override
                            public void accept(Response<Boolean> response) {
                                // A true result sets the badge. A false result, a failed response
                                // or an error all clear it. A matching BadgeEvent is posted in
                                // every case.
                                if (response.isSuccess() && response.getResult()) {
                                    titleBar.setTopRightBadge();
                                    org.greenrobot.eventbus.EventBus.getDefault().post(new BadgeEvent(response.getResult()));
                                } else {
                                    titleBar.clearTopRightBadge();
                                    org.greenrobot.eventbus.EventBus.getDefault().post(new BadgeEvent(false));
                                }
                            }
                        }, new io.reactivex.functions.Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                titleBar.clearTopRightBadge();
                                org.greenrobot.eventbus.EventBus.getDefault().post(new BadgeEvent(false));
                            }
                        });
            }
        }
    }

    private boolean checkRecentImageForQuickSend() {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns.DATE_ADDED};
        boolean success = false;
        Cursor cursor = null;
        try {
            Calendar calendar = Calendar.getInstance();
            Date currentDate = new Date();
            calendar.setTime(currentDate);
            calendar.add(Calendar.MINUTE, -1);
            // Sorted newest first by DATE_ADDED; only the first row is examined.
            cursor = getContentResolver().query(uri, projection, null,
                    null, MediaStore.Images.ImageColumns.DATE_ADDED
                            + " desc");
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    int dateColumn = cursor
                            .getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
                    String dataPath = cursor.getString(dateColumn);
                    // Returns false if this image was already quick-sent or is the one currently
                    // shown in the quick image view.
                    if (dataPath.equals(Cache.getLastQuickSendImage())) {
                        return false;
                    }
                    if (findViewById(R.id.quick_image_layout)
                            .getVisibility() == View.VISIBLE) {
                        if (dataPath.equals(findViewById(R.id.quick_imageView).getTag())) {
                            return false;
                        }
                    }

                    File f = new File(dataPath);
                    // Only a file modified within the last 60 s counts. Pending messages 2 and 3
                    // are removed first, so only one cycle is queued, with message 3 following 15
                    // s after message 2.
                    if (f.exists() && System.currentTimeMillis() - f.lastModified() < 60 * 1000) {
                        uiHandler.removeMessages(2);
                        uiHandler.removeMessages(3);
                        Message message = uiHandler.obtainMessage(2);
                        message.getData().putString("quick_send_img", dataPath);
                        uiHandler.sendMessage(message);
                        uiHandler.sendEmptyMessageDelayed(3, 15 * 1000);
                        success = true;
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("ImageFileObserver", e.getMessage(), e);
        } finally {
            try {
                if (cursor != null)
                    cursor.close();
            } catch (Exception e2) {

            }

        }
        return success;
    }

    private void updateGroup(final Group _group, final boolean updateTitle) {
        if (_group == null) {
            return;
        }

        // Must be computed before currentGroup is replaced below. Otherwise the new group would be
        // compared with itself.
        final boolean stateChanged = (currentGroup != null && _group.status != currentGroup.status);

        // Only group types 1 and 2 are written to the group cache.
        if (_group.groupType == 1 || _group.groupType == Group.TYPE_MULTI) {
            ActivityIntentTools.updateGroupCache(_group);
        }

        List<String> participantIds = new LinkedList<>();
        // An update without participant IDs keeps the previous group's list. With no previous
        // group, the list is empty.
        if (_group.paticipantIds == null || _group.paticipantIds.size() == 0) {
            if (currentGroup != null) {
                participantIds = currentGroup.paticipantIds;
            }
        } else {
            participantIds = _group.paticipantIds;
        }

        currentGroup = _group;
        currentGroup.paticipantIds = participantIds;
        if (viewModel != null) {
            viewModel.setGroup(currentGroup);
        }

        // The posted task reads currentGroup when it runs. If updateGroup is called again before
        // then, it uses the newer group.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (messageAdapter != null) {
                    messageAdapter.setGroupInfo(currentGroup);
                }

                groupName = currentGroup.groupName;
                if (currentGroup.groupType == Group.TYPE_MULTI) {
                    // A type 2 group with no participant list loads the IDs here instead of
                    // refreshing the title.
                    if (currentGroup.paticipantIds == null) {
                        loadParticipantIds();
                    } else if (updateTitle) {
                        setupChatTitle(currentGroup, personDetail, personClickListener);
                    }
                } else if (updateTitle) {
                    setupChatTitle(currentGroup, personDetail, personClickListener);
                }

                applyGroupState(currentGroup);

                if (currentGroup != null && !currentGroup.isEnable()) {
                    titleBar.setAnnouncementVisibility(View.GONE);
                }

                // Watermark handling runs only when the group status changed. Applying the
                // watermark returns early, so the plain background is not set over it.
                if (stateChanged) {
                    if (!SafeModeHelper.isWatermarkDisabled()) {
                        if (currentGroup != null && (currentGroup.isSafeMode()
                                || AppSettings.isWatermarkEnabled() || currentGroup.isPublicAccount())) {
                            SafeModeHelper.applyWatermark(ChatActivity.this, bottomContainer);
                            return;
                        }
                    }

                    bottomContainer.setBackgroundColor(ContextCompat.getColor(ChatActivity.this, R.color.chat_bg));
                }
            }
        });
    }
    public Group group;
    private ViewGroup rootLayout;
    String chatTarget;
    private String extraKey;
    private TextView recordButton;
    private StringBuilder logBuilder;

    //用来标记：是否是转发模式
    // 转发至聊天模式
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
                    im.message.CollectionHelper.collectOne(ChatActivity.this, msgItem);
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

            im.message.CollectionHelper.collectMessages(ChatActivity.this, selectedMessageList, merId, channelIcon, channelName);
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

        collectionBanner.setVisibility(View.VISIBLE);
        ((TextView) collectionBanner.findViewById(R.id.tv_left)).setText(tag);
        collectionBanner.setOnClickListener(onClickListener);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.chat_bottom_tag_show);
        collectionBanner.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                collectionBanner.clearAnimation();
                collectionBanner.setVisibility(View.GONE);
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
            showSecFile = (currentGroup == null || !currentGroup.isExtGroup());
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
                sendAnimator.setHint(getString(R.string.public_account_xt_10000_input_tips));
                switchToInputMode(MODE_INPUT_QUICK);
            }
        }
    }

    private void loadPersonDetail(final String userId) {
        // personDetail is assigned inside the emitter. The emitted Object carries nothing and only
        // signals that the title can be redrawn with the new value.
        io.reactivex.Observable.create((ObservableOnSubscribe<Object>) e -> {
            personDetail = PersonDao.getInstance().getPersonById(userId);
            e.onNext(new Object());
            e.onComplete();
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<Object>() {
                    @Override public void accept(Object o) throws Exception {
                        setupChatTitle(group, personDetail, personClickListener);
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
                // onRecordTimerTick onto the UI thread.
                recordButton.post(new Runnable() {
                    @Override
                    public void run() {
                        onRecordTimerTick();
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
            int type = prefs.AppPrefs.isVoiceTransferEnabled() ? 4 : 3;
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
                    try { metadataRetriever.release(); } catch (IOException e) { e.printStackTrace(); }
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
    private ViewGroup containerView;
    private boolean inputChanged;
    private String quickReplyKey;
    private String quickReplyValue;
    private int keyboardHeight;
    private EmojiHelper emojiHelper;
    private String lastReadMsgId;
    private TextWatcher textWatcher;
    private ViewGroup chatLayout;
    public int panelState;
    private String autoSendText;
    private boolean needSayHi;
    private String extraContent;
    private InputHintView inputHintView;
    private String toPersonId;
    private boolean replyMode = false;
    private boolean isDownloadBigFile = false;
    private boolean autoSendExtra = false;
    private List<AppConfigItem> appConfigItems = new ArrayList<>();
    private String targetMsgId = null;
    private String photoFileName = "";
    /**
     * Written to the group and database by saveInputType.
     */
    private int inputType = 1;
    private Handler initHandler = new Handler(Looper.getMainLooper());

    /**
     * 跳转手机签到地图打卡
     */
    private void startMobileSignRemark(double latitude, double longitude, String featureName, String address) {
        Intent intent = new Intent();
        intent.putExtra("mobile_sign_feature_name", featureName);
        intent.putExtra("mobile_sign_address", address);
        intent.putExtra("mobile_sign_latitude", latitude);
        intent.putExtra("mobile_sign_longitude", longitude);
        intent.setClass(this, MobileSignAddRemarkActivity.class);
        // The result comes back with request code 31.
        startActivityForResult(intent, 31);
    }

    /**
     * 发送选中的图片和视频
     */
    private void sendMediaFiles(boolean isOriginal, List<BMediaFile> files) {
        // Each file is sent as its own task on the media executor, so send order between files
        // follows the executor. Items that are neither video nor picture are skipped.
        for (BMediaFile file : files) {
            if (file instanceof VideoFile) {
                AsyncExecutors.mediaExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        ChatActivity.this.sendVideoMessage((VideoFile) file, isOriginal);
                    }
                });
                continue;
            }
            if (file instanceof PictureFile) {
                AsyncExecutors.mediaExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        ChatActivity.this.sendImageMessage(file.getPath(), isOriginal, null);
                    }
                });
            }
        }
    }

    private void exitReplyMode() {
        // Safe to call repeatedly; views are reset only when reply mode was on.
        if (replyMode) {
            replyMode = false;
            inputBarLayout.setBackgroundResource(com.yhej.yzj.R.drawable.bg_messge_bottom_box_normal);
            inputHintView.setHint("");
        }
    }

    private void saveDraft() {
        String text = inputEditText.getText().toString();
        // When mark blocks exist, their text is trimmed from the draft and only the regular blocks
        // are saved with it.
        List<MarkBlock> blocks = markBlocks;
        if (MarkBlockHelper.hasBlocks(blocks)) {
            ArrayList<MarkBlock> regularBlocks = new ArrayList<>();
            text = trimMarkBlocks(text, blocks, regularBlocks);
            blocks = regularBlocks;
        }
        XTMessageDataHelper.saveDraft(this, groupId, toUserId, text, MarkBlockHelper.toJsonString(blocks));
    }

    final void onGroupLoaded(Bundle bundle) {
        // Nothing is set up for a screen already closing, so no state, listeners or event bus
        // registrations are created.
        if (isFinishing()) {
            return;
        }
        GroupStateStore.markOpened(groupId);
        UserPrefs.setCurrentGroupId(groupId);
        chatKey = KeyUtils.format(chatKey);
        Group group = currentGroup;
        if (group != null) {
            groupType = group.groupType;
        }
        initChatState();
        // the title, its settings button and the participants need the loaded group
        initTitleBar();
        ChatMessageList adapter = messageAdapter = new ChatMessageList(this, groupId, toUserId, publicId, personDetail,
                currentGroup, isCreate, targetMsgId);
        multiSelectHelper.setChatAdapterWrapper(adapter);
        // Delete and merge are enabled only once a non-empty page loads; an empty or null list
        // leaves them as they were.
        messageAdapter.setOnMessagesLoadedListener(new ChatMessageList.OnMessagesLoadedListener() {
            @Override
            public void onLoaded(List<RecMessageItem> list) {
                if (list != null && !list.isEmpty()) {
                    ChatActivity.this.deleteLayout.setEnabled(true);
                    ChatActivity.this.mergeLayout.setEnabled(true);
                }
            }
        });
        (viewModel = new ChatViewModelImpl()).onCreate();
        viewModel.setView(this);
        viewModel.setContext(this);
        viewModel.setGroup(currentGroup);
        viewModel.setChatIds(groupId, publicId);
        viewModel.onResume();
        MsgFetcher fetcher = messageSyncHelper = new MsgFetcher(groupId, publicId, toUserId, new ChatLoadCallback(this));
        Group singleGroup = currentGroup;
        // groupType 1 is a single chat, 2 a group chat.
        if (singleGroup != null && singleGroup.groupType == 1) {
            fetcher.setSingleChat(true);
        }
        boolean noGroupId = StringUtils.isEmpty(groupId);
        String publicAccountId = null;
        if (!noGroupId) {
            Group readGroup;
            if (FeatureSwitches.isNewImEnabled() && (readGroup = currentGroup) != null
                    && !TextUtils.isEmpty(readGroup.lastReadMsgId)) {
                // An id already held, such as one restored earlier, is kept; the group's value
                // only fills an empty field.
                if (lastReadMsgId == null) {
                    lastReadMsgId = currentGroup.lastReadMsgId;
                }
                AsyncExecutors.dbExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        Group group = ChatActivity.this.currentGroup;
                        ReadStatusStore.saveLastReadMsgId(group.groupId, group.lastReadMsgId);
                    }
                });
            } else {
                // Without a stored last-read id, read status is synced 1000 ms after opening.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ReadSync.getInstance().syncRead(ChatActivity.this.groupId, true);
                    }
                }, 1000L);
            }
            applyGroupState(currentGroup);
            Group multiGroup = currentGroup;
            if (multiGroup != null && multiGroup.groupType == Group.TYPE_MULTI) {
                titleBar.setRightBtnIcon(com.yhej.yzj.R.drawable.selector_common_btn_duoren);
                updateAnnouncementEntry();
                pinGuideHelper.registerIdleHandler();
            }
            Group chatGroup = currentGroup;
            if (chatGroup != null) {
                int groupType = chatGroup.groupType;
                // Only single and group chats go through the open handling.
                if (groupType == 1 || groupType == Group.TYPE_MULTI) {
                    GroupUtils.handleGroupOpened(chatGroup);
                }
            }
            Group extGroup = currentGroup;
            if (extGroup != null && extGroup.isExtGroup()) {
                AsyncExecutors.dbExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // The external person map is read off the UI thread and applied, with a
                        // refresh, on it.
                        HashMap map = PersonDao.getInstance().queryExtPersonMap(ChatActivity.this.currentGroup);
                        ChatActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ChatActivity.this.messageAdapter.setExtPersonMap(map);
                                ChatActivity.this.messageAdapter.refreshView();
                            }
                        });
                    }
                });
            }
            if (currentGroup != null) {
                AsyncExecutors.dbExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        HashMap nicknamesByGroupId = GroupNicknameStore.getNicknamesByGroupId(ChatActivity.this.groupId);
                        ChatActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ChatActivity.this.messageAdapter.setNicknameMap(nicknamesByGroupId);
                                ChatActivity.this.messageAdapter.refreshView();
                            }
                        });
                    }
                });
            }
            // A jump target skips the normal load and positions the list on that message.
            if (TextUtils.isEmpty(jumpMsgId)) {
                // 先加载本地消息，再从服务端拉取
                AsyncExecutors.dbExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        ChatActivity activity = ChatActivity.this;
                        ChatMessageList messageList = activity.messageAdapter;
                        String chatGroupId = activity.groupId;
                        Group group = activity.currentGroup;
                        List<RecMessageItem> messages = messageList.loadLocalMessages(chatGroupId,
                                group == null ? null : group.lastMsgSendTime);
                        if (messages == null) {
                            messages = new ArrayList<>();
                        }
                        // The first local message with syncFlag 1 becomes both the sync point and
                        // the last read id. Items are null-checked because the loaded list may
                        // contain nulls.
                        if (FeatureSwitches.isNewImEnabled() && SyncFlagConfig.isEnabled()) {
                            RecMessageItem item = CollectionHelper.findFirst(messages,
                                    new CollectionHelper.Predicate<RecMessageItem>() {
                                @Override
                                public boolean matches(RecMessageItem item) {
                                    return item != null && item.syncFlag == 1;
                                }
                            });
                            if (item != null && !TextUtils.isEmpty(item.msgId)) {
                                ReadStatusStore.saveSyncMsgId(ChatActivity.this.groupId, item.msgId);
                                ReadStatusStore.saveLastReadMsgId(ChatActivity.this.groupId, item.msgId);
                            }
                        }
                        List<RecMessageItem> loaded = messages;
                        ChatActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ChatActivity.this.messageAdapter.setMessages(loaded);
                                // An empty adapter fetches from an empty id with "new" (tag 101).
                                // Otherwise it fetches onward from the newest local message in the
                                // default direction (tag 102).
                                String lastMsgId = ChatActivity.this.messageAdapter.getLastMsgId();
                                if (TextUtils.isEmpty(lastMsgId)) {
                                    ChatActivity.this.messageSyncHelper.requestMessages("", "new", 101);
                                } else {
                                    String direction = MsgFetcher.getFetchType();
                                    ChatActivity.this.messageSyncHelper.requestMessages(lastMsgId, direction, 102);
                                }
                                ChatActivity.this.scheduleRefresh();
                            }
                        });
                    }
                });
            } else {
                messageAdapter.locateMessage(jumpMsgId);
            }
        } else {
            // Without a group id the title comes from the contact, except for public accounts.
            PersonDetail detail = personDetail;
            if (detail != null && !detail.isPublicAccount()) {
                titleBar.setChatTopTitle(personDetail, personClickListener);
                updateTopRightButton(null);
            }
        }
        updateInputBarMode();
        (networkBanner = findViewById(com.yhej.yzj.R.id.quick_network_failed))
                .setVisibility(NetworkStateReceiver.isNetworkAvailable().booleanValue() ? View.GONE : View.VISIBLE);
        checkPublicAccountUnread();
        checkPublicAccountTips();
        // A non-null bundle means state is being restored, so the saved draft is not loaded over
        // it.
        if (bundle == null) {
            restoreDraftText();
        }
        // Set before the greeting and auto-send below, which run on a fully set-up screen.
        isInitialized = true;
        if (personDetail != null && needSayHi && inputPanel != null) {
            EmotionData emotion = EmotionStore.getInstance().find("xiaoluo_hi");
            if (emotion != null) {
                sendEmojiMessage(emotion.getName(), emotion.getUrl(), emotion.getId());
            }
        }
        chatLayout = (ViewGroup) findViewById(com.yhej.yzj.R.id.chat_lay);
        // the background the group's later changes repaint (safe mode watermark or plain colour)
        bottomContainer = chatLayout;
        Group bgGroup;
        // Plain chat colour when the default background is chosen, when there is no group, or for
        // an ordinary group (not safe mode, no watermark, not a public account). Even then it
        // requires a group or an empty publicId, so a group-less chat with a publicId gets the
        // custom background.
        if ((ChatBackgroundUtils.useDefaultBackground() || (bgGroup = currentGroup) == null
                || !bgGroup.isSafeMode() && !FeatureSwitches.isWatermarkEnabled() && !currentGroup.isPublicAccount())
                && (currentGroup != null || TextUtils.isEmpty(publicId))) {
            chatLayout.setBackgroundColor(ContextCompat.getColor(this, com.yhej.yzj.R.color.chat_bg));
        } else {
            ChatBackgroundUtils.applyBackground(this, chatLayout);
        }
        if (autoSendExtra && !StringUtils.isBlank(extraContent)) {
            viewModel.sendExtraContent(groupId, publicId, extraContent, this);
        }
        String currentPublicId = publicId;
        // This public account id, or the first open on this device, opens panel 3 expanded and
        // offers the latest image. The flag is cleared so later opens skip it, and the intent is
        // handled 500 ms later, after the panel is shown.
        if (currentPublicId != null && currentPublicId.equals("XT-0060b6fb-b5e9-4764-a36d-e3be66276586")
                || AppPrefs.getFlag("first_open_plus")) {
            switchToInputMode(MODE_INPUT_QUICK);
            checkRecentImageForQuickSend();
            inputPanel.showDefaultTab();
            AppPrefs.resetFlag("first_open_plus");
            initHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = ChatActivity.this.getIntent();
                    ChatActivity.this.viewModel.handleIntent(intent);
                }
            }, 500L);
        }
        if (getIntent().getBooleanExtra("extra_show_input", false)) {
            switchToInputMode(MODE_INPUT_KEYBOARD);
        }
        updateTargetUser();
        // 单聊时查询对方电脑端是否在线
        if (groupType == 1 && !TextUtils.isEmpty(toPersonId) && !toPersonId.endsWith(AccountConstants.EXT_SUFFIX)) {
            PcOnlineStore.getInstance().watch(toPersonId);
            PcOnlineRequest request = new PcOnlineRequest(new Response.ResponseCallback<Map<String, Boolean>>() {
                @Override
                protected void onSuccess(Map<String, Boolean> map) {
                    // A missing entry yields null and is treated as offline, so unboxing cannot
                    // throw.
                    Boolean online = map.get(ChatActivity.this.toPersonId);
                    if (online != null && online) {
                        ChatActivity.this.titleBar.setGroupNameRightDrawable(com.yhej.yzj.R.drawable.icon_pc_online);
                    }
                }

                @Override
                protected void onFail(NetworkException e) {}
            });
            JSONArray array = new JSONArray();
            array.put(toPersonId);
            request.setPersons(array);
            NetManager.getInstance().sendRequest(request);
        }
        // Id order: the contact's id first, then toPersonId, then publicId; the last two only if
        // they start with "XT-". If none match, nothing is fetched.
        if (Group.isPublicAccount(groupType)) {
            PersonDetail detail = personDetail;
            if (detail != null && !TextUtils.isEmpty(detail.id)) {
                publicAccountId = personDetail.id;
            } else if (!TextUtils.isEmpty(toPersonId) && toPersonId.startsWith("XT-")) {
                publicAccountId = toPersonId;
            } else if (!TextUtils.isEmpty(publicId) && publicId.startsWith("XT-")) {
                publicAccountId = publicId;
            }
            if (!TextUtils.isEmpty(publicAccountId)) {
                String accountId = publicAccountId;
                // 拉取公共号最新资料并刷新界面
                AsyncExecutors.networkExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        PersonDetailRequest detailRequest = new PersonDetailRequest();
                        JSONArray ids = new JSONArray();
                        ids.put(accountId);
                        detailRequest.personIds = ids.toString();
                        PersonDetailResponse response = new PersonDetailResponse();
                        HttpRemoter.doRequest(detailRequest, response);
                        if (!response.isSuccess()) {
                            return;
                        }
                        List<PersonDetail> persons = response.persons;
                        if (persons != null && persons.size() > 0) {
                            // Only the first returned person is used; a null entry stops the
                            // update before anything is saved.
                            PersonDetail account = response.persons.get(0);
                            if (account == null) {
                                return;
                            }
                            // The fields are written on the network thread; views are only touched
                            // in the runOnUiThread block below.
                            ChatActivity.this.personDetail = account;
                            ChatActivity activity = ChatActivity.this;
                            Group group = activity.currentGroup;
                            if (group != null) {
                                group.groupName = account.name;
                                group.headerUrl = account.photoUrl;
                            }
                            activity.menuList = account.menu;
                            ChatActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ChatActivity activity = ChatActivity.this;
                                    Group group = activity.currentGroup;
                                    if (group != null) {
                                        activity.setupChatTitle(group, null, null);
                                    }
                                    Group barGroup = ChatActivity.this.currentGroup;
                                    if (barGroup == null) {
                                        barGroup = new Group();
                                        barGroup.groupType = 3;
                                        barGroup.status = 3;
                                    }
                                    ChatActivity.this.updateBottomBarVisibility(barGroup);
                                    ChatActivity.this.updateInputBarMode();
                                }
                            });
                            PersonDao.getInstance().savePerson(account);
                            Group syncedGroup = ChatActivity.this.currentGroup;
                            if (syncedGroup != null) {
                                GroupCacheItem.syncPublicGroup(syncedGroup.groupId, account.name, account.photoUrl,
                                        account.fold);
                            }
                        }
                    }
                });
            }
        }
        ChatSession session = new ChatSession();
        session.setGroup(currentGroup);
        session.setToUserId(toUserId);
        session.setPublicId(publicId);
        viewModel.setSession(session);
        EventBusUtils.register(groupChangeHandler);
        // From here the screen holds its adapter, view model and subscriber, which finish, onPause
        // and onDestroy work on and release.
        finishWithResult = true;
        registerEventBus();
        // Auto-send runs after the session and event bus are set up.
        if (autoOpen && !TextUtils.isEmpty(autoSendText)) {
            sendInputText();
        }
        refreshDraftState();
        // 群聊中查询@我的消息
        if (FeatureSwitches.isNewImEnabled() && groupType == Group.TYPE_MULTI) {
            List<GetAtMeMsgOfGroupRequest.AtMeMessage> list = atMeMessages;
            // Mentions already held are shown directly. Otherwise a request is sent only when the
            // group reports a mention, starting from its last read id.
            if (list != null && list.size() > 0) {
                updateHintLabel();
            } else {
                Group mentionGroup = currentGroup;
                if (mentionGroup != null && mentionGroup.isHasMention()) {
                    Group requestGroup;
                    NetManager.getInstance()
                            .sendRequest(true,
                            new GetAtMeMsgOfGroupRequest((requestGroup = currentGroup).groupId, requestGroup.lastReadMsgId,
                            new Response.ResponseCallback<List<GetAtMeMsgOfGroupRequest.AtMeMessage>>() {
                        @Override
                        protected void onSuccess(List<GetAtMeMsgOfGroupRequest.AtMeMessage> messages) {
                            Logger.i("yzj-im", "ChatActivity fetch at me msgs success, count = "
                                    + (messages == null ? 0 : messages.size()));
                            // The callback can arrive after the screen is closed; views are then
                            // left alone.
                            if (ChatActivity.this.isDestroyed()) {
                                return;
                            }
                            ChatActivity.this.atMeMessages = messages;
                            ChatActivity.this.updateHintLabel();
                        }

                        @Override
                        protected void onFail(NetworkException e) {}
                    }));
                }
            }
        }
        Group extSingleGroup = currentGroup;
        if (extSingleGroup != null && extSingleGroup.groupType == 1 && extSingleGroup.isExtGroup()) {
            List<String> paticipantIds = currentGroup.paticipantIds;
            if (paticipantIds != null && paticipantIds.size() > 0) {
                // The first participant id is checked; when the group has none, ids are read from
                // the database off the UI thread.
                checkSpaceMainUser(currentGroup.paticipantIds.get(0));
            } else if (!TextUtils.isEmpty(currentGroup.groupId)) {
                AsyncExecutors.dbExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        List<String> list = XTMessageDataHelper.queryParticipantIds(ChatActivity.this.currentGroup.groupId);
                        if (list != null && list.size() > 0) {
                            ChatActivity.this.checkSpaceMainUser(list.get(0));
                        }
                    }
                });
            }
        }
        Group replyGroup = currentGroup;
        if (replyGroup != null) {
            int groupType = replyGroup.groupType;
            if ((groupType == 1 || groupType == Group.TYPE_MULTI) && replyGroup.hasQuickExprReply()) {
                // Field 0 is the quick reply key and field 1 its value.
                String[] paramFields = currentGroup.getParamFields();
                quickReplyKey = paramFields[0];
                quickReplyValue = paramFields[1];
            }
        }
        Group changedGroup = currentGroup;
        if (changedGroup != null) {
            // 本地变更时间落后于服务端时，补拉中间的消息
            long localTime = MsgChangeTimeStore.getLocalChangeTime(this, changedGroup.groupId);
            long serverTime = MsgChangeTimeStore.getServerChangeTime(this, currentGroup.groupId);
            if (localTime < serverTime) {
                // With no local change time, the catch-up range starts 10000 ms before the server
                // time, e.g. serverTime 50000 loads 40000 to 50000. Otherwise it spans localTime
                // to serverTime.
                long fromTime = localTime == 0L ? serverTime - 10000L : localTime;
                MessageRangeLoader.load(currentGroup.groupId, fromTime, serverTime, 1);
            }
        }
        Fragment fragment = getSupportFragmentManager().findFragmentById(com.yhej.yzj.R.id.chat_decor_fragment);
        // The fragment in this slot is expected to be a ChatDecorFragment; the cast throws
        // otherwise.
        if (fragment != null) {
            ((ChatDecorFragment) fragment).onChatDataUpdated();
        }
    }

    private void handleCroppedImage(Intent intent) {
        Uri imageUri = (Uri) intent.getParcelableExtra("IMAGE_URI");
        // Needs both a URI with a path and a non-empty save path; otherwise the result is ignored.
        if (imageUri != null && !TextUtils.isEmpty(imageUri.getPath())
                && intent.hasExtra("IMAGE_SAVE_PATH") && !TextUtils.isEmpty(intent.getStringExtra("IMAGE_SAVE_PATH"))) {
            String savePath = intent.getStringExtra("IMAGE_SAVE_PATH");
            // A new file name is generated on every call, so cameraPath points at a new camera
            // file.
            photoFileName = Cache.generateFileName();
            String cameraPath = FilePathUtils.getCameraDir() + photoFileName;
            if (!TextUtils.isEmpty(savePath)) {
                try {
                    // The camera file is deleted only when the image was saved somewhere else.
                    if (!TextUtils.equals(savePath, cameraPath)) {
                        FileUtils.deleteFile(cameraPath);
                    }
                    MediaFileUtils.scanMediaFile(savePath);
                    Handler handler = initHandler;
                    if (handler != null) {
                        // Pending message 2 is dropped before the cropped image is sent.
                        handler.removeMessages(2);
                    }
                    submitFilePath(savePath, false);
                } catch (Exception e) {
                    Logger.error(e.getMessage());
                }
            }
        }
    }

    private void saveInputType() {
        // The in-memory group is updated at once; the database write runs in the background, and
        // its failures are ignored.
        Group group = currentGroup;
        if (group != null) {
            group.inputType = inputType;
        }
        AsyncExecutor.execute(null, new AsyncExecutor.AsyncCallback<Object>() {
            @Override
            public void onFail(Object param, AbsException e) {}

            @Override
            public void doInBackground(Object param) throws AbsException {
                XTMessageDataHelper helper = ChatActivity.this.createMessageHelper();
                ChatActivity activity = ChatActivity.this;
                helper.updateInputType(activity.groupId, activity.inputType);
            }

            @Override
            public void onSuccess(Object param) {}
        });
    }

    private void showHintLabel() {
        hintText.setVisibility(View.VISIBLE);
        // Starts 100 dp to the right and slides into place over 200 ms.
        hintText.setTranslationX(DensityUtils.dp2px(this, 100.0F));
        hintText.animate().translationX(0.0F).setInterpolator(new DecelerateInterpolator()).setDuration(200L).start();
    }

    private void exitImportantMode() {
        // Restores the voice button and bar and sets the input limit back to 100000 characters.
        if (importantMode) {
            importantMode = false;
            voiceButton.setEnabled(true);
            // 255 is fully opaque.
            voiceButton.setAlpha(255);
            inputBarLayout.setBackgroundResource(com.yhej.yzj.R.drawable.bg_messge_bottom_box_normal);
            bigInputLayout.setVisibility(View.VISIBLE);
            inputHintView.setHint("");
            inputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100000)});
        }
    }

    private static final int MODE_INPUT_KEYBOARD = 0;
    private static final int MODE_INPUT_VOICE = 1;
    private static final int MODE_INPUT_MORE = 2;
    private static final int MODE_INPUT_QUICK = 3;

    private int inputMode = 1;
    private NameCardHelper shareHelper;

    /**
     * Puts text in the box with the cursor at its end. A null text clears the box and leaves the
     * selection alone.
     */
    public static void setInputText(EditText editText, @Nullable String text) {
        // A lone "@" is written as "@ " and the trailing space is then deleted, so the box ends as
        // "@" with the cursor after it, but text watchers see two edits instead of one.
        if ("@".equals(text)) {
            String insertAtText = text + " ";
            editText.setText(insertAtText);
            editText.setSelection(insertAtText.length());
            editText.getText().replace(insertAtText.length() - 1, insertAtText.length(), "");
        } else {
            editText.setText(text);
            if (null != text) {
                editText.setSelection(text.length());
            }
        }
    }

    private void shareCard() {
        if (personDetail == null) {
            return;
        }
        // The helper is created and attached once, then reused for later shares.
        if (shareHelper == null) {
            shareHelper = new NameCardHelper();
            shareHelper.attach(this);
        }
        shareHelper.share(personDetail);
    }

    private void toggleImportantMode() {
        // bindAtInput runs before the flag flips, so it sees the previous mode.
        bindAtInput();
        importantMode = !importantMode;
        if (importantMode) {
            inputBox.setBackgroundResource(R.drawable.bg_messge_bottom_box_important);
            sendAnimator.setHintRes(R.string.message_important_tip);
        } else {
            inputBox.setBackgroundResource(R.drawable.bg_messge_bottom_box_normal);
            sendAnimator.setHint("");
        }
    }

    /**
     * Returns true only if the voice button's tag says voice input is on; a null tag, before any
     * mode switch, counts as false.
     */
    private boolean clearVoiceState() {
        boolean result = false;
        if (voiceButton != null) {
            Object tag = voiceButton.getTag();
            if (tag != null) {
                result = (Boolean) tag;
            }
            if (result) {
                switchToInputMode(MODE_INPUT_QUICK);
            }
        }
        return result;
    }

    private void showKeyboardInput() {
        switchToInputMode(MODE_INPUT_KEYBOARD);
        inputEditText.requestFocus();
    }

    /** 初始化群公告 */
    private void initAnnouncementPopup() {
        if (currentGroup != null) {
            announcementPopup = new AnnouncementPopupWindow(this);
        }
    }

    /**
     * Clears importantMode first, so the important and traceless states are never both on after
     * this call. appsLoaded is the traceless flag here.
     */
    private void toggleTracelessMode() {
        importantMode = false;
        appsLoaded = !appsLoaded;
        if (appsLoaded) {
            switchToInputMode(MODE_INPUT_QUICK);
            voiceButton.setEnabled(false);
            // 115 of 255 is about 0.45, the 45% in the note.
            voiceButton.setAlpha(115); //45%透明度
            inputBox.setBackgroundResource(R.drawable.bg_messge_bottom_box_traceless);
            bigInputLayout.setVisibility(View.GONE);
            sendAnimator.setHintRes(R.string.message_traceless_hint);
            // The traceless limit is 140 characters; leaving restores the 10000 limit rather than
            // removing the filter.
            inputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(140)});
        } else {
            inputBox.setBackgroundResource(R.drawable.bg_messge_bottom_box_normal);
            sendAnimator.setHint("");
            bigInputLayout.setVisibility(View.VISIBLE);
            voiceButton.setAlpha(255);
            voiceButton.setEnabled(true);
            inputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10000)});
        }
    }

    /**
     * Does nothing when the mode is unchanged, so showKeyboard is ignored on a repeat call.
     * currentMode starts at -1, so the first call always applies.
     */
    private void switchInputMode(int mode, boolean showKeyboard) {
        if (currentMode == mode) {
            return;
        }
        currentMode = mode;
        switch (mode) {
            case MODE_INPUT_KEYBOARD:
                inputMode = MODE_INPUT_KEYBOARD;
                mainMenuLayout.setVisibility(View.GONE);
                inputBarLayout.setVisibility(View.VISIBLE);
                inputEditText.setVisibility(View.VISIBLE);
                bigInputLayout.setVisibility(View.VISIBLE);
                recordButton.setVisibility(View.GONE);
                actionButton.setVisibility(View.VISIBLE);
                faceButton.setImageResource(R.drawable.selector_message_btn_menu_down);
                voiceButton.setVisibility(View.VISIBLE);
                voiceButton.setSelected(false);
                voiceButton.setTag(Boolean.valueOf(false));
                if (showKeyboard) {
                    inputEditText.requestFocus();
                    // Before the activity is resumed the keyboard request is delayed by 100 ms;
                    // showSoftInput only acts on a focused view in the focused window.
                    int delay = isResumed() ? 0 : 100;
                    runWithDelay(new Runnable() {
                        @Override
                        public void run() {
                            InputMethodManager inputMethodManager =
                                    (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputMethodManager.showSoftInput(inputEditText, InputMethodManager.SHOW_IMPLICIT);
                        }
                    }, delay);
                }
                break;
            case MODE_INPUT_VOICE:
                inputMode = 2;
                ActivityUtils.hideSoftInput(this);
                inputPanel.hide();
                mainMenuLayout.setVisibility(View.GONE);
                inputBarLayout.setVisibility(View.VISIBLE);
                inputEditText.setVisibility(View.GONE);
                bigInputLayout.setVisibility(View.GONE);
                recordButton.setVisibility(View.VISIBLE);
                actionButton.setVisibility(View.GONE);
                faceButton.setImageResource(R.drawable.selector_message_btn_menu_down);
                voiceButton.setVisibility(View.VISIBLE);
                voiceButton.setSelected(true);
                // The Boolean tag marks the voice state and is what clearVoiceState reads back.
                voiceButton.setTag(Boolean.valueOf(true));
                break;
            // This case leaves inputMode, recordButton and the voice tag untouched and hides
            // atButton, which no other case here shows again.
            case MODE_INPUT_MORE:
                ActivityUtils.hideSoftInput(this);
                mainMenuLayout.setVisibility(View.VISIBLE);
                inputEditText.setVisibility(View.GONE);
                bigInputLayout.setVisibility(View.GONE);
                inputBarLayout.setVisibility(View.GONE);
                faceButton.setImageResource(R.drawable.selector_message_btn_menu_up);
                atButton.setVisibility(View.GONE);
                break;
            // Same layout as the keyboard case, but the soft keyboard is never requested.
            case MODE_INPUT_QUICK:
                inputMode = MODE_INPUT_KEYBOARD;
                mainMenuLayout.setVisibility(View.GONE);
                inputBarLayout.setVisibility(View.VISIBLE);
                inputEditText.setVisibility(View.VISIBLE);
                bigInputLayout.setVisibility(View.VISIBLE);
                recordButton.setVisibility(View.GONE);
                actionButton.setVisibility(View.VISIBLE);
                faceButton.setImageResource(R.drawable.selector_message_btn_menu_down);
                voiceButton.setVisibility(View.VISIBLE);
                voiceButton.setSelected(false);
                voiceButton.setTag(Boolean.valueOf(false));
                break;
        }
    }

    private void bindClickListeners() {
        faceButton.setOnClickListener(clickListener);
        voiceButton.setOnClickListener(clickListener);
        moreButton.setOnClickListener(clickListener);
        atButton.setOnClickListener(clickListener);
        attachButton.setOnClickListener(clickListener);
        modeButton.setOnClickListener(clickListener);
        actionButton.setOnClickListener(clickListener);
        // Consumes every touch on the record dialog so touches do not fall through to the views
        // behind it while it is shown.
        findViewById(R.id.record_dialog).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        recordButton.setOnTouchListener(new View.OnTouchListener() {
            // 100 dp converted to pixels, e.g. 300 px at density 3. Touch Y is relative to the
            // button's top, so a Y below -cancelOffset means the finger is more than that distance
            // above the button.
            private final int cancelOffset = DensityUtils.dip2px(getApplicationContext(), 100.0F);

            // Returning true for every action is what keeps MOVE, UP and CANCEL coming: a view
            // that does not consume ACTION_DOWN gets no later events of that gesture.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int actionType = event.getAction();
                if (actionType == MotionEvent.ACTION_DOWN) {
                    // Recording starts only inside this callback and only on success; on failure
                    // nothing is recorded and later UP events still reach stopVoiceRecord.
                    AudioRecorder.recordAmr(new AudioRecorder.AudioRecordCallback() {
                        @Override
                        public void onRecordFinished(boolean success) {
                            if (success) {
                                recordButton.setPressed(true);
                                cancelRecording.set(false);
                                startVoiceRecord();
                            } else {
                                // Runtime permission requests exist only from API 23 (M), so older
                                // devices just get the toast.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    ChatActivity.this.requestPermissions(new String[]{ Manifest.permission.RECORD_AUDIO }, 101);
                                }
                                ToastUtils.show(ChatActivity.this, ChatActivity.this.getString(R.string.toast_59));
                            }
                        }
                    });
                } else if (actionType == MotionEvent.ACTION_UP || actionType == MotionEvent.ACTION_CANCEL) {
                    if (event.getY() < -cancelOffset) {
                        stopVoiceRecord(false);
                    } else {
                        stopVoiceRecord(true);
                    }
                } else if (actionType == MotionEvent.ACTION_MOVE) {
                    if (event.getY() < -cancelOffset) {
                        cancelRecording.set(true);
                    } else {
                        cancelRecording.set(false);
                    }
                }
                return true;
            }
        });
    }

    // 解析链接的网页信息，并把消息转为链接消息
    private void parseLinkMessage(SendMessageItem item, String url, Runnable successCallback, Runnable failCallback) {
        JSONObject requestBody = new JSONObject();
        try {
            requestBody.put("url", url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetManager.getInstance()
                .sendRequest(new JSONRequest("openapi/client/v1/groupassist/rest/parseHtml", requestBody.toString(),
                new Response.ResponseCallback<String>() {
            @Override
            protected void onSuccess(String result) {
                JSONObject resultJson;
                try {
                    resultJson = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                    resultJson = null;
                }
                // A response that is not JSON goes down the failure path, with a null exception.
                if (resultJson == null) {
                    onFail(null);
                    return;
                }
                // optString returns "" for a missing key, so absent fields become empty strings in
                // the param JSON, never null.
                String title = resultJson.optString("title");
                String description = resultJson.optString("description");
                String image = resultJson.optString("image");
                // The item is changed in place into a link message (type 7) whose content is the
                // page title, before successCallback runs.
                item.msgType = 7;
                item.content = title;
                JSONObject param = new JSONObject();
                try {
                    param.put("title", title);
                    param.put("thumbUrl", image);
                    param.put("appName", "");
                    param.put("webpageUrl", url);
                    param.put("content", description);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                item.param = param.toString();
                // Both callbacks may be null; a null one is just skipped.
                if (successCallback != null) {
                    successCallback.run();
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
                if (failCallback != null) {
                    failCallback.run();
                }
            }
        }));
    }

    private void setupChatTitle(Group group, PersonDetail detail, View.OnClickListener listener) {
        if (group != null) {
            String targetId = toUserId;
            // The translated name is written back into the passed group, so the caller's object
            // keeps it.
            if (targetId != null && (targetId.startsWith("XT-") || toUserId.startsWith("xt-"))) {
                group.groupName = AppNameTranslator.translate(group.groupName);
            }
            titleBar.setChatTopTitle(group);
        } else if (!TextUtils.isEmpty(toUserId)) {
            // With no group but a user id, a throwaway group of type 1 carries toUserId and
            // groupName just for the title.
            Group tempGroup = new Group();
            tempGroup.groupType = 1;
            tempGroup.groupId = toUserId;
            tempGroup.groupName = groupName;
            titleBar.setChatTopTitle(tempGroup);
        }
        // The header is updated whatever branch ran, even when both group and toUserId are
        // missing.
        showWorkStatus(group, detail);
    }

    private void initMoreMenu() {
        LinkedHashMap<String, Pair<String, AppConfigItem>> appMap = new LinkedHashMap<>();
        if (appList != null && appList.size() > 0) {
            for (int i = 0; i < appList.size(); i++) {
                // Keyed by app name: a repeated name overwrites the earlier value but keeps its
                // original position in the map.
                appMap.put(appList.get(i).getAppName(), new Pair<>(appList.get(i).getIconUrl(), appList.get(i)));
            }
            if (currentGroup != null && currentGroup.isGroupManagerIsMe()) {
                AppConfigItem item = new AppConfigItem();
                item.setIconUrl("inbox_btn_add_normal");
                item.setAppUrl("cloudhub://lightapp?appid=10541");
                item.setAppName(getString(R.string.sessison_func_add_light_app));
                // The add entry is keyed by "" so it comes after the apps, unless an app already
                // uses that name.
                appMap.put("", new Pair<>("inbox_btn_add_normal", item));
            }

        }
        LinkedHashMap<Integer, Pair<Integer, String>> quickMap = new LinkedHashMap<>();
        // The four quick items are only offered when there are no apps; their string ids are also
        // the tags matched in the item click switch below.
        if (appMap.size() <= 0) {
            quickMap.put(R.string.multexpression_item_image, new Pair<>(R.drawable.inbox_btn_picture_normal, getString(R.string.multexpression_item_image)));
            quickMap.put(R.string.multexpression_item_camera, new Pair<>(R.drawable.inbox_btn_camera_normal, getString(R.string.multexpression_item_camera)));
            quickMap.put(R.string.multexpression_item_video, new Pair<>(R.drawable.selector_inbox_btn_video, getString(R.string.multexpression_item_video)));
            quickMap.put(R.string.multexpression_item_yunpan, new Pair<>(R.drawable.inbox_btn_document_yunpan, getString(R.string.multexpression_item_yunpan)));
        }
        // The panel is rebuilt on every call, but custom emotions are reloaded only the first
        // time.
        inputPanel = new EmotionPanelView(this, inputEditText, quickMap, appMap, false);
        if (!initialized) {
            inputPanel.reloadCustomEmotions();
            initialized = true;
        }
        inputPanel.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This acts as a backspace in the input box.
                ActivityUtils.sendKeyEvent(KeyEvent.KEYCODE_DEL);
            }
        });
        inputPanel.setSendListener(new EmotionPanelView.SendListener() {
            @Override
            public void onEmotionSend(String emoji, String fileId, String emojiName) {
                sendEmojiMessage(emoji, fileId, emojiName);
            }
        });
        inputPanel.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The clicked view's tag is another View whose own tag is the R.string id of the
                // item.
                View v = (View) view.getTag();
                switch (((int) v.getTag())) {
                    case R.string.multexpression_item_image:
                        inputPanel.hide();
                        ChatActivity.this.openGallery();
                        break;
                    case R.string.multexpression_item_camera:
                        // When unavailable the panel stays open and the camera is not opened.
                        if (!CollectionHelper.isAvailable()) {
                            ToastUtils.showToast(ChatActivity.this, ResourceUtils.getString(R.string.toast_57), Toast.LENGTH_LONG);
                            return;
                        }
                        inputPanel.hide();
                        takePhoto();
                        break;
                    case R.string.multexpression_item_video:
                        // Without all three permissions this only asks for them (request 1005) and
                        // stops; the video starts on a later tap. A storage denial does nothing.
                        if (!PermissionUtils.hasPermissions(ChatActivity.this, Manifest.permission.CAMERA,
                                Manifest.permission.RECORD_AUDIO,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            PermissionUtils.requestPermissions(ChatActivity.this, 1005,
                                    Manifest.permission.CAMERA,
                                    Manifest.permission.RECORD_AUDIO,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            break;
                        }
                        requestStoragePermission(new PermissionCallback() {
                            @Override
                            public void onGranted(int requestCode, List<String> grantedPermissions) {
                                CameraPicker.startVideo(ChatActivity.this, 13);
                            }

                            @Override
                            public void onDenied(int requestCode, List<String> deniedPermissions) {

                            }
                        });
                        break;
                    case R.string.multexpression_item_yunpan:
                    case R.string.multexpression_item_file:
                        inputPanel.hide();
                        openFileSelector();
                        break;
                }
            }
        });
        inputPanel.setPanelListener(arrowListener);
        setLoading(true);
    }

    private void initViews() {
        faceButton = findViewById(R.id.chat_bottom_btn_mode);
        voiceButton = findViewById(R.id.chat_bottom_btn_voice);
        moreButton = findViewById(R.id.chat_bottom_btn_more);
        atButton = findViewById(R.id.chat_bottom_btn_aite);
        attachButton = findViewById(R.id.chat_bottom_btn_face);
        modeButton = findViewById(R.id.chat_bottom_btn_pic);
        inputEditText = findViewById(R.id.chat_bottom_edit_input);
        inputBox = findViewById(R.id.chat_bottom_rl_input);
        // inputWatcher2 is added before the MarkBlockHelper watcher, and TextView calls watchers
        // in the order they were added.
        inputEditText.addTextChangedListener(inputWatcher2);
        inputWatcher = MarkBlockHelper.addTextWatcher(inputEditText, this);
        bigInputLayout = findViewById(R.id.fl_enter_big_input);
        bigInputIcon = findViewById(R.id.iv_enter_big_input);
        draftText = findViewById(R.id.tv_enter_big_input_draft);
        inputBarLayout = findViewById(R.id.chat_bottom_ll_tab);
        mainMenuLayout = findViewById(R.id.chat_bottom_ll_mainMenu);
        actionButton = findViewById(R.id.chat_bottom_btn_send);
        recordButton = findViewById(R.id.chat_bottom_btn_voice_send);
        bannerLayout = findViewById(R.id.msg_bottom);
        multiSelectBar = findViewById(R.id.msg_more_bottom);
        deleteLayout = findViewById(R.id.delete_msg);
        mergeLayout = findViewById(R.id.merge_msg);
        editBar = findViewById(R.id.forward_msg);
        collectionLayout = findViewById(R.id.collection_msg);
        backgroundImage = findViewById(R.id.delete_msg_image_view);
        mergeIcon = findViewById(R.id.merge_msg_image_view);
        collectionIcon = findViewById(R.id.collection_msg_image_view);
        forwardMsgText = findViewById(R.id.forward_msg_text_view);
        quoteContainer = findViewById(R.id.session_function_item_layout);
        bottomTagLayout = findViewById(R.id.tag_bottom);
        collectionBanner = findViewById(R.id.collection_banner);
        goToTagView = findViewById(R.id.go_to_tag);

        goToTagView.setOnClickListener(clickListener);
        deleteLayout.setOnClickListener(clickListener);
        mergeLayout.setOnClickListener(clickListener);
        editBar.setOnClickListener(clickListener);
        collectionLayout.setOnClickListener(clickListener);
        bigInputIcon.setOnClickListener(clickListener);
        draftText.setOnClickListener(clickListener);
        // Needs actionButton and inputEditText, so it must come after the lookups above.
        sendAnimator = new SendButtonAnimator(actionButton, inputEditText);

        // Called last because the menu panel is bound to inputEditText.
        initMoreMenu();
    }

    private String replyText;

    public static void openChatActivity(Activity activity) {
        Intent intent = new Intent(activity, ChatActivity.class);
        // With CLEAR_TOP and SINGLE_TOP an existing instance is brought forward and gets
        // onNewIntent instead of a new copy, and activities above it are closed. No extras are
        // added.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    /**
     * 获取当前输入框数据，并更新其状态
     */
    private void refreshDraftState() {
        // With no group id the icon is shown without reading the database.
        if (TextUtils.isEmpty(groupId)) {
            draftText.setVisibility(View.GONE);
            bigInputIcon.setVisibility(View.VISIBLE);
            return;
        }

        // The draft is read off the main thread and the views are only touched back on the UI
        // thread.
        AsyncExecutors.getExecutor().submit(new Runnable() {
            @Override
            public void run() {

                final String content = XTMessageDataHelper.getDraft(groupId);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 更新输入框状态
                        if (TextUtils.isEmpty(content)) {
                            draftText.setVisibility(View.GONE);
                            bigInputIcon.setVisibility(View.VISIBLE);
                        } else {
                            bigInputIcon.setVisibility(View.GONE);
                            draftText.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });
    }
    private TextView newMsgButton;
    private String pendingContent;
    private String tag;
    private Uri pendingTarget;

    /**
     * A null group changes nothing. Group type 2 gets the multi-person icon, and type 1 also
     * updates the top-right button.
     */
    private void applyGroupState(Group g) {
        if (g != null) {
            groupType = g.groupType;
            boolean groupAlter = updateBottomBarVisibility(g);
            if (!groupAlter && messageAdapter != null) {
                messageAdapter.showDividers();
            }

            if (canChat(g)) {
                titleBar.setRightBtnStatus(View.VISIBLE);
                if (g.groupType == Group.TYPE_MULTI) {
                    titleBar.setRightBtnIcon(R.drawable.selector_common_btn_duoren);
                } else {
                    titleBar.setRightBtnIcon(R.drawable.selector_common_btn_details);
                }
            } else {
                titleBar.setRightBtnStatus(View.INVISIBLE);
            }
            if (g.groupType == 1) {
                updateTopRightButton(g);
            }
            updateInputEnabled();
        }
    }

    /**
     * Sets initFetchDone first, then runs at most one catch-up fetch from the newest message
     * already in the adapter. fetchDelayed is cleared even when that fetch is skipped because the
     * adapter has no latest id. messageAdapter must be non-null whenever fetchDelayed is true.
     */
    private void onInitFetchDone() {
        Logger.d("yzj-im", "ChatActivity initFetchDone, compensate = " + fetchDelayed);
        initFetchDone = true;
        if (fetchDelayed) {
            String lastSyncMsgId = messageAdapter.getLatestMsgId();
            Logger.d("yzj-im", "ChatActivity initFetchDone, do compensate fetch, lastSyncMsgId = " + lastSyncMsgId);
            if (!TextUtils.isEmpty(lastSyncMsgId)) {
                String fetchType = MsgFetcher.getFetchType();
                messageSyncHelper.requestMessages(lastSyncMsgId, fetchType, 103);
            }
            fetchDelayed = false;
        }
        updateHintLabel();
    }

    /**
     * Only ids ending in "_ext" are checked. A failed request or a null result leaves
     * isSpaceMainUser false.
     */
    private void checkSpaceMainUser(String groupId) {
        if (groupId != null && groupId.endsWith("_ext")) {
            String spaceMainUserId = groupId.replace("_ext", "");
            IsSpaceMainUserRequest request = new IsSpaceMainUserRequest(spaceMainUserId, new Response.ResponseCallback<Boolean>() {
                @Override
                protected void onSuccess(Boolean result) {
                    ChatActivity.this.isSpaceMainUser = result != null && result;
                }

                @Override
                protected void onFailure(NetworkException error) {
                }
            });
            NetManager.getInstance().sendRequest(request);
        }
    }

    /**
     * Bundle extras take priority and return early. Without them the intent's data URI is parsed
     * instead. With neither, the activity finishes at once, so every later step must handle
     * groupId, toUserId and publicId all being null.
     */
    private void readArguments(Bundle bundle) {
        if (bundle != null) {
            isCreate = bundle.getBoolean("isCreate", false);
            groupId = bundle.getString("groupId");
            // The same "msgId" value feeds both fields.
            pendingMsgId = bundle.getString("msgId");
            lastMsgId = bundle.getString("msgId");
            lastMessageId = bundle.getString("msgSendTime");
            // Runs even when groupId is null, so the session's current group is cleared in that
            // case.
            ChatSession.setCurrentGroupId(groupId);
            publicId = bundle.getString("publicId");
            toUserId = bundle.getString("userId");
            groupType = bundle.getInt("extra_group_type", -1);
            publicUserAvatar = bundle.getString("publicUserAvatar");
            personDetail = (PersonDetail) bundle.getSerializable("personDetail");
            tag = bundle.getString("tag");
            groupName = bundle.getString("title");
            personHeadUrl = bundle.getString("personHeadUrl");
            objectList = (ArrayList<Object>) bundle.getSerializable("shareObject");
            groupUnreadCount = bundle.getInt("groupUnreadCount");
            draftContent = bundle.getString("draft");
            autoOpen = bundle.getBoolean("auto", false);
            chatKey = bundle.getString("intent_eventdata_from_customer_service");
            fromCustomerService = bundle.getBoolean("intent_is_from_customer_service", false);
            fromNewMembers = bundle.getBoolean("isFromNewMembers", false);
            return;
        }
        pendingTarget = getIntent().getData();
        if (pendingTarget != null) {
            AppUtil.initDeepLink(this);
            toUserId = AppUtil.getQueryParam(getIntent().getData(), "userId");
            pendingMsgId = AppUtil.getQueryParam(getIntent().getData(), "msgId");
            lastMsgId = AppUtil.getQueryParam(getIntent().getData(), "msgId");
            groupId = AppUtil.getQueryParam(getIntent().getData(), "groupId");
            lastMessageId = AppUtil.getQueryParam(getIntent().getData(), "scheme_todomsg_sendtime");
            draftContent = AppUtil.getQueryParam(getIntent().getData(), "draft");
            autoOpen = getIntent().getBooleanExtra("auto", false);
            return;
        }
        // Only reached when there is neither a bundle nor a data URI.
        super.finish();
    }

    private void openLocationPicker(YZJLocation loc) {
        Intent intent = SelectLocationActivityV2.createIntent(this, null, false);
        startActivityForResult(intent, 30);
    }

    private boolean handleChatUriShare() {
        if (pendingTarget == null) return false;
        String pendingStr = pendingTarget.toString();
        if (!pendingStr.startsWith("cloudhub://chat")) return false;
        String token = AppUtil.getQueryParam(pendingTarget, "token");
        if (TextUtils.isEmpty(token)) return false;

        Intent share = new Intent();
        share.setData(pendingTarget);
        share.setClass(this, DialogShareSuccessActivity.class);
        startActivity(share);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        return true;
    }

    /**
     * A cached firstParticipantId returns early, so the @ button visibility is not touched on that
     * path.
     */
    private void updateTargetUser() {
        if (!TextUtils.isEmpty(firstParticipantId)) {
            loadPersonDetail(firstParticipantId);
            return;
        } else if (!TextUtils.isEmpty(toUserId)) {
            loadPersonDetail(toUserId);
            firstParticipantId = toUserId;
        } else if (currentGroup != null && currentGroup.groupType == 1 && currentGroup.paticipantIds != null) {
            // Picks the first participant who is not the current user.
            for (int j = 0; j < currentGroup.paticipantIds.size(); j++) {
                if (!TextUtils.equals(Me.get().id, currentGroup.paticipantIds.get(j))) {
                    firstParticipantId = currentGroup.paticipantIds.get(j);
                    loadPersonDetail(firstParticipantId);
                    break;
                }
            }
        }

        boolean showAt = true;
        // The @ button needs a loaded group with more than one participant.
        if (currentGroup == null || currentGroup.paticipantIds == null || currentGroup.paticipantIds.size() <= 1) {
            showAt = false;
        }
        atButton.setVisibility(showAt ? View.VISIBLE : View.GONE);
    }

    private void openSelectLocation() {
        Intent intent = new Intent();
        intent.putExtra("fromwhere", "fromchat");
        intent.setClass(ChatActivity.this, ChatSelectLocationActivity.class);
        startActivityWithTransition(intent, 19, R.anim.activity_in_from_right, R.anim.hold);
    }

    /**
     * A manager (manager == 1) outside an OA chat always gets the text input bar. Otherwise a
     * non-empty menu list shows the menu bar (panel 2), and anything else falls back to the input
     * bar (panel 3).
     */
    private void updateInputBarMode() {
        boolean isOaGroup = getIntent().getBooleanExtra("showMenu", false);
        if (!isOaGroup && personDetail != null && personDetail.manager == 1) {
            faceButton.setVisibility(View.GONE);
            mainMenuLayout.setVisibility(View.GONE);
            inputBarLayout.setVisibility(View.VISIBLE);

            if (currentGroup != null) {
                inputMode = currentGroup.inputType;
            }
            switchToInputMode(MODE_INPUT_QUICK);
        } else if (menuList != null && menuList.size() != 0) {
            buildMenus();
            faceButton.setVisibility(View.VISIBLE);
            mainMenuLayout.setVisibility(View.VISIBLE);

            inputEditText.setVisibility(View.GONE);
            inputBarLayout.setVisibility(View.GONE);

            switchToInputMode(MODE_INPUT_MORE);
        } else {
            faceButton.setVisibility(View.GONE);
            mainMenuLayout.setVisibility(View.GONE);
            inputBarLayout.setVisibility(View.VISIBLE);

            if (currentGroup != null) {
                inputMode = currentGroup.inputType;
            }
            switchToInputMode(MODE_INPUT_QUICK);
        }

    }

    private void initChatViews() {
        uiHandler = new MessageHandler(this);
        hintText = (TextView) findViewById(R.id.chat_unread);
        initViews();
        bindClickListeners();
        newMsgButton = (TextView) findViewById(R.id.tv_bottom_new_msg);
        newMsgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (messageAdapter != null) {
                    messageAdapter.refreshAndScrollToBottom();
                }
            }
        });
    }

    /**
     * The preference is cleared as soon as the dialog is shown, whether or not the user confirms,
     * so the dialog appears at most once.
     */
    private void checkLocationPermissionAndOpen() {
        if (AppPrefs.getShowChatLocationDlg()) {
            LocationHelper.showPermissionDialog(this, new MyDialogBase.DialogClickListener() {
                @Override
                public void onClick(View v) {
                    openSelectLocation();
                }
            });
            AppPrefs.hideChatLocationDlg();
        } else {
            openSelectLocation();
        }
    }

    /**
     * With no group loaded, the decision rests on the toUserId suffix. Otherwise the group's
     * external flag is checked first, then the groupId suffix.
     */
    private boolean isExternalChat() {
        if (currentGroup == null && !TextUtils.isEmpty(toUserId)) {
            return GroupIdUtils.endsWithRequiredSuffix(toUserId);
        }

        if (currentGroup != null && currentGroup.isExtGroup()) {
            return true;
        }
        return GroupIdUtils.endsWithRequiredSuffix(groupId);
    }

    /**
     * optString yields "" for missing keys, so each field keeps its default unless the JSON has a
     * non-empty value. A replyType of -1 means absent.
     */
    private static SendMessageItem buildReplyItem(String replyId, JSONObject msg) {
        SendMessageItem reply = new SendMessageItem();
        reply.msgType = 2;
        reply.replyMsgId = replyId;
        String t;
        t = msg.optString("replyRootMsgId");
        if (!TextUtils.isEmpty(t)) {
            reply.replyRootMsgId = t;
        }
        t = msg.optString("replyPersonName");
        if (!TextUtils.isEmpty(t)) {
            reply.replyPersonName = t;
        }
        t = msg.optString("replyPersonId");
        if (!TextUtils.isEmpty(t)) {
            reply.replyPersonId = t;
        }
        t = msg.optString("replySummary");
        if (!TextUtils.isEmpty(t)) {
            reply.replySummary = t;
        }
        t = msg.optString("replyTitle");
        if (!TextUtils.isEmpty(t)) {
            reply.replyTitle = t;
        }
        t = msg.optString("replyImgUrl");
        if (!TextUtils.isEmpty(t)) {
            reply.replyImgUrl = t;
        }
        t = msg.optString("replyURI");
        if (!TextUtils.isEmpty(t)) {
            reply.replyURI = t;
        }
        int type;
        type = msg.optInt("replyType", -1);
        if (type != -1) {
            reply.replyType = type;
        }
        return reply;
    }

    /**
     * When both the message and this screen have a group id, equality alone decides the match, and
     * the user and public id checks are not consulted.
     */
    private boolean isCurrentChat(String sender, String msgGroupId, String msgPublicId) {
        if (!TextUtils.isEmpty(msgGroupId) && !TextUtils.isEmpty(groupId)) {
            return msgGroupId.equals(groupId);
        }

        if (!TextUtils.isEmpty(groupId) && TextUtils.equals(msgGroupId, groupId)) {
            return true;
        }

        if (!TextUtils.isEmpty(toUserId) && TextUtils.equals(sender, toUserId)) {
            return true;
        }

        if (!TextUtils.isEmpty(publicId) && TextUtils.equals(msgPublicId, publicId)) {
            return true;
        }
        return false;
    }

    private void updateInputEnabled() {
        if (currentGroup.isGroupBanned() && !currentGroup.isGroupManagerIsMe()) {
            switchToInputMode(MODE_INPUT_KEYBOARD);
            // In keyboard mode the field is refocused and the keyboard hidden 200 ms later, after
            // the panel switch.
            if (currentMode == MODE_INPUT_KEYBOARD) {
                uiHandler.postDelayed(new Runnable() {
                    public void run() {
                        boolean r = inputEditText.requestFocus();
                        Logger.i("CheckFocus", "" + r);
                        ActivityUtils.hideSoftKeyboard(ChatActivity.this);
                    }
                }, 200);
            }
            if (inputPanel.isShowing()) {
                inputPanel.hide();
            }
            // Clears typed text and pending input state before locking, so nothing half-written
            // survives the ban.
            inputEditText.setText("");
            clearInputState();
            inputEditText.setFocusable(false);
            findViewById(R.id.bottom_mask).setVisibility(View.VISIBLE);
            inputEditText.setEnabled(false);
            atButton.setEnabled(false);
            voiceButton.setEnabled(false);
            attachButton.setEnabled(false);
            modeButton.setEnabled(false);
            moreButton.setEnabled(false);
        } else {
            findViewById(R.id.bottom_mask).setVisibility(View.GONE);
            inputEditText.setFocusableInTouchMode(true);
            inputEditText.setFocusable(true);
            inputEditText.setEnabled(true);
            atButton.setEnabled(true);
            voiceButton.setEnabled(true);
            attachButton.setEnabled(true);
            modeButton.setEnabled(true);
            moreButton.setEnabled(true);
        }
    }

    private boolean isPureLink(SendMessageItem msg, String[] ex) {
        if (msg.msgType == 2 && TextUtils.isEmpty(msg.replyMsgId)) {
            if (msg.content.trim().toLowerCase().startsWith("https://") || msg.content.trim().toLowerCase().startsWith("http://")) {
                Matcher matcher = LinkPatterns.linkPattern.matcher(msg.content);
                if (matcher.find()) {
                    String url = matcher.group();
                    if (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://")) {
                        if (url.length() == msg.content.trim().length()) {
                            if (ex != null && ex.length > 0) {
                                ex[0] = url;
                            }
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Empty names are ignored. The send runs on the IO executor, off the UI thread.
     */
    private void submitLocalFile(String fileName, boolean isAutoSend, String msgId) {
        if (TextUtils.isEmpty(fileName)) {
            return;
        }
        AsyncExecutors.io().execute(new Runnable() {
            @Override
            public void run() {
                sendImageMessage(fileName, isAutoSend, msgId);
            }
        });
    }

    /**
     * A null flag means the keyboard state is unknown and is treated as closed.
     */
    private boolean isSoftKeyboardShowing() {
        boolean isSoftKeyboardMayBeShowing = pendingFlag != null && pendingFlag;
        Logger.d("Chat_SoftKB", "isSoftKeyboardMaybeShowing = " + isSoftKeyboardMayBeShowing);
        return isSoftKeyboardMayBeShowing;
    }

    /**
     * A null group counts as disabled. For type 1 this also overwrites the personDetail field as a
     * side effect.
     */
    private boolean isInputDisabled(Group g) {
        if (g != null) {
            if (g.isUnableChatBottom()) {
                return true;
            } else if (g.groupType == 1) {
                personDetail = PersonHelper.getSinglePerson(g);
                // An internal single chat is blocked when the peer has a name but is not
                // activated. External chats are never blocked here.
                if (!isExternalChat()
                        && (personDetail != null
                        && !TextUtils.isEmpty(personDetail.name)
                        && !personDetail.isAcitived())) {
                    return true;
                }
            } else if (g.groupType == 3 || g.groupType == 7) {
                // For types 3 and 7 a reply of 0 blocks input. personDetail is checked first, then
                // the first participant.
                if (personDetail != null) {
                    if (personDetail.reply == 0) {
                        return true;
                    }
                } else if (g.paticipant != null && !g.paticipant.isEmpty() && g.paticipant.get(0).reply == 0) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Inserts or updates a "sending" copy of the message in the list, then hands it to the sender.
     * If the adapter is null the method returns before any send, so nothing goes out.
     */
    private void sendChatMessage(SendMessageItem newSendMessageItem, boolean debug) {
        Logger.d("yzj-im", "ChatActivity sendMessage start，这个方法拼装发送中状态的内存msg插入list");
        newSendMessageItem.publicId = publicId;
        newSendMessageItem.groupId = groupId;
        newSendMessageItem.toUserId = firstParticipantId;

        SendMessageItem msg = SendMessageItem.buildSendMessageItemParam(newSendMessageItem, debug, true);
        RecMessageItem recItem = msg.changeToRec(null);
        recItem.groupId = groupId;
        recItem.syncFlag = 0;
        if (messageAdapter == null) {
            return;
        }
        // Messages of type 9 skip the list insert and are only sent.
        if (recItem.msgType != 9) {
            boolean backgroundThreadRun = false;
            RecMessageItem copy[] = new RecMessageItem[1];
            // findMessageIndex writes the existing item into copy[0], or null when the msgId is
            // not in the list yet.
            int index = messageAdapter.findMessageIndex(recItem.msgId, copy);
            RecMessageItem tmp = copy[0];
            if (tmp == null) {
                // A new message with no send time is stamped with the adapter's latest date, so it
                // sorts after what is shown.
                if (StringUtils.isEmpty(recItem.sendTime)) {
                    msg.sendTime = recItem.sendTime = TimeUtils.format(messageAdapter.getLatestDate().getTime());
                }
                Logger.d("yzj-im", "ChatActivity sendMessage，mChatWrapper.appendToTail");
                messageAdapter.addMessage(recItem, backgroundThreadRun);
            } else {
                // A resend keeps the original send time, so its position in the list does not
                // change.
                recItem.sendTime = tmp.sendTime;
                msg.sendTime = tmp.sendTime;
                Logger.d("yzj-im", "ChatActivity sendMessage，mChatWrapper updateItem 0");
                // Guards against an index outside the current list. When it is outside, the stored
                // item is not replaced.
                if (index >= 0 && index < messageAdapter.messages.size()) {
                    Logger.d("yzj-im", "ChatActivity sendMessage，mChatWrapper updateItem 1");
                    messageAdapter.messages.set(index, recItem);
                    messageAdapter.notifyItemChangedAt(index);
                }
            }
            // Debug sends update the list silently, without a refresh.
            if (!debug) {
                refreshMessageList();
            }
        }

        String[] ex = new String[1];
        // Only group types 1 and 2 divert bare links into a link share. The first callback sends
        // directly and the second queues the message.
        if ((groupType == 1 || groupType == Group.TYPE_MULTI) && isPureLink(msg, ex)) {
            parseLinkMessage(msg, ex[0], () -> sendMessage(msg, debug), () -> addToSendQueue(msg));
        } else {
            MessageSender.instance().send(msg);
        }
    }

    /**
     * Items are sent in list order. Clearing the list afterwards keeps a repeated call from
     * sending them again.
     */
    private void handleSharedItems() {
        if (objectList == null || objectList.isEmpty()) {
            return;
        }
        for (int i = 0; i < objectList.size(); i++) {
            Object o = objectList.get(i);
            if (o instanceof Uri) {
                submitFilePath(FileProviderUtils.getFilePath(this, (Uri) o, ImageCompressConfig.DEFAULT), true);
            } else if (o instanceof String) {
                switchToInputMode(MODE_INPUT_KEYBOARD);
                SendMessageItem sendm = new SendMessageItem();
                sendm.groupId = groupId;
                sendm.toUserId = toUserId;
                sendm.msgType = 2;
                sendm.content = (String) o;
                sendMessageItem(sendm);
            } else if (o instanceof KdFileInfo) {
                List<KdFileInfo> list = new ArrayList<>();
                list.add((KdFileInfo) o);
                viewModel.addFiles(list);
            } else if (o instanceof ShareImageBean) {
                submitFilePath(((ShareImageBean) o).getPath(), true);
            }
        }
        objectList.clear();
    }

    /**
     * The reference is dropped only after a dialog that is showing has been dismissed.
     */
    private void dismissAnnouncementDialog() {
        if (announcementDialog != null && announcementDialog.isShowing()) {
            announcementDialog.dismiss();
            announcementDialog = null;
        }
    }

    /**
     * Needs a group with more than one participant and a groupId. The result comes back under
     * request code 100.
     */
    private void openAtMemberPicker(boolean openInputImd) {
        if (currentGroup == null || currentGroup.paticipantIds == null || currentGroup.paticipantIds.size() <= 1 || TextUtils.isEmpty(groupId)) {
            return;
        }
        Intent intent = AtMemberActivity.createIntent(this, groupId);
        if (openInputImd) {
            intent.putExtra("isEnterAtByHand", true);
        }
        startActivityForResult(intent, 100);
    }

    private void sendInputText() {
        String input = inputEditText.getText().toString();
        sendTextMessage(input, markBlocks, true, replyMessage);
    }

    // 销毁公告popupWindow
    private void dismissAnnouncementPopup() {
        // After dismissal the title icon goes back to search or announcement, following the
        // group-search switch.
        if (announcementPopup != null && announcementPopup.isShowing()) {
            announcementPopup.dismiss();
            announcementPopup = null;
            if (FeatureSwitches.isGroupSearchEnabled()) {
                titleBar.setAnnouncementBackgroup(R.drawable.selector_nav_btn_search);
            } else {
                titleBar.setAnnouncementBackgroup(R.drawable.selector_announcement_title);
            }
        }
    }

    /**
     * When the keyboard may be open it is hidden first, and the refresh runs 100 ms after the hide
     * request instead of immediately.
     */
    private void refreshAfterKeyboardHide(final boolean isTextInput) {
        if (isSoftKeyboardShowing()) {
            ActivityUtils.hideSoftKeyboard(ChatActivity.this);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    openFullScreenInput(isTextInput);
                }
            }, 100);
        } else {
            openFullScreenInput(isTextInput);
        }

    }
    private String chatExtra;
    public String anchorMsgId;
    private EmojiHelper fileHelper;
    private String nextOlderMsgId;
    private boolean pendingRefresh;
    private ImageView iconView;
    public List<RecMessageItem> cachedMessages = null;

    private void sendTextMessage(String msg, List<MarkBlock> markBlocks, boolean clearAfterSend,
                    SendMessageItem replyItem) {
        // This exact text opens network diagnosis instead of being sent.
        if ("//traceroute".equals(msg)) {
            startActivity(new Intent(this, NetworkDiagnosisActivity.class));
            return;
        }

        // Mark blocks are trimmed together with the text. Both the message and the block list are
        // replaced by the trimmed versions before the length checks.
        boolean isMarkMessage = MarkBlockHelper.containsMarkBlocks(markBlocks);
        if (isMarkMessage) {
            final List<MarkBlock> newBlocks = new ArrayList<>();
            msg = trimMarkBlocks(msg, markBlocks, newBlocks);
            markBlocks = newBlocks;
        }

        if (StringUtils.isEmpty(msg)) {
            ResourceUtils.showToast(getString(R.string.ext_497));
            return;
        } else if (msg.length() > 2000) {
            Toast.makeText(ChatActivity.this, R.string.single_text_cannot_exceed_2000_chars,
                    Toast.LENGTH_SHORT).show();
            return;
        } else if (msg.length() <= 0) {
            return;
        }

        // The caller's reply item is reused only when the text carries mark blocks. Otherwise a
        // fresh item is built, so nothing set on the passed item carries over.
        if (!isMarkMessage || replyItem == null) {
            replyItem = new SendMessageItem();
        }

        replyItem.groupId = groupId;
        replyItem.toUserId = toUserId;
        // In traceless mode the visible content is the fixed TracelessMessage.CONTENT marker with
        // msgType 14. The real text and its own msgType 2 travel inside param as JSON, e.g.
        // {"content":"hi","msgType":2}.
        if (appsLoaded) {
            //无痕消息：真实内容放在param中
            replyItem.content = TracelessMessage.CONTENT;
            replyItem.msgType = 14;
            JSONObject object = new JSONObject();
            try {
                object.put("content", msg);
                object.put("msgType", 2);
                replyItem.param = object.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            replyItem.content = msg;
            replyItem.msgType = 2;
        }
        replyItem.important = importantMode;
        replyItem.traceless = appsLoaded;
        replyItem.markBlocks = markBlocks;

        // The callback captures this value, and the input is cleared only after the item has gone
        // through notify-param parsing and been sent.
        final boolean clearInput = clearAfterSend;
        SendMessageItem.parseNotifyParamsByMarkBlocks(replyItem, groupId, false,
                new ValueCallback<SendMessageItem>() {
                    @Override
                    public void onReceiveValue(final SendMessageItem newItem) {
                        sendMessageItem(newItem);
                        refreshInputBar();
                        if (clearInput) {
                            inputEditText.setText("");
                        }
                    }
                });
    }

    private void dismissBottomDialog() {
        // The reference is dropped only when a showing dialog is dismissed; a hidden dialog is
        // kept.
        if (bottomDialog != null && bottomDialog.isShowing()) {
            bottomDialog.dismiss();
            bottomDialog = null;
        }
    }

    private void sendVideoMessage(String objId, String filePath, long fileSize, final int videoLength, Bundle bundle) {
        //发送消息
        SendMessageItem msg = new SendMessageItem();
        msg.groupId = groupId;
        msg.publicId = publicId;
        msg.toUserId = toUserId;

        // The order is local path first, then objId. The JSON filePath array below copies the same
        // order by index.
        final List<String> filePaths = new ArrayList<String>();
        filePaths.add(filePath);
        filePaths.add(objId);
        msg.filePath = filePaths;
        msg.localPath = filePath;
        msg.msgType = 8;
        msg.isVideo = true;
        msg.msgLen = videoLength;
        msg.size = String.valueOf(fileSize);
        msg.content = getString(R.string.small_video_content);
        msg.getBundle().putAll(bundle);
        int[] pictureInfo = CollectionHelper.getVideoSize(filePath);
        JSONObject object = new JSONObject();
        try {
            object.put("isEncrypted", false);
            JSONArray filePathsArray = new JSONArray();
            for (int i = 0, size = filePaths.size(); i < size; i++) {
                filePathsArray.put(i, filePaths.get(i));
            }
            object.put("filePath", filePathsArray);
            // The extension is the text after the last dot, e.g. "a.b.mp4" gives "mp4". Ids
            // without a dot get no ext field.
            if (!TextUtils.isEmpty(objId) && objId.contains(".")) {
                String[] subStrs = objId.split("\\.");
                object.put("ext", subStrs[subStrs.length - 1]);
            }
            object.put("size", fileSize);
            object.put("ftype", 3);
            object.put("isVideo", true);
            // Width and height are written only when both exceed 1, so an unknown or failed size
            // leaves them out.
            if (pictureInfo[0] > 1 && pictureInfo[1] > 1) {
                object.put("picWidth", pictureInfo[0]);
                object.put("picHeight", pictureInfo[1]);
            }
            // If building the JSON throws, param stays unset but the message is still sent below.
            msg.param = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendMessageItem(msg);
    }

    private void openFullScreenInput(boolean withCurrentInput) {
        Intent intent;
        if (withCurrentInput) {
            String input = inputEditText.getText().toString();
            // The block list is copied so the intent does not share the live list. A null list
            // stays null.
            ArrayList<MarkBlock> list = markBlocks == null ? null : new ArrayList<>(markBlocks);
            intent = FullScreenInputActivity
                    .createIntent(this, groupId, groupType, isAtAllEnabled(), input, list, replyMessage);
            // The input is emptied only after its text has been copied into the intent; the
            // full-screen editor now owns the draft.
            inputEditText.setText("");
        } else {
            intent = FullScreenInputActivity.createIntent(this, groupId, groupType, isAtAllEnabled(), null, null, null);
        }
        startActivityForResult(intent, 103);
        // Zero animations make the full-screen editor appear without a transition.
        overridePendingTransition(0, 0);
    }

    private void setReplyMessage(SendMessageItem reply) {
        this.replyMessage = reply;
        refreshInputBar();
        // Traceless mode rebuilds the more menu and panel so they reflect the reply state.
        if (appsLoaded) {
            initMoreMenu();
            toggleTracelessMode();
        }
        MarkBlockHelper.applyReplyMode(inputEditText, this, reply);
    }

    @SuppressLint("CheckResult")
    private void loadChatBanners() {
        if (currentGroup == null) {
            return;
        }
        announcementDismissed = currentGroup.isHasAnnouncement();
        BackgroundTasks.post(new ExtendUpdateTask(currentGroup.extendUpdateTime));
        //在后台读取缓存的横幅，主线程展示
        io.reactivex.Observable.create(new ObservableOnSubscribe<ChatBannerBean>() {
            @Override
            public void subscribe(ObservableEmitter<ChatBannerBean> emitter) throws Exception {
                if (currentGroup == null || !currentGroup.isEnable() ||
                        currentGroup.groupType != Group.TYPE_MULTI) {
                    return;
                }
                ChatBannerBean banner = ChatTopCacheItem.getChatBanners(currentGroup.groupId);
                chatBanner = ChatTopCacheItem.getAnnouncement(currentGroup.groupId);
                if (banner != null) {
                    emitter.onNext(banner);
                }
                emitter.onComplete();
            }
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<ChatBannerBean>() {
                    @Override
                    public void accept(ChatBannerBean bean) throws Exception {
                        if (bean != null) {
                            showChatBanner(bean);
                        }
                    }
                });
    }

    private void hideSelectionOverlay(TextView anchorView, View detailView) {
        // With text selected, the first tap only clears the selection. The container is hidden
        // only when nothing is selected.
        if (anchorView.hasSelection()) {
            anchorView.clearFocus();
        } else {
            contentContainer.setVisibility(View.GONE);
        }
    }

    private void initTracelessPanel() {
        // The LinkedHashMap keeps insertion order, so the panel shows image, camera, exit in that
        // order. The string resource ids double as item ids and are matched in the click listener.
        LinkedHashMap<Integer, Pair<Integer, String>> baseList
                = new LinkedHashMap<Integer, Pair<Integer, String>>();

        baseList.put(R.string.multexpression_item_image_traceless,
                new Pair<Integer, String>(R.drawable.inbox_btn_picture_normal,
                        getString(R.string.multexpression_item_image_traceless)));

        baseList.put(R.string.multexpression_item_camera_traceless,
                new Pair<Integer, String>(R.drawable.inbox_btn_traceless_normal,
                        getString(R.string.multexpression_item_camera_traceless)));


        baseList.put(R.string.multexpression_item_traceless_exit,
                new Pair<Integer, String>(R.drawable.inbox_btn_traceless_out_normal,
                        getString(R.string.multexpression_item_traceless_exit)));

        inputPanel = new EmotionPanelView(this,
                inputEditText, baseList, null, true);
        inputPanel.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This click acts as a backspace in the input.
                ActivityUtils.sendKeyEvent(KeyEvent.KEYCODE_DEL);
            }
        });
        inputPanel.setSendListener(new EmotionPanelView.SendListener() {
            @Override
            public void onEmotionSend(String objId, String path, String type) {
                sendEmojiMessage(objId, path, type);
            }
        });
        inputPanel.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int arg2, long arg3) {
                //菜单项的id挂在内层view的tag上
                int id = (Integer) ((View) v.getTag()).getTag();
                if (id == R.string.multexpression_item_image_traceless) {
                    inputPanel.hide();
                    openGallery();
                } else if (id == R.string.multexpression_item_camera_traceless) {
                    // The panel stays open when the camera is unavailable, and only the toast is
                    // shown.
                    if (!CollectionHelper.canTakePhoto()) {
                        ToastUtils.show(ChatActivity.this, ResourceUtils.getString(R.string.toast_57), Toast.LENGTH_LONG);
                        return;
                    }
                    inputPanel.hide();
                    takePhoto();
                } else if (id == R.string.multexpression_item_traceless_exit) {
                    // Leaving traceless mode rebuilds the normal more menu and panel.
                    initMoreMenu();
                    toggleTracelessMode();
                }

            }

        });

        inputPanel.setPanelListener(arrowListener);
    }

    public void mentionPerson(String userName, String userId) {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        boolean willNotShow = false;
        if (currentGroup != null) {
            if (currentGroup.groupType != Group.TYPE_MULTI) {
                willNotShow = true;
            }
            if (currentGroup.isGroupBanned() && !currentGroup.isGroupManagerIsMe()) {
                willNotShow = true;
            }
        }
        if (willNotShow) {
            return;
        }
        showKeyboardInput();

        PersonDetail person = new PersonDetail();
        person.wbUserId = userId;
        person.name = userName;

        List<PersonDetail> personDetailList = new ArrayList<>(1);
        personDetailList.add(person);
        MarkBlockHelper.insertAtMentions(inputEditText, this, personDetailList);
    }

    public void mergeForwardSelected() {
        // The selection is copied before the dialog opens, so later selection changes do not
        // affect what is relayed. The relay happens only on confirm and is skipped if the activity
        // is finishing.
        final boolean containMergeMsg = messageAdapter.hasUnloadedForward();
        final List<RecMessageItem> selected = new ArrayList<RecMessageItem>();
        if (messageAdapter.getForwardableSelected() != null) {
            selected.addAll(messageAdapter.getForwardableSelected());
        }
        if (containMergeMsg) {
            DialogUtils.showDialog(this, "",
                    getString(R.string.part_of_merge_msg_cannot_merge),
                    ResourceUtils.getString(R.string.cancel),
                    new MyDialogBase.DialogClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Do nothing
                        }
                    }, getString(R.string.ext_498),
                    new MyDialogBase.DialogClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isFinishing()) {
                                return;
                            }
                            relayMessages(selected);
                        }
                    });
        } else {
            relayMessages(selected);
        }
    }

    public void initTitleBar() {
        // The name is resolved only once. After that an explicit name is never overwritten except
        // by the peer's name when it is empty.
        if (groupName == null) {
            groupName = (currentGroup != null) ? currentGroup.groupName : "";
        }
        //如果群名称为Null或者空串，取对端联系人名称
        if (StringUtils.isEmpty(groupName) && (personDetail != null)) {
            groupName = personDetail.name;
        }
        setupChatTitle(currentGroup, personDetail, personClickListener);
        // This customer-service id gets a phone icon, and the right button dials the first listed
        // number.
        if (TextUtils.equals("XT-10000", toUserId)) {
            titleBar.setRightBtnIcon(R.drawable.selector_message_btn_phone);
            if (TextUtils.equals("XT-10000", publicId)) {
                titleBar.setRightBtnText("");
            }
        }
        titleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.equals("XT-10000", toUserId)) {
                    PhoneDialer.call(ChatActivity.this, CustomerServiceNumbers.customerServiceNumbers[0]);
                } else if ((currentGroup != null) && currentGroup.isPublicAccount()) {
                    openPersonInfo(personDetail);
                } else if ((TextUtils.isEmpty(groupId) && (groupType == 3)
                        && ExcludedDataKeys.isExcluded(toUserId))) {
                    PersonDetail detail = new PersonDetail();
                    detail.id = toUserId;
                    openPersonInfo(detail);
                    return;
                } else {
                    //hasOpened第3位表示可查看个人资料
                    boolean showPersonFile = (personDetail != null) && (personDetail.hasOpened >= 0) &&
                            ((personDetail.hasOpened >> 2) & 1) == 1;
                    if (showPersonFile) {
                        openPersonInfo(personDetail);
                    } else {
                        openChatSetting(StringUtils.isEmpty(groupId) ? "" : groupId,
                                toUserId, false);
                    }
                }
            }
        });
        loadParticipantIds();
    }

    @Override
    public String getChatName() {
        // An external group or external person gives "2" and anything else gives "1". When a group
        // is loaded, the person is not checked.
        if (currentGroup != null) {
            if (currentGroup.isExtGroup()) {
                return "2";
            }
        } else if ((personDetail != null) && personDetail.isExtPerson()) {
            return "2";
        }
        return "1";
    }

    public void onMessagesLoaded(boolean isFirstTime) {
        onInitFetchDone();
        if (isFirstTime) {
            // Catching up is attempted only when at least 10 messages are unread. With remote
            // history it also needs a known older-message id.
            if (TeamPrefs.isPrePullMsg()) {
                if (!TextUtils.isEmpty(nextOlderMsgId)) {
                    int unread = groupUnreadCount;
                    if (unread >= 10) {
                        loadRecentMessages();
                    }
                }
            } else {
                if (!TextUtils.isEmpty(groupId)) {
                    int unread = groupUnreadCount;
                    if (unread >= 10) {
                        //在后台查出第一条未读消息的id，再回到主线程刷新提示
                        AsyncExecutors.background()
                                .execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        MsgSlice slice = MsgSliceDao.query(groupId);
                                        if (slice == null) {
                                            return;
                                        }
                                        // The offset is the unread count minus one, e.g. 12 unread
                                        // looks up offset 11 inside the slice's start and end
                                        // range. If no slice or no id is found, the hint stays as
                                        // it was.
                                        final String offsetId = MsgCacheItem.getOffsetMsgIdInRange(
                                                groupId,
                                                slice.start,
                                                slice.end,
                                                groupUnreadCount - 1
                                        );
                                        if (TextUtils.isEmpty(offsetId)) {
                                            return;
                                        }
                                        // The anchor is set and the hint updated back on the UI
                                        // thread because updateHintLabel works on views.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                anchorMsgId = offsetId;
                                                updateHintLabel();
                                            }
                                        });
                                    }
                                });
                    }
                }
            }
            // Shared items are handled only on the first load, after the unread handling has been
            // started.
            handleSharedItems();
        }
    }

    public void setHintMessages(List<RecMessageItem> messages) {
        if (messages != null && messages.size() > 0) {
            // The sort is ascending by sendTime and runs in place on the caller's list, so the
            // oldest hint becomes the anchor. sendTime is compared as text, so the order is only
            // right when its format sorts lexically.
            Collections.sort(messages, new Comparator<RecMessageItem>() {
                @Override
                public int compare(RecMessageItem lhs, RecMessageItem rhs) {
                    return lhs.sendTime.compareTo(rhs.sendTime);
                }
            });
        }
        this.messages = messages;
        if (messages != null && messages.size() > 0) {
            anchorMsgId = messages.get(0).msgId;
        }
        updateHintLabel();
    }

    public void updateDecorFragment(int group) {
        ChatDecorFragment decorFragment = (ChatDecorFragment) getSupportFragmentManager().findFragmentById(R.id.chat_decor_fragment);
        if (decorFragment != null) {
            decorFragment.onPanelStateChanged(group);
        }
    }

    public void onMsgVisibleWindowChange() {
        Logger.log("morrow", "ChatActivity onMsgVisibleWindowChange start");
        // The jump state is cleared once the visible send time reaches endTime or goes earlier
        // than it, compared as strings. Until then jumpMsgId and endTime are kept.
        if (initFetchDone && (endTime != null) && (messageAdapter != null)
                && (messageAdapter.currentSendTime != null)
                && (messageAdapter.currentSendTime.compareTo(endTime) <= 0)) {
            Logger.log("morrow",
                    "ChatActivity onMsgVisibleWindowChange \u6d88\u6389\u3010\u6709\u8868\u60c5\u56de\u590d\u3011\u7684\u6570\u636e");
            jumpMsgId = null;
            endTime = null;
        }
        updateHintLabel();
    }

    /**
     * @param openGroupId      群ID
     * @param openUserId       个人ID
     * @param isSetName:是否直接设置群名称
     */
    public void openChatSetting(String openGroupId, String openUserId, boolean isSetName) {
        ActivityUtils.hideSoftInput(ChatActivity.this);

        Intent openIntent = new Intent();
        openIntent.setClass(ChatActivity.this, GroupSettingActivity.class);
        openIntent.putExtra("groupId", openGroupId);
        openIntent.putExtra("userId", openUserId);
        openIntent.putExtra("title", groupName);
        openIntent.putExtra("header", getIntent().getStringExtra("personHeadUrl"));
        openIntent.putExtra("IsSetName", isSetName);
        startActivityForResult(openIntent, 0);
        overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
    }

    /**
     * @param openGroupId    群id
     * @param openUserId     个人id
     * @param isSetName      是否修改群名称
     * @param openMarkId     需要定位的消息id
     */
    public void openChatSettingForImportant(String openGroupId, String openUserId, boolean isSetName, String openMarkId) {
        // A blank message id opens nothing.
        if (StringUtils.isBlank(openMarkId)) {
            return;
        }
        ActivityUtils.hideSoftInput(ChatActivity.this);

        Intent openIntent = new Intent();
        openIntent.setClass(ChatActivity.this, GroupSettingActivity.class);
        openIntent.putExtra("intent_is_from_saveto_importantgroup_by_message", true);
        openIntent.putExtra("intent_msgid", openMarkId);
        openIntent.putExtra("groupId", openGroupId);
        openIntent.putExtra("userId", openUserId);
        openIntent.putExtra("IsSetName", isSetName);
        // Request code 0xB (11) keeps this result apart from the plain settings screen, which uses
        // 0.
        startActivityForResult(openIntent, 0xB);
        overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
    }

    /**
     * 打开企业账号回话列表
     *
     * @param sn
     * @param appName
     */
    public void openPublicAccountWeb(String sn, String appName) {
        //设置企业账号的公开数据详情
        if ((currentGroup != null) && currentGroup.isPublicAccount() && (personDetail == null)) {
            // Participant ids are loaded once and cached on the group. The first participant
            // stands for the public account.
            if (currentGroup.paticipantIds == null) {
                currentGroup.paticipantIds = XTMessageDataHelper.queryParticipantIds(currentGroup.groupId);
            }
            if (currentGroup.paticipantIds != null) {
                personDetail = PersonDao.getInstance().getPerson(currentGroup.paticipantIds.get(0));
            }
        }
        WebParams.Builder params = new WebParams.Builder()
                .setSn(sn).setAppName(appName);
        // The flag passed to build is true when there is no person or the person is not in pub
        // safe mode.
        LightAppUIHelper.goToWeb(ChatActivity.this, params.build((personDetail == null)
                || !personDetail.isPubSafeMode()));

    }

    public void showEmojiPopup() {
        // Only one emoji popup is shown at a time.
        if (fileHelper != null && fileHelper.isShowing()) {
            return;
        }
        fileHelper = new EmojiHelper(this);
        float msgBottom = getResources().getDimension(R.dimen.message_bottom_height);
        float margin = getResources().getDimension(R.dimen.common_margin_dz2);
        int xoff = 0;
        // The offset is two bottom-bar heights plus a margin, e.g. 48 + 48 + 8 = 104 px above the
        // bottom.
        int yoff = (int) (msgBottom + msgBottom + margin);
        View emoji = findViewById(R.id.chat_lay);
        fileHelper.showAtLocation(emoji, Gravity.BOTTOM, xoff, yoff);
        fileHelper.update();
    }

    public void openUserInfo(String userId, HeaderController.Header header) {
        ActivityUtils.hideSoftInput(this);
        // && binds tighter than ||, so this reads (group is a link-space group) ||
        // isSpaceMainUser. isSpaceMainUser alone is enough even when currentGroup is null.
        startUserInfo(this, userId, header, groupType, currentGroup != null
                && currentGroup.isLinkSpaceGroup() || isSpaceMainUser);
    }
    private String replyTime;
    private FrameLayout editBar;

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
        textView.setOnClickListener(v -> handleViewClick(v));
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.dialog_enter);
        multiSelectBar.startAnimation(anim);
        bannerHelper.resume();
        multiSelectHelper.show();
    }

    @Override
    public void showDialog(String message) {
        String title = groupName;

        Dialog dialog = DialogUtils.showConfirm(this, title,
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
        return currentGroup != null && currentGroup.groupType == Group.TYPE_MULTI && (currentGroup.isGroupManagerIsMe() || !currentGroup.isOnlyManagerCanAtAll());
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
        if (isMultiSelectMode) {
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
        // call. Later calls look the text view up again as contentText, because tv exists only
        // inside this branch.
        if (contentContainer == null) {
            contentContainer = (ViewGroup) findViewById(R.id.full_screen_layout);
            tv = (TextView) contentContainer.findViewById(R.id.full_screen_content);
            contentContainer.setOnClickListener(view -> hideSelectionOverlay(tv, view));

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

        final TextView contentText = (TextView) contentContainer.findViewById(R.id.full_screen_content);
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

        contentText.setText(AtMentionUtils.parseContent(MelvenixApplication.getAppContext(), fullText, (int) contentText.getTextSize(), 0));
    }

    public void refreshMessageAdapter() {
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
        if (MiniAppRouter.gotoFromLightApp(this, menu.getAppid(), uri)) {
            return;
        }
        LightAppUIHelper.goToApp(this, menu.getAppid(), menu.getName(), showTitle);
    }

    public void toggleMultiSelect(RecMessageItem message, boolean reply) {
        if (messageAdapter == null) {
            return;
        }

        // Each call alternates between entering and leaving multi-select. showBottomTag reads the
        // same flag.
        isMultiSelectMode = !isMultiSelectMode;
        messageAdapter.setMultiSelectMode(isMultiSelectMode, message);
        if (isMultiSelectMode) {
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

        if (TeamPrefs.isGroupSearchEnabled()) {
            titleBar.setAnnouncementBackgroup(R.drawable.selector_nav_btn_search);
        } else {
            titleBar.setAnnouncementBackgroup(R.drawable.selector_announcement_title);
        }
    }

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
            newMsgButton.setVisibility(View.VISIBLE);
            newMsgButton.setBackgroundResource(R.drawable.selector_bottom_new_msg);
            newMsgButton.setText(String.valueOf(unreadCount));
        } else {
            if (canLoadMore) {  //没有未读消息，但是有更多消息
                newMsgButton.setVisibility(View.VISIBLE);
                newMsgButton.setBackgroundResource(R.drawable.selector_back_to_bottom);
                newMsgButton.setText("");
            } else {  //隐藏
                newMsgButton.setVisibility(View.GONE);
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
                showHintLabel();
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

                        GetAtMeMsgOfGroupRequest.AtMeMessage atMeMsg = CollectionHelper.findFirst(atMeMessages, new CollectionHelper.Filter<GetAtMeMsgOfGroupRequest.AtMeMessage>() {
                            @Override
                            public boolean accept(GetAtMeMsgOfGroupRequest.AtMeMessage group_aty_at) {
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
                showHintLabel();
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
                showHintLabel();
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

    public void withdrawMessage(RecMessageItem recMessageItem, boolean fixed) {
        if (recMessageItem == null) {
            return;
        }

        // When the message can no longer be withdrawn, only the timeout dialog appears and nothing
        // is sent.
        if (!MsgCheckboxUtils.ifMsgCanWithdraw(recMessageItem, ServerEndpoints.getLimit())) {
            String time = getWithdrawTimeText();
            DialogUtils.showMessageDialog(this, null, getResources().getString(R.string.msg_withdraw_timeout, time), ResourceUtils.getString(R.string.sure), null);
            return;
        }

        // The tip is shown once per "chat_withdraw_tips" key and never for fixed withdrawals. It
        // does not block the send that follows.
        if (!fixed && AppPrefs.getFlag("chat_withdraw_tips")) {
            AppPrefs.resetFlag("chat_withdraw_tips");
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
        setupChatTitle(currentGroup, personDetail, personClickListener);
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
        refreshMessageAdapter();
    }

    private EmojiPopup emojiPopup;


    Map<String, String> extraMap;
    public PopupWindow popupWindow;
    private String extraInfo;
    private View extraView;
    private ChatController chatController;
    private String extraValue;
    /**
     * -1 is the value restored after a mention pick completes.
     */
    private int mentionIndex = -1;

    @Override
    public void showNotice(String status) {
        // A "NOTICE" status drops the current banner. "WORKFLOW" and any other status leave it as
        // it is.
        if (TextUtils.equals(status, "NOTICE")) {
            chatBanner = null;
        } else if (TextUtils.equals(status, "WORKFLOW")) {

        }
    }

    /**
     * Returns true only when the emoji popup was open and has been dismissed. Otherwise it hides
     * the keyboard and input panel and returns false, so the caller goes on with its own back
     * handling.
     */
    public boolean handleBackKey() {
        if (emojiPopup != null && emojiPopup.isShowing()) {
            this.emojiPopup.dismiss();
            return true;
        }
        ActivityUtils.hideKeyboard(this);
        this.inputPanel.hide();
        return false;
    }

    @Override
    public void showChatBanner(ChatBannerBean bannerBean) {
        // Banners are shown only for a normal chat. The helper is told whether the announcement
        // popup is currently open.
        if (currentGroup != null && currentGroup.isChatNormal()) {
            bannerHelper.updateBanner(bannerBean, announcementPopup != null && announcementPopup.isShowing());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes pick the flow.
        switch (requestCode) {
            case 37:
                if (RESULT_OK == resultCode && !FileUtils2.useCustomCamera()) {
                    handleCroppedImage(data);
                }
                break;
            case 4:
                if (resultCode == RESULT_OK) {
                    viewModel.handleMediaResult(data);
                }
                break;
            case 8:
                if (resultCode == RESULT_OK) {
                    viewModel.handleMediaResult(data);
                }
                break;
            case 0:
                if (resultCode == RESULT_OK) {
                    if (messageAdapter == null) {
                        return;
                    }
                    messageAdapter.setReadOnly(false);

                    String newGroupId = "";
                    if (data.hasExtra("groupId")) {
                        newGroupId = data.getStringExtra("groupId");
                    }
                    // Quitting the group ends this screen at once and reports the new group id to
                    // the caller. The read, delete and file flags below are never applied in that
                    // case.
                    if (data.getBooleanExtra("QuitGroup", false)) {
                        Intent intent = new Intent();
                        intent.putExtra("NewGroupId", newGroupId);
                        setResult(RESULT_OK, intent);
                        ActivityUtils.hideKeyboard(this);
                        finish();
                        return;
                    }

                    boolean markAllAsRead = false;
                    if (data.hasExtra("MarkAllAsRead")) {
                        markAllAsRead = data.getBooleanExtra("MarkAllAsRead", false);
                    }

                    boolean clearAllMessage = false;
                    if (data.hasExtra("DeleteAll")) {
                        clearAllMessage = data.getBooleanExtra("DeleteAll", false);
                    }

                    boolean hasChatFiles = false;
                    if (data.hasExtra("hasChatFiles")) {
                        hasChatFiles = data.getBooleanExtra("hasChatFiles",
                                false);
                    }

                    // Both ids must be non-empty before comparing. A different id means the chat
                    // moved to another group, so the result carries that id back to the caller.
                    if (!StringUtils.isEmpty(newGroupId)
                            && !TextUtils.isEmpty(groupId)) {
                        if (!newGroupId.equals(groupId)) {
                            Intent intent = new Intent();
                            intent.putExtra("NewGroupId", newGroupId);
                            setResult(RESULT_OK, intent);
                            ActivityUtils.hideKeyboard(this);
                            super.finish();
                            overridePendingTransition(com.yhej.yzj.R.anim.hold,
                                    com.yhej.yzj.R.anim.activity_out_to_right);
                        }
                    }

                    if (clearAllMessage) {
                        messageAdapter.setMessages(new LinkedList<>());
                    }
                    if (markAllAsRead) {
                        messageAdapter.markPendingAsSending();
                    }

                    if (hasChatFiles) {
                        viewModel.handleMediaResult(data);
                    }
                    // The group is reloaded on a worker thread and applied on the UI thread. The
                    // adapter, title and background then all use the same fresh copy.
                    if (currentGroup != null) {
                        // reload the group off the main thread, then refresh the UI with it
                        AsyncExecutors.getExecutor().execute(() -> {
                            // Cache.getGroup may give null here, so the UI block checks
                            // currentGroup again before using it.
                            currentGroup = Cache.getGroup(currentGroup.groupId);
                            runOnUiThread(() -> {
                                if (viewModel != null) {
                                    viewModel.setGroup(currentGroup);
                                }
                                if (currentGroup != null) {
                                    groupName = currentGroup.groupName;
                                    setupChatTitle(currentGroup, personDetail, personClickListener);
                                    messageAdapter.setGroup(currentGroup);
                                    // The themed background is used only when it is enabled and
                                    // the group is in safe mode, the team is in secure mode, or
                                    // the group is a public account. Every other case resets it to
                                    // the plain chat colour.
                                    if (!ChatBackgroundUtils.isDisabled() &&
                                            (currentGroup != null &&
                                                    (currentGroup.isSafeMode()
                                                            || TeamPrefs.isSecretOrg() || currentGroup.isPublicAccount()))) {
                                        ChatBackgroundUtils.apply(ChatActivity.this, bottomContainer);
                                    } else {
                                        bottomContainer.setBackgroundColor(ContextCompat.getColor(this, com.yhej.yzj.R.color.chat_bg));
                                    }
                                }
                            });
                        });
                    }
                }
                break;
            case 2:
                if (RESULT_OK == resultCode) {
                    // The camera file name is read from Cache even when the custom camera path is
                    // taken, so cameraFilePath always matches the last capture.
                    cameraFilePath = Cache.getCameraFileName();
                    if (FileUtils2.useCustomCamera()) {
                        String filePath = null;
                        if (null != data) {
                            filePath = data.getStringExtra("extra_capture_file_return");
                        }
                        if (!TextUtils.isEmpty(filePath)) {
                            MediaFileUtils.scanMediaFile(filePath);
                            if (null != uiHandler) {
                                // Pending message 2 is dropped before sending, so a queued handler
                                // action does not run after the file has been chosen.
                                uiHandler.removeMessages(2);
                            }
                            submitFilePath(filePath, false);
                        }
                    } else {
                        // The system camera returns no path, so the photo is opened from the
                        // camera directory plus the cached file name.
                        PhotoHelper.open(
                                ChatActivity.this,
                                FilePathUtils.getCameraDir()
                                        + cameraFilePath, 0);
                    }
                }
                break;
            case 18:
                if (RESULT_OK == resultCode && null != data && null != data.getExtras()) {
                    RecMessageItem recItem = (RecMessageItem) data.getExtras().getSerializable("msg");
                    String content = data.getExtras().getString("content");
                    // The original message is withdrawn first. Its content then goes out again as
                    // a new send item built from it.
                    withdrawMessage(recItem, true);
                    SendMessageItem item = MsgSelectionUtils.buildSendItem(recItem, content);
                    sendMessageItem(item);
                }
                break;
            case 1:
                if (RESULT_OK == resultCode && null != data && null != data.getData()) {
                    String path = CollectionHelper.getPathByUri(this, data.getData());
                    // A resolvable file path goes through the photo filter. Otherwise the raw Uri
                    // is sent directly.
                    if (StringUtils.isNotEmpty(path)) {
                        openPhotoFilter(this, path);
                    } else {
                        submitFileUri(data.getData(), false);
                    }
                }
                break;
            case 13:
                if (null != data && RESULT_OK == resultCode) {
                    String videoPath = data.getStringExtra("intent_local_path_of_video");
                    if (TextUtils.isEmpty(videoPath)) {
                        return;
                    }
                    // The thumbnail path is derived from the video path, e.g. "/v/clip.mp4" gives
                    // "/v/clip.jpg". String.replace swaps every ".mp4", not only the suffix.
                    // Missing size and duration default to 0.
                    sendVideoMessage(videoPath, videoPath.replace(".mp4", ".jpg"),
                            data.getLongExtra("intent_the_size_of_video", 0L),
                            data.getIntExtra("intent_the_time_of_video", 0), new Bundle());
                }
                break;
            case 5:
                if (RESULT_OK == resultCode) {
                    if (null != uiHandler) {
                        uiHandler.removeMessages(2);
                    }
                    ArrayList<ImageUrl> imgs = (ArrayList<ImageUrl>) ResourceUtils.cast(data.getSerializableExtra("sl"));
                    // Only the first selected image is sent. An empty or null list sends nothing.
                    if (null != imgs && imgs.size() > 0) {
                        submitFilePath(imgs.get(0).getThumbUrl(), false);
                    }
                }
                break;
            case 30: {
                if (null == data) {
                    return;
                }
                YZJLocation location = (YZJLocation) data.getSerializableExtra("location");
                // The stored location is cleared first, so a result with no location sends 0.0,
                // 0.0 and empty names instead of the previous pick.
                latitude = 0.0;
                longitude = 0.0;
                locationFeatureName = "";
                locationAddress = "";
                if (location != null) {
                    locationFeatureName = location.getFeatureName();
                    locationAddress = location.getAddress();
                    // With no address, the feature name is used as the address.
                    if (CollectionHelper.isEmpty(locationAddress)) {
                        locationAddress = locationFeatureName;
                    }
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                }
                startMobileSignRemark(latitude, longitude, locationFeatureName, locationAddress);
                break;
            }
            case 19: {
                if(null == data || null == viewModel){
                    return;
                }
                YZJLocation location = (YZJLocation) data.getSerializableExtra("location");
                // These locals shadow the location fields, so a shared location leaves the stored
                // one unchanged.
                String locationFeatureName = "";
                String locationAddress = "";
                double latitude = 0;
                double longitude = 0;
                if(null != location ){
                    locationAddress = location.getAddress();
                    locationFeatureName = location.getFeatureName();
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                }
                String idOfPic = (String) data.getSerializableExtra("picid");
                viewModel.sendLocationShare(latitude,longitude,locationFeatureName,locationAddress,idOfPic);
                break;
            }
            case 31:
                if (null != data && null != viewModel) {
                    viewModel.handleResult(data);
                }
                break;
            case 15:
                // The event is built before the view model check, but it is only delivered when a
                // view model exists.
                AppListChangedEvent e = new AppListChangedEvent();
                e.setGroup(currentGroup);
                e.setPublicId(publicId);
                e.setToUserId(toUserId);
                if (viewModel == null) {
                    return;
                }
                viewModel.onAppListChanged(e);
                break;
            case 3:
                if (RESULT_OK == resultCode) {
                    String newUserId = "";
                    if (data == null) {
                        return;
                    }
                    // For ids starting with "XT-" or "EXT_", only the subscribe flag is synced. It
                    // is written to PersonDao only when it actually changed.
                    if (personDetail != null && !TextUtils.isEmpty(personDetail.id) && (personDetail.id.startsWith("XT-") || personDetail.id.startsWith("EXT_"))) {
                        if (personDetail.subscribe != data.getIntExtra("subscribe", 0)) {
                            personDetail.subscribe = data.getIntExtra("subscribe", 0);
                            PersonDao.getInstance().updatePerson(personDetail, false);
                        }
                    } else {
                        if (data.hasExtra("userId")) {
                            newUserId = data.getStringExtra("userId");
                        }
                        // Any other person result with a non-empty user id finishes this screen
                        // and hands the chosen user and its display data to the caller.
                        if (!StringUtils.isEmpty(newUserId)) {
                            Intent intent = new Intent();
                            intent.putExtra("NewUserId", newUserId);
                            intent.putExtra("header", data.getStringExtra("header"));
                            intent.putExtra("title", data.getStringExtra("title"));
                            intent.putExtra("hasOpened", data.getBooleanExtra("hasOpened", true));
                            intent.putExtra("defaultPhone", data.getStringExtra("defaultPhone"));
                            setResult(RESULT_OK, intent);
                            ActivityUtils.hideKeyboard(this);
                            super.finish();
                        }
                    }
                }
                break;
            case 100:
                if (RESULT_OK == resultCode) {
                    // A completed mention pick clears the pending mention index and switches input
                    // mode before the mentions are inserted into the edit text.
                    mentionIndex = -1;
                    switchInputMode(MODE_INPUT_KEYBOARD, true);
                    if (data != null) {
                        MarkBlockHelper.applyIntentAtMentions(inputEditText, this, data);
                    }
                }
                break;
            case 103:
                if (resultCode == RESULT_OK && data != null) {
                    String text = data.getStringExtra("text");
                    List<MarkBlock> markBlocks = data.getParcelableArrayListExtra("markBlocks");
                    SendMessageItem item = (SendMessageItem) data.getSerializableExtra("replySendMessage");
                    if (!TextUtils.isEmpty(text)) {
                        sendTextMessage(text, markBlocks, false, item);
                    }
                }
                // The draft state is refreshed whatever the result, including a cancelled edit.
                refreshDraftState();
                break;
            case 105:
                if (resultCode == RESULT_OK) {
                    sendFiles(data.getParcelableArrayListExtra("extra_select_data"));
                }
                break;
            case 106:
                if (resultCode == RESULT_OK && data != null) {
                    String msgId = data.getStringExtra("go_back_to_msg_id");
                    if (!TextUtils.isEmpty(msgId)) {
                        sendTextMessage(msgId);
                    }
                }
                break;
            // Both request codes return the same media pick extras.
            case 10:
            case 104:
                if (RESULT_OK == resultCode) {
                    sendMediaFiles(data.getBooleanExtra("EXTRA_OPEN_ORIGIN", false),
                            (List) ResourceUtils.cast(data.getSerializableExtra("EXTRA_MEDIA_PICK_DATA")));
                }
                break;
            case 45:
                if (resultCode == RESULT_OK && data != null) {
                    if (data.getBooleanExtra("hasUnreaderUserChange", false)
                            && this.messageAdapter != null) {
                        this.messageAdapter.refreshDraft();
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes one layer at a time, in this order: popup, emoji popup, input panel, share
        // handling, record dialog, content container, multi-select bar. Only when none applies
        // does the activity itself handle it.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else if (emojiPopup != null && emojiPopup.isShowing()) {
            emojiPopup.dismiss();
        } else if (inputPanel != null && inputPanel.isShowing()) {
            inputPanel.hide();
        } else if (handleChatUriShare()) {
            return;
        } else if (!isFinishing() && findViewById(com.yhej.yzj.R.id.record_dialog).getVisibility() == View.VISIBLE) {
            return;
        } else if (!isFinishing() && contentContainer != null && contentContainer.getVisibility() == View.VISIBLE) {
            contentContainer.setVisibility(View.GONE);
        } else if (!isFinishing() && multiSelectBar.getVisibility() == View.VISIBLE) {
            addReceivedMessage(null);
        } else {
            super.onBackPressed();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCompensateWholeMsgChgEvent(MessageDataUpdateEvent event){
        Logger.info("yzj-im", "ChatActivity onCompensateWholeMsgChgEvent, event = " + event);

        // Events without a message id, for another group, or arriving before the adapter exists
        // are ignored.
        if(TextUtils.isEmpty(event.msgId)){
            return;
        }

        boolean interestedGroup = event.groupId != null && event.groupId.equals(groupId);
        if(!interestedGroup){
            return;
        }

        if(null == messageAdapter){
            return;
        }

        // findMessageIndex returns the position and writes the matching message into the single
        // slot of this array. An empty slot means the message is not loaded, and nothing is
        // updated.
        RecMessageItem[] out = new RecMessageItem[1];
        int fixPosition = messageAdapter.findMessageIndex(event.msgId, out);
        RecMessageItem msg = out[0];
        if(null == msg){
            return;
        }

        // The quick expression list is replaced wholesale by the event's list rather than merged
        // with it.
        if (msg.quickExprs == null) {
            msg.quickExprs = new ArrayList<>();
        }
        msg.quickExprs.clear();
        msg.quickExprs.addAll(event.quickExprs);

        msg.replyCount = event.replyCount;

        msg.solitaireJSON = event.solitaireJson;

        msg.pinJson = event.pinJson;
        msg.extFieldsMap = event.extFieldsMap;

        if(!TextUtils.isEmpty(event.editedContent) && msg instanceof TextMsgEntity){
            TextMsgEntity textMsgEntity = (TextMsgEntity) msg;
            textMsgEntity.msgIsEdited = true;
            textMsgEntity.content = event.editedContent;
            if(event.extFieldsMap != null){
                final String editInfo = event.extFieldsMap.get("msgEdit");
                JSONObject infoJson = JsonUtils.toJsonObject(editInfo);
                // Mark blocks are refreshed only when the "msgEdit" extension field holds JSON
                // with "msgParamDesc". Otherwise the edited text is applied with its old blocks.
                if(infoJson != null && infoJson.has("msgParamDesc")){
                    final String markedDebris = infoJson.optString("msgParamDesc");
                    List<MarkBlock> markBlockList = MarkBlockHelper.parseMarkBlocks(markedDebris);
                    // A parse failure stores an empty block list, so markBlocks is never null
                    // after an edit.
                    if(null == markBlockList){
                        markBlockList = new ArrayList<>(0);
                    }
                    textMsgEntity.markBlocks = markBlockList;

                    // Only the "desc" key of paramJson is rewritten. Other keys are kept, and a
                    // missing or invalid paramJson starts from an empty object.
                    JSONObject container = JsonUtils.toJsonObject(msg.paramJson);
                    if(null == container){
                        container = new JSONObject();
                    }
                    JsonUtils.putObject(container, "desc", MarkBlockHelper.toJsonArray(markBlockList));
                    msg.paramJson = container.toString();
                }
            }

            // an edited expression message is replaced by a plain text entity
            if(fixPosition > 0 && msg instanceof CharExprMsgEntity){
                messageAdapter.messages.set(fixPosition, new TextMsgEntity(msg));
            }

        }

        // The row is redrawn at the found position after all fields have been updated.
        messageAdapter.notifyItemChangedAt(fixPosition);
    }
    private boolean hasPendingAction = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fag_xtchat_new);
        // 100dp converted to pixels, for example 300px at density 3. Inset changes at or below
        // this are not treated as keyboard movement.
        keyboardHeightThreshold = CollectionHelper.dip2px(this, 100.0F);
        registerTimezoneReceiver();
        Logger.info("yzj-im", "ChatActivity onCreate intent: "
                + (getIntent() == null ?  "null" : getIntent().toUri(0)));

        StatusBarStyleHelper statusBarHelper = new StatusBarStyleHelper();
        statusBarHelper.setStatusBarMode(1);
        statusBarHelper.setStatusBarColor(Color.TRANSPARENT);
        statusBarHelper.setDarkIcon(true);
        statusBarHelper.apply(this);

        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.chat_lay), new OnApplyWindowInsetsListener() {
            @NonNull
            @Override
            public WindowInsetsCompat onApplyWindowInsets(@NonNull final View chatLay, @NonNull WindowInsetsCompat insets) {
                // The bottom system inset grows by the soft keyboard height while the keyboard is
                // open. The view's bottom padding holds the last inset applied, so comparing the
                // two shows which way the keyboard moved.
                final int newBottomInset = insets.getSystemWindowInsetBottom();
                final int curPaddingBottom = chatLay.getPaddingBottom();
                final int valueMin = Math.min(curPaddingBottom, newBottomInset);
                final int valueMax = Math.max(curPaddingBottom, newBottomInset);

                Logger.debug("Chat_SoftKB", "chatLay onApplyWindowInsets, curPaddingBottom=" + curPaddingBottom + ", min=" + valueMin + ", max=" + valueMax);
                // Only a change between zero and a value above keyboardHeightThreshold counts as
                // the keyboard showing or hiding. At density 3 the threshold is 300px, so 0 to
                // 850px counts, while 0 to 126px is ignored.
                if (valueMin == 0 && valueMax > keyboardHeightThreshold) { // 软键盘弹出（软键盘隐藏）高度大于100dp才算有效
                    final int guessSoftKBHeight = valueMax;
                    Logger.debug("Chat_SoftKB", "chatLay onApplyWindowInsets, height changed more than 100dp, guessSoftKBHeight = " + guessSoftKBHeight);
                    sp.MsgChangeTimeStore.saveSoftKeyboardHeight(guessSoftKBHeight);
                    // Padding still at zero means the inset is growing, so the keyboard is
                    // showing. Otherwise it is shrinking. A show is only reported while the page
                    // is resumed; a hide is always reported.
                    if (curPaddingBottom == 0) {
                        if (isResumed()) {
                            onSoftKeyboardShow();
                        }
                    } else {
                        onSoftKeyboardHide();
                    }
                }

                Logger.debug("Chat_SoftKB", "chatLay onApplyWindowInsets, 1");
                // While not resumed, padding that is already zero is left alone. This keeps
                // keyboard padding off a page in the background, but still lets existing padding
                // drop back.
                if (isResumed() || curPaddingBottom != 0) {
                    if (curPaddingBottom != newBottomInset) {
                        Logger.debug("Chat_SoftKB", "chatLay onApplyWindowInsets, 2, sysBottom=" + newBottomInset);
                        chatLay.setPadding(0, chatLay.getPaddingTop(), 0, newBottomInset);
                        chatLay.requestLayout();
                        chatLay.invalidate();
                        // When the inset falls to zero, layout is requested again 100 ms later as
                        // well as now, so the view is measured a second time after the keyboard
                        // has closed.
                        if (newBottomInset == 0) {
                            chatLay.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Logger.debug("Chat_SoftKB", "chatLay onApplyWindowInsets, 3");
                                    chatLay.requestLayout();
                                    chatLay.invalidate();
                                }
                            }, 100);
                        }
                    }
                }
                // The insets are returned unconsumed, so child views still receive them.
                return insets;
            }
        });

        FrameLayout titleBarTop = findViewById(R.id.titlebar_container);
        ViewCompat.setOnApplyWindowInsetsListener(titleBarTop, new OnApplyWindowInsetsListener() {
            @NonNull
            @Override
            public WindowInsetsCompat onApplyWindowInsets(@NonNull View v, @NonNull WindowInsetsCompat insets) {
                // The status bar height is kept in statusBarInset as well as applied as title bar
                // padding.
                statusBarInset = insets.getSystemWindowInsetTop();
                v.setPadding(0, insets.getSystemWindowInsetTop(), 0, 0);
                return insets;
            }
        });

        final ViewGroup titleBarFakeContainer = findViewById(R.id.titlebar_fake_container);
        final FrameLayout statusBarColorView = titleBarFakeContainer.findViewById(R.id.fl_status_bar_color);
        ViewCompat.setOnApplyWindowInsetsListener(titleBarFakeContainer, new OnApplyWindowInsetsListener() {
            @NonNull
            @Override
            public WindowInsetsCompat onApplyWindowInsets(@NonNull View v, @NonNull WindowInsetsCompat insets) {

                statusBarColorView.setPadding(0, insets.getSystemWindowInsetTop(), 0, 0);
                return insets;
            }
        });

        // The message list gets extra top padding only on screens that report an extra top height.
        // Its bottom padding is kept.
        if (ScreenUtils.getExtraTopHeight(this) > 0) {
            View recyclerView = findViewById(R.id.recyclerView);
            recyclerView.setPadding(0, ScreenUtils.getExtraTopPadding(this), 0, recyclerView.getPaddingBottom());
        }

        initTitleBar(this);
        PushUtils.cancelNotification(this);

        finishWithResult = false;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dornemex.xt.chatactivity_close");
        intentFilter.addAction("light_app_share_chat");
        intentFilter.addAction("com.dornemex.xt.net_state");
        intentFilter.addAction("com.dornemex.network.connect.success");
        intentFilter.addAction("light_app_share");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(appReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(appReceiver, intentFilter);
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(translationReceiver,
                new IntentFilter("MSG_TRANSLATION_CHANGE"));
        LocalBroadcastManager.getInstance(this).registerReceiver(
                messageReceiver,
                new IntentFilter("com.galvonex.im.msg.SendMsgManager.UPLOAD_PROGRESS_ACTION"));

        // Arguments are read before the views are built, and the views before background init
        // starts.
        readArguments(getIntent().getExtras());
        initChatViews();
        initInBackground(savedInstanceState);

        List<AppConfigItem> appsList = GroupAppListUtils.getAppsByTypeAndRange("2", "1");
        if (appsList == null || appsList.size() == 0) {
            GroupAppListUtils.initAppCache(true);
        }

        // 在各控件初始化完成之后，再对变量赋值
        if (savedInstanceState != null) {
            // These keys must match the ones written in onSaveInstanceState; chatId is stored
            // under "unreadMsgId".
            groupUnreadCount = savedInstanceState.getInt("groupUnreadCount");
            chatId = savedInstanceState.getString("unreadMsgId");
            lastReadMsgId = savedInstanceState.getString("groupLastReadMsgId");
            atMeMessages = savedInstanceState.getParcelableArrayList("atMeMsgs");
            belowNewMsgIds = savedInstanceState.getStringArrayList("belowAreNewMsgsDividerBackingIds");
            // A missing list becomes an empty one, so belowNewMsgIds is never null after onCreate.
            if (belowNewMsgIds == null) {
                belowNewMsgIds = new ArrayList<>();
            }

            replyMessage = (SendMessageItem) savedInstanceState.getSerializable("replySendMessage");
            markBlocks = savedInstanceState.getParcelableArrayList("markBlocks");
        }

        // Registered last, after saved state is restored, so event handlers never see the fields
        // before restore.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistered first, so no events reach the page while it is being torn down.
        EventBus.getDefault().unregister(this);
        pinGuideHelper.unregisterIdleHandler();
        if (voiceManager != null) {
            voiceManager.setRunning(Boolean.FALSE);
        }
        if (this.messageAdapter != null) {
            messageAdapter.destroyPresenter();
        }
        if (this.messageList != null) {
            messageList.clear();
            messageList = null;
        }
        dismissAnnouncementDialog();
        releaseViews();
        dismissAnnouncementPopup();
        super.onDestroy();
        if (!finishWithResult) {

            return;
        }
        if (emojiPopup != null) {
            emojiPopup.dismiss();
            emojiPopup = null;
        }
        if (fileHelper != null) {
            fileHelper.dismiss();
            fileHelper = null;
        }
        if (this.messageAdapter != null) {
            messageAdapter.voicePlayer.release();
        }
        unregisterReceiver(appReceiver);
        // Each local receiver is unregistered in its own try, so a failure in one still lets the
        // rest of teardown run.
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(translationReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ImageUitls.clearCache();
        ((MelvenixApplication) getApplication()).releaseWakeLock();
        viewModel.onDestroy();

        BackgroundTasks.unregister(groupChangeHandler);

    }

    /**
     * 输入框填充消息事件
     */
    @com.squareup.otto.Subscribe
    public void onFillInMsgEvent(FillInMsgEvent fillInEvent) {
        // An empty reply text ignores the whole event, including any reply target in param.
        if (StringUtils.isEmpty(fillInEvent.mReply)) {
            return;
        }
        String belowThisMsgId = null;
        JSONObject replyJsonObj = null;
        // param is optional JSON. If it fails to parse, the text is still filled in, but no reply
        // message is attached.
        if (!TextUtils.isEmpty(fillInEvent.param)) {
            try {
                replyJsonObj = new JSONObject(fillInEvent.param);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (replyJsonObj != null) {
                belowThisMsgId = replyJsonObj.optString("replyMsgId");
                replyJsonObj.optJSONArray("desc");
            }
        }

        setInputText(inputEditText, fillInEvent.mReply);

        // A reply message is attached only when param parsed and gave a non-empty replyMsgId.
        if (replyJsonObj != null && !TextUtils.isEmpty(belowThisMsgId)) {

            SendMessageItem sendMessageItem = buildReplyItem(belowThisMsgId, replyJsonObj);

            setReplyMessage(sendMessageItem);
        }

        currentMode = -1;
        switchInputMode(MODE_INPUT_KEYBOARD, true);

    }

    /**
     * 群文件事件
     */
    @com.squareup.otto.Subscribe
    public void onGroupFileSchemeEvent(GroupFileSchemeEvent groupFileEvent) {
        // A disabled group shows the not-in-group tip instead of opening group files.
        if (currentGroup != null && !currentGroup.isEnable()) {
            DialogUtils.showTipDialog(this, "",
                    this.getResources().getString(R.string.not_in_group_tips),
                    this.getResources().getString(R.string.confirm), null);
        } else {
            Uri uri = groupFileEvent.getUri();
            String folderId = uri.getQueryParameter("folderId");
            String folderName = uri.getQueryParameter("folderName");
            // With no folderId, the group file list opens; otherwise the named folder opens
            // directly.
            if (StringUtils.isBlank(folderId)) {
                GroupFileMainActivity.startForResult(this,
                        currentGroup.groupId, currentGroup.isGroupManagerIsMe(),
                        1, -1);
            } else {
                FolderDetailActivity
                        .startForResult(this, folderId, currentGroup.isGroupManagerIsMe(),
                                folderName, groupId, -1);
            }
        }
    }

    /**
     * onJoinToForwardEvent 转发
     *
     */
    @com.squareup.otto.Subscribe
    public void onJoinToForwardEvent(JoinToForwardEvent forwardEvent) {
        forwardMode = true;
        if (!isMultiSelectMode) {
            switchEditMode(null, true);
        }
        deleteLayout.setVisibility(View.GONE);
    }

    /**
     * 直推变化事件
     * 更新消息 的 快捷标签 ， 回复数， 群接龙， 置顶， 编辑内容.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageChangeDirectPushEvent(MessageChangeEvent event) {
        Logger.info("yzj-im", "ChatActivity onMessageChangeDirectPushEvent, event = " + event);
        // Only changes with a msgId, for this groupId, while the adapter exists, are applied.
        if (event.change == null) {
            return;
        }
        MessageChangeEntity messageChangeEntity = event.change;
        if (TextUtils.isEmpty(messageChangeEntity.msgId)) {
            return;
        }
        boolean shouldContinue = messageChangeEntity.groupId != null && messageChangeEntity.groupId.equals(groupId);
        if (!shouldContinue) {
            return;
        }
        if (messageAdapter == null) {
            return;
        }
        // A quick expression added by someone else to my own message can set the jump target. This
        // happens when its time is earlier than the first loaded message. The string comparison is
        // valid only if formatTime and firstMsgTime share a format where text order equals time
        // order.
        if ("quickExpr".equals(messageChangeEntity.changeType) && messageChangeEntity.changeTime > 0
                && messageChangeEntity.quickExprChange != null && "add".equals(messageChangeEntity.quickExprChange.action)
                && !Me.get().isCurrentMe(messageChangeEntity.quickExprChange.personId) && Me.get().isCurrentMe(messageChangeEntity.senderId)) {
            String messageDate = TimeUtils.formatTime(messageChangeEntity.changeTime);
            if (messageDate.compareTo(messageAdapter.firstMsgTime) < 0) {
                Logger.info("yzj-im", "ChatActivity onMessageChangeDirectPushEvent, updateJumpUpButton due to quick expr notify");
                jumpMsgId = messageChangeEntity.msgId;
                endTime = messageDate;

                updateHintLabel();
            }
        }
        // A one-element array is used as an out-parameter, so findMessage can return both the
        // position and the item.
        RecMessageItem[] holder = new RecMessageItem[1];
        int position = messageAdapter.findMessage(messageChangeEntity.msgId, holder);
        RecMessageItem recMessageItem = holder[0];
        // A message that is not loaded is not updated, though the jump hint above may already have
        // changed.
        if (recMessageItem == null) {
            return;
        }
        // 更新快捷标签
        if ("quickExpr".equals(messageChangeEntity.changeType) && messageChangeEntity.quickExprChange != null) {
            if (recMessageItem.quickExprs == null) {
                recMessageItem.quickExprs = new ArrayList<>();
            }
            MsgQuickExpr quickExpr = new MsgQuickExpr(messageChangeEntity.quickExprChange.expr, messageChangeEntity.quickExprChange.personId);
            // Adding is idempotent: an equal MsgQuickExpr is never added twice. "del" removes one
            // equal entry, and any other action changes nothing.
            if ("add".equals(messageChangeEntity.quickExprChange.action)) {
                if (!recMessageItem.quickExprs.contains(quickExpr)) {
                    recMessageItem.quickExprs.add(quickExpr);
                }
            } else if ("del".equals(messageChangeEntity.quickExprChange.action)) {
                recMessageItem.quickExprs.remove(quickExpr);
            }
        } else if ("replyCount".equals(messageChangeEntity.changeType)) {// 回复数
            recMessageItem.replyCount = messageChangeEntity.replyCount;

        } else if ("solitaire".equals(messageChangeEntity.changeType)) {// 群接龙
            recMessageItem.solitaireJSON = messageChangeEntity.solitaireJson;

        } else if ("pin".equals(messageChangeEntity.changeType)) {// 置顶
            recMessageItem.pinJson = messageChangeEntity.pinJson;
        } else if ("msgEdit".equals(messageChangeEntity.changeType) && recMessageItem instanceof TextMsgEntity) {//消息编辑
            TextMsgEntity textMsgEntity = (TextMsgEntity) recMessageItem;
            textMsgEntity.msgIsEdited = true;
            recMessageItem.content = (String) messageChangeEntity.editValues[0];
            if (recMessageItem.extFieldsMap == null) {
                recMessageItem.extFieldsMap = new HashMap<>();
            }
            recMessageItem.extFieldsMap.put(messageChangeEntity.changeType, (String) messageChangeEntity.editValues[1]);
            JSONObject extObj = JsonUtils.toJsonObject((String) messageChangeEntity.editValues[1]);
            if (extObj != null && extObj.has("msgParamDesc")) {
                List<MarkBlock> blocks = MarkBlockHelper.parseMarkBlocks(extObj.optString("msgParamDesc"));
                // A null parse result becomes an empty list, so an edit that removes all marks
                // also clears the old ones.
                if (blocks == null) {
                    blocks = new ArrayList<>(0);
                }
                textMsgEntity.markBlocks = blocks;
                // 更新paramJson的标注信息
                JSONObject paramObj = JsonUtils.toJsonObject(recMessageItem.paramJson);
                if (paramObj == null) {
                    paramObj = new JSONObject();
                }
                // The "desc" entry of paramJson is rewritten so it stays in line with markBlocks.
                JsonUtils.putObject(paramObj, "desc", MarkBlockHelper.toJsonArray(blocks));
                recMessageItem.paramJson = paramObj.toString();
            }
            // A CharExprMsgEntity is swapped for a plain TextMsgEntity copy of itself once edited.
            if (position > 0 && recMessageItem instanceof CharExprMsgEntity) {
                messageAdapter.messages.set(position, new TextMsgEntity(recMessageItem));
            }
        }

        // The item at the found position is refreshed for every change type, not just edits.
        messageAdapter.notifyItemChangedAt(position);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isSoftKeyboardShowing()) {
            pendingFlag = false;
        }
        if (!finishWithResult) {
            return;
        }
        if (isPendingSoftInput.get()) {
            stopVoiceRecord(false);
        }
        BackgroundTasks.unregister(this);
        if (messageAdapter.voicePlayer.isPlaying())
            messageAdapter.voicePlayer.stop();
        pauseReading();
        stopPendingTasks();
        messageAdapter.releasePlayer();
        viewModel.onPause();
    }

    /**
     * 互动卡片状态变化通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPersonStateCardChangeEvent(CardStateChangeEvent event) {
        if (event.getChanges() == null || event.getChanges().size() <= 0 || messageAdapter == null) {
            return;
        }
        List<Pair<String, Long>> elements = event.getChanges();
        // Entries with a null pair, empty id or null time are dropped. For a repeated card id, the
        // last time wins.
        Map<String, Long> elementMap = new HashMap<>();
        for (Pair<String, Long> element : elements) {
            if (element != null && !TextUtils.isEmpty(element.first) && element.second != null) {
                elementMap.put(element.first, element.second);
            }
        }
        Set<String> cardIds = elementMap.keySet();

        // index must advance on every path, so it stays equal to the item's place in messages
        // followed by pendingNewMessages.
        List<RecMessageItem> totalMessageList = new ArrayList<>();
        totalMessageList.addAll(messageAdapter.messages);
        totalMessageList.addAll(messageAdapter.pendingNewMessages);
        int index = 0;
        for (RecMessageItem recMessageItem : totalMessageList) {
            // The cast below relies on every msgType 25 item being an InteractiveCardMsgEntity.
            if (recMessageItem == null || recMessageItem.msgType != 25) {
                index++;
                continue;
            }
            InteractiveCardMsgEntity cardMsgEntity = (InteractiveCardMsgEntity) recMessageItem;
            if (!cardIds.contains(cardMsgEntity.getCardId())) {
                index++;
                continue;
            }
            Long latestTime = elementMap.get(cardMsgEntity.getCardId());
            if (latestTime == null) {
                index++;
                continue;
            }
            long cardTime = cardMsgEntity.getCardJsonUpdateTime();
            // Only a strictly newer time marks the card. For example, latest 200 against card 150
            // updates it, while 150 against 150 does not.
            if (latestTime > cardTime) {
                cardMsgEntity.setNeedUpdate(1);//引发数据更新
                messageAdapter.notifyItemChangedAt(index);
            }
            index++;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request 101, anything other than exactly one granted permission shows the toast.
        if (requestCode == 101) {
            boolean hasAllGranted = grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (!hasAllGranted) {
                ToastUtils.show(this, getString(R.string.toast_59));
            }
        }
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults,
                new PermissionCallback() {
                    @Override
                    public void onPermissionsGranted(int requestCode, List<String> perms) {
                        if (requestCode == 1005) {
                            // After the 1005 grant, storage permission is asked for too, and the
                            // camera picker opens only if that is granted as well.
                            requestStoragePermission(new PermissionCallback() {
                                @Override
                                public void onPermissionsGranted(int requestCode, List<String> perms) {
                                    CameraPicker.start(ChatActivity.this, 13);
                                }

                                @Override
                                public void onPermissionsDenied(int requestCode, List<String> perms) {

                                }
                            });
                        } else if (requestCode == 1006) {
                            checkLocationPermissionAndOpen();
                        } else if (requestCode == 2003) {
                            stopVoiceRecord(true);
                        }
                    }

                    @Override
                    public void onPermissionsDenied(int requestCode, List<String> perms) {

                    }
                });
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The watcher is detached while state is restored, so restored input text does not reach
        // it as if typed.
        inputEditText.removeTextChangedListener(inputWatcher);
        super.onRestoreInstanceState(savedInstanceState);
        inputEditText.addTextChangedListener(inputWatcher);
    }

    @Override
    protected void onResume() {
        super.onResume();
        BackgroundTasks.register(this);
        EContactApplication.markActivityVisible();
        if (viewModel != null) {
            viewModel.onResume();
        }
        GroupReadTracker.startReading(groupId);
        UserPrefs.setCurrentGroupId(groupId);

        // A group change held while the page was not resumed is replayed once here, then cleared
        // so it is not applied again.
        if (pendingGroupChangeEvent != null) {
            groupChangeHandler.onGroupChangeEvent(pendingGroupChangeEvent);
            pendingGroupChangeEvent = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("unreadMsgId", chatId);
        outState.putString("groupLastReadMsgId", lastReadMsgId);
        outState.putInt("groupUnreadCount", groupUnreadCount);
        // The at-me list is saved only while unread at-me messages remain; otherwise null is
        // stored, and onCreate restores null.
        if (countUnreadAtMe() > 0) {
            outState.putParcelableArrayList("atMeMsgs", (ArrayList) atMeMessages);
        } else {
            outState.putParcelableArrayList("atMeMsgs", null);
        }
        outState.putStringArrayList("belowAreNewMsgsDividerBackingIds", belowNewMsgIds);

        // The reply message and mark blocks are written only when set. A missing key restores as
        // null in onCreate.
        if (replyMessage != null) {
            outState.putSerializable("replySendMessage", replyMessage);
        }
        if (markBlocks != null) {
            outState.putParcelableArrayList("markBlocks", (ArrayList) markBlocks);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clears the current group set in onResume once the page is no longer visible.
        UserPrefs.setCurrentGroupId("");
    }

    @com.squareup.otto.Subscribe
    public void onUnKnownEvent(UnknownEvent unKnownEvent) {
        // Cancel only closes the dialog; confirming starts an update check.
        DialogUtils.showConfirmDialog(this, "", getString(R.string.tip_low_version),
                ResourceUtils.getString(R.string.cancel), new MyDialogBase.DialogClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }, ResourceUtils.getString(R.string.sure), new MyDialogBase.DialogClickListener() {
                    @Override
                    public void onClick(View v) {
                        new UpdateChecker(ChatActivity.this).check(false);
                    }
                });
    }
    private ChatFeature chatFeature;
    private ImageView backgroundImage;
    public List<RecMessageItem> receivedMessages = null;
    private String capturedPhotoName = "";

    @com.squareup.otto.Subscribe
    @Deprecated
    public void onUserWorkStatusEvent(UserWorkStatusEvent event) {
        if (messageAdapter != null) {
            messageAdapter.notifyDataChanged();
        }
    }

    /**
     * A null item is ignored. Items with status 5 skip the server recall and are only removed
     * locally. Otherwise the local copy is removed only after the server accepts the recall. On a
     * refused recall the server error is toasted and the message stays in the list.
     */
    public void recallMessage(final RecMessageItem item) {

        if (item == null) {
            return;
        }

        if (item.status != 5) {
            final RecallMessageRequest request = new RecallMessageRequest();
            request.setGroupId(groupId);
            request.setMsgId(item.msgId);
            request.setPublicId(publicId);
            NetClient.sendRequest(request, new MessageResponseParser(), new NetCallback<NetResponse>() {
                @Override
                public void onSuccess(NetResponse response) {
                    if (response.isOk()) {
                        deleteMessageAsync(item);

                    } else {
                        ToastUtils.showError(MelvenixApplication.getAppContext(), response.getError());
                    }
                }
            });
        } else {
            deleteMessageAsync(item);
        }

    }

    /**
     * Popups and dialogs are shown only for enabled groups of groupType 2. Any call for such a
     * group clears both announcement flags afterwards. The banner itself is stored for every
     * group.
     */
    @Override
    public void updateChatBanner(ChatBannerBean bannerBean, boolean notUpdate) {
        if (currentGroup != null && currentGroup.isEnable() && currentGroup.groupType == Group.TYPE_MULTI) {
            if (notUpdate) {
                showAnnouncementPopup(bannerBean);
            } else {
                if (announcementDismissed) {
                    showAnnouncementDialog(bannerBean);
                } else {
                    if (hasNewAnnouncement) {
                        showAnnouncementPopup(bannerBean);
                    }
                }
            }
            announcementDismissed = false;
            hasNewAnnouncement = false;

        }
        this.chatBanner = bannerBean;
    }

    /**
     * The list entry is removed at once, and the cache and database rows are removed on a
     * background task. Background errors are only logged, so the list and storage can disagree
     * after a failure. The delete request is sent even when msgId is empty, and its result is not
     * acted on.
     */
    public void deleteMessage(final RecMessageItem item) {
        if (item == null) {
            return;
        }
        AsyncExecutor.execute(null, new AsyncExecutor.AsyncCallback<String>() {

            @Override
            public void onError(String arg1, AbsException arg2) {
            }

            @Override
            public void onSuccess(String arg1) {
            }

            @Override
            public void doInBackground(String arg1) throws AbsException {

                try {
                    if (!StringUtils.isEmpty(item.msgId)) {
                        MsgCacheItem.delete(groupId, item);
                        createMessageHelper().removeMessageRecord(groupId, item.msgId);
                    }
                } catch (Exception e) {
                    Logger.error("ChatActivity", "deleteMsg: " + e.getMessage());
                }
            }
        });
        messageAdapter.removeMessage(item);

        DeleteMessageRequest request = new DeleteMessageRequest();
        request.groupId = groupId;
        request.msgId = item.msgId;
        NetClient.sendRequest(request, new MessageResponseParser(),
                new NetCallback<NetResponse>() {
                    @Override
                    public void onSuccess(NetResponse response) {
                        response.isOk();
                    }
                });
    }

    private void hideRecordDialog() {
        findViewById(com.yhej.yzj.R.id.record_dialog).setVisibility(View.GONE);
    }

    /**
     * The badge is created once and kept in the tag of moreButton, so later calls reuse the same
     * view.
     */
    @Override
    public void setLoading(boolean loading) {
        Object tag = moreButton.getTag();
        BadgeView badgeView = null;
        if (tag == null) {
            badgeView = new BadgeView(this, moreButton);
            badgeView.setBadgePosition(2);
            moreButton.setTag(badgeView);
        } else
            badgeView = (BadgeView) tag;
        // This check comes first and returns early. While first_manager_group_app is still set, a
        // group manager sees the badge whatever the app list holds.
        if (loading && AppPrefs.getFlag("first_manager_group_app")
                && currentGroup != null
                && currentGroup.isGroupManagerIsMe()) {
            //我是群管理员, 且未点击过群管理应用
            badgeView.show(9, 2, 2);
            return;
        }
        if (loading && viewModel != null && viewModel.hasNewApps(appList)) {
            //有新增的应用
            badgeView.show(9, 2, 2);
        } else {
            badgeView.hide();
        }
    }

    @com.squareup.otto.Subscribe
    public void schemeAppClick(AppClickEvent appClickEvent) {
        AppConfigItem item = appClickEvent.getAppConfig();
        if (item == null) return;
        // The new-app flag is cleared and saved before the app opens, so the panel stops marking
        // it on refresh.
        if (item.getIsNew() == 1) {
            item.setIsNew(0);
            if (viewModel != null) {
                viewModel.saveApp(item);
            }
            if (inputPanel != null)
                inputPanel.refresh();
        }
        Uri uri = Uri.parse(item.getAppUrl());
        if (uri == null) return;
        String host = uri.getHost();
        if ("miniapp".equalsIgnoreCase(host)) {
            String miniAppPath = uri.getQueryParameter("path");
            // The suffix is appended to the full app URL, not to the path value alone. The
            // separator is an encoded "?" when the path has none, else an encoded "&". The whole
            // query is percent-encoded too. Example: groupId "g1", groupType 2 gives "%3F"
            // followed by "groupId%3Dg1%26groupType%3D2%26fromGroupAppClick%3D1".
            StringBuilder sb = new StringBuilder(item.getAppUrl());
            if (!TextUtils.isEmpty(miniAppPath)) {
                if (!miniAppPath.contains("?")) {
                    sb.append(Uri.encode("?"));
                } else {
                    sb.append(Uri.encode("&"));
                }
                sb.append(Uri.encode(String.format(Locale.US, "groupId=%s&groupType=%d&fromGroupAppClick=1", groupId == null ? "" : groupId, groupType)));
            }
            AppUtil.openWebPage(this, sb.toString(), null);
            return;
        }
        String appId = uri.getQueryParameter("appid");
        if (!TextUtils.isEmpty(appId)) {
            // For groupType 1 this uses the chat id. Otherwise it uses the group with a count of
            // participants plus one. The count is 0 when the group or its list is unknown.
            if (TextUtils.equals(appId, "10137")) {
                if (groupType == 1) {
                    String chatId = getChatId();
                    if (!TextUtils.isEmpty(chatId)) {
                        showMenuForMessage(OaidFetcher.forChatId(chatId), null, 0, null);
                    }
                } else {
                    showMenuForMessage(OaidFetcher.forGroup(groupId,
                            currentGroup != null && currentGroup.paticipantIds != null ? currentGroup.paticipantIds.size() + 1 : 0), null, 0, null);
                }
                return;
            } else if (TextUtils.equals(appId, "10541")) {//群管理应用
                String groupName = getChatName();
                // This local string shadows the groupType field. It defaults to "1" when there is
                // no group.
                String groupType = "1";
                if (currentGroup != null) {
                    groupType = String.valueOf(currentGroup.groupType);
                }
                showMenuForMessage(GroupAppListUtils.buildAppMenu(groupId, groupType, groupName), null, 0, null);
                // Clearing this flag stops setLoading from showing the manager badge again.
                AppPrefs.resetFlag("first_manager_group_app");
                return;
            }
            // With no groupId the app opens by chat oid with type 1 and count 0. getChatOid
            // returns null for groups, so this path only carries an oid for one-to-one chats.
            if (TextUtils.isEmpty(groupId))
                viewModel.openApp(item, null, getChatOid(), 1, 0);
            else {
                int personNum = (currentGroup != null && currentGroup.paticipantIds != null) ? currentGroup.paticipantIds.size() + 1 : 0;
                viewModel.openApp(item, groupId, null, currentGroup != null ? currentGroup.groupType : 1, personNum);
            }
            return;
        }
        if (host == null) return;
        // Fallback order for the user id: personDetail.wbUserId, then toUserId, then the first
        // participant recorded by getChatOid.
        String wbUerId = null;
        if (personDetail != null && !TextUtils.isEmpty(personDetail.wbUserId)) {
            wbUerId = personDetail.wbUserId;
        } else if (!TextUtils.isEmpty(toUserId)) {
            wbUerId = toUserId;
        } else {
            wbUerId = firstParticipantId;
        }

        // When the delegate handles the scheme, none of the built-in hosts run and no analytics
        // event is sent.
        boolean dealt = DelegateHelper.INSTANCE.parseChatScheme(ChatActivity.this, uri, currentGroup, wbUerId);
        if (dealt) return;

        switch (host) {
            case "photoapp": {
                inputPanel.hide();
                openGallery();
                break;
            }
            case "personalcard": {
                PersonContactLauncher.startSelectForGroup(this, groupId, Boolean.FALSE, 107);
                break;
            }
            case "atapp": {
                inputPanel.hide();
                openAtMemberPicker(false);
                break;
            }
            case "locationapp": {
                // Without location permission this only asks with request code 1006. The location
                // feature does not open from this call.
                String[] permissions = PermissionGroups.LOCATION;
                if (!PermissionUtils.hasPermissions(this, permissions)) {
                    PermissionUtils.requestPermissions(this, 1006, permissions);
                    break;
                }
                checkLocationPermissionAndOpen();
                break;
            }
            case "tracelessapp": {
                initTracelessPanel();
                toggleTracelessMode();
                break;
            }
            case "myfileapp":
            case "enterprisedisk": {
                inputPanel.hide();
                openFileSelector();
                break;
            }
            case "fileexplorer":
                FEConfig config = new FEConfig();
                config.setSelectOne(false);
                config.setMaxSelectCount(9);
                config.setOpenPriorMode(OpenMode.YZJ_OWN.getValue());
                FileExplorerLauncher.openExplorer(this, 105, config);
                break;
            case "smsnotifyapp": {
                showKeyboardInput();
                toggleImportantMode();
                break;
            }
            case "videoapp": {
                // Camera and audio must already be granted before storage is asked for. Otherwise
                // they are requested with code 1005 and nothing opens now. A storage denial does
                // nothing.
                if (PermissionUtils.hasPermissions(this, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)) {
                    requestStoragePermission(new PermissionCallback() {
                        @Override
                        public void onGranted(int requestCode, List<String> reqeustPermissions) {
                            CameraPicker.start(ChatActivity.this, 13);
                        }

                        @Override
                        public void onDenied(int requestCode, List<String> requestPermissions) {
                        }
                    });

                } else {
                    PermissionUtils.requestPermissions(this, 1005, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
                }
                break;
            }
            case "takephotoapp": {
                // This returns instead of breaking, so an unavailable camera also skips the
                // analytics event below.
                if (!CollectionHelper.isCameraAvailable()) {
                    ToastUtils.show(this, ResourceUtils.getString(com.yhej.yzj.R.string.toast_57), Toast.LENGTH_LONG);
                    return;
                }
                inputPanel.hide();
                takePhoto();
                break;
            }
            default: {
                BackgroundTasks.getEventBus().post(new AppEvent());
                break;
            }
        }
        // This is reached by every host that breaks, including the default case that only posts an
        // AppEvent.
        Analytics.tracker.onEvent("im_group_app", item.getAppName());
    }

    public void sendTextMessage(String text) {
        if (!TextUtils.isEmpty(text)) {
            hideBanner();
            messageAdapter.msgJump(text);
        }
    }

    @Override
    public void updateCardMessage(String msgId, int posHint, int newPayloadType, Object newData, String reason) {
        if (messageAdapter == null) {
            return;
        }
        Logger.debug("yzj-im-cardbindlogic", String.format(Locale.US, "updateByMsgIdAndPosHint, msgId=%s, posHint=%d, payloadType=%d, reason=%s", msgId, posHint, newPayloadType, reason));
        // This is a one-slot out parameter that findMessageIndexHint fills with the matched
        // message.
        RecMessageItem[] foundEntity = new RecMessageItem[1];
        int realPosition = messageAdapter.findMessageIndexHint(msgId, posHint, foundEntity);
        // Payload type 0 expects newData to be a CardInfo and the found message to be an
        // InteractiveCardMsgEntity. Any other types make the casts throw.
        if (newPayloadType == 0 && foundEntity[0] != null && newData != null) {
            CardInfo newCardInfo = (CardInfo) newData;
            Logger.debug("yzj-im-cardbindlogic", String.format(Locale.US, "updateByMsgIdAndPosHint, newCardInfo=%s", newCardInfo));
            InteractiveCardMsgEntity interactiveCardMsgEntity = (InteractiveCardMsgEntity) foundEntity[0];
            // An empty json keeps the old card body and update time. needUpdate is copied either
            // way.
            if (!TextUtils.isEmpty(newCardInfo.json)) {
                interactiveCardMsgEntity.setCardJson(newCardInfo.json);
                interactiveCardMsgEntity.setCardJsonUpdateTime(newCardInfo.updateTime);
            }
            interactiveCardMsgEntity.setNeedUpdate(newCardInfo.needUpdate);
        }
        // A position that was not found or is out of range changes the data but skips the redraw.
        if (realPosition >= 0 && realPosition < messageAdapter.messages.size()) {
            messageAdapter.notifyItemChangedAt(realPosition);
        }
    }

    public void openSubjectReplies(final String topicId, final String replyId) {
        if (TextUtils.isEmpty(replyId) || TextUtils.isEmpty(topicId)) {
            return;
        }
        // The 100 ms delay lets the keyboard hide before the replies screen opens. Without a shown
        // keyboard it opens at once. Both paths use request code 106 and no transition animation.
        if (isSoftKeyboardShowing()) {
            ActivityUtils.hideKeyboard(this);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = SubjectRepliesActivity.createIntent(ChatActivity.this, topicId, replyId);
                    startActivityForResult(intent, 106);
                    overridePendingTransition(0, 0);
                }
            }, 100);
        } else {
            startActivityForResult(SubjectRepliesActivity.createIntent(this, topicId, replyId), 106);
            overridePendingTransition(0, 0);
        }
    }

    public void refreshSentMessage(SendMessageItem messageItem) {
        syncMessages();
        sendMessageItem(messageItem);
    }

    public void setCollectionEnabled(boolean enabled) {
        collectionLayout.setEnabled(enabled);
        collectionIcon.setBackgroundResource(enabled ? com.yhej.yzj.R.drawable.collection_btn_selector : com.yhej.yzj.R.drawable.merge_collection_press);
    }

    public void replyToMessage(RecMessageItem messageItem) {
        if (messageItem == null) {
            return;
        }
        setReplyMessage(MsgSelectionUtils.createReplyItem(messageItem, messageAdapter.getExtraInfoMap()));
        // In keyboard mode, focus and an implicit keyboard request are enough. Any
        // other mode is switched to keyboard.
        if (currentMode == MODE_INPUT_KEYBOARD) {
            inputEditText.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.showSoftInput(inputEditText, InputMethodManager.SHOW_IMPLICIT);
        } else {
            switchInputMode(MODE_INPUT_KEYBOARD, true);
        }
    }

    /**
     * The inset is always stored. Padding and margin change only once the adapter exists. The
     * input bar margin is 6 dp plus the inset. Example: density 3 and inset 48 px give 18 + 48 =
     * 66 px.
     */
    public void setBottomInset(int inset) {
        this.bottomInset = inset;
        if (messageAdapter != null) {
            ViewGroup recyclerView = messageAdapter.recyclerView;
            recyclerView.setPadding(0, recyclerView.getPaddingTop(), 0, inset);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) newMsgButton.getLayoutParams();
            params.bottomMargin = DensityUtils.dpToPx(this, 6.0F) + inset;
            newMsgButton.setLayoutParams(params);
        }
    }

    public void setDeleteEnabled(boolean enabled) {
        deleteLayout.setEnabled(enabled);
        backgroundImage.setBackgroundResource(enabled ? com.yhej.yzj.R.drawable.delete_btn_selector : com.yhej.yzj.R.drawable.more_btn_delete_press);
    }

    @Override
    public void showMembers(List<AppConfigItem> data) {
        appList = data;
        // The menu is built only while appsLoaded is false. Later calls just replace appList,
        // which setLoading compares for new apps.
        if (!appsLoaded) {
            initMoreMenu();
        }
    }

    /**
     * For groups this has side effects. An empty participant list is reloaded from the database,
     * and the first participant is kept for schemeAppClick. A private chat returns
     * personDetail.oid, and with neither set it returns null.
     */
    public String getChatOid() {
        String oid = null;
        if (currentGroup != null) {
            if (currentGroup.paticipantIds.isEmpty()) {
                currentGroup.paticipantIds = XTMessageDataHelper.queryParticipantIds(currentGroup.groupId);
            }
            // 群聊时只记下首个成员, 返回值为空
            if (!currentGroup.paticipantIds.isEmpty()) {
                firstParticipantId = currentGroup.paticipantIds.get(0);
            }
        } else if (personDetail != null) {
            oid = personDetail.oid;
        }
        return oid;
    }

    public void setMergeEnabled(boolean enabled) {
        editBar.setEnabled(enabled);
        mergeLayout.setEnabled(enabled);
        mergeIcon.setBackgroundResource(enabled ? com.yhej.yzj.R.drawable.merge_btn_selector : com.yhej.yzj.R.drawable.merge_msg_press);
        forwardMsgText.setTextColor(enabled ? getResources().getColor(com.yhej.yzj.R.color.fc5) : getResources().getColor(com.yhej.yzj.R.color.fc2));
    }

    /**
     * A group gives its first participant id, or null when the list is still empty after
     * reloading. A private chat gives personDetail.id, falling back to toUserId.
     */
    public String getChatId() {
        String chatId = null;
        if (currentGroup != null) {
            if (currentGroup.paticipantIds.isEmpty()) {
                currentGroup.paticipantIds = XTMessageDataHelper.queryParticipantIds(currentGroup.groupId);
            }
            if (!currentGroup.paticipantIds.isEmpty()) {
                chatId = currentGroup.paticipantIds.get(0);
            }
        } else if (personDetail != null) {
            chatId = personDetail.id;
        } else {
            chatId = toUserId;
        }
        return chatId;
    }

    private void takePhoto() {
        requestStoragePermission(new PermissionCallback() {
            @Override
            public void onGranted(int requestCode, List<String> reqeustPermissions) {
                capturedPhotoName = FileNameUtils.createImageName(null);
                // The generated name is saved to Cache before the camera starts with request code
                // 2. The file path is the photo directory plus that name.
                Cache.saveCapturePhotoName(capturedPhotoName);
                String photoPath = FilePathUtils.getPhotoDir() + capturedPhotoName;
                CollectionHelper.startCamera(ChatActivity.this, 2, new File(photoPath), true, 0);
            }

            @Override
            public void onDenied(int requestCode, List<String> requestPermissions) {
            }
        });
    }

    private void initInBackground(Bundle savedInstanceState) {
        AsyncExecutors.getExecutor().execute(new LoadGroupTask(this, savedInstanceState));
    }

    private void hideBanner() {
        bannerHelper.onChatReady();
    }

    private void showErrorTip() {
        TipUtils.show(this, getString(com.yhej.yzj.R.string.ext_495));
    }

    private void bindAtInput() {
        MarkBlockHelper.removeReplyPrefix(inputEditText, markBlocks);
    }

    private void switchToInputMode(int mode) {
        switchInputMode(mode, false);
    }

    private void refreshMessageList() {
        // The adapter check runs inside the UI-thread task because the field is read when the task
        // runs, not when it is posted.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (messageAdapter == null) {
                    return;
                }
                messageAdapter.refreshAndScrollToBottom();
            }
        });
    }

    /**
     * A null path or uri stops the chain. The path goes to a file uri and back to a path before
     * reaching submitLocalFile.
     */
    private void submitFilePath(String path, boolean isOrigin) {
        if (path != null) {
            submitFileUri(Uri.fromFile(new File(path)), isOrigin);
        }
    }

    private void submitFileUri(Uri uri, boolean isOrigin) {
        if (uri == null) {
            return;
        }
        submitFile(uri.getPath(), isOrigin);
    }

    private void submitFile(String path, boolean isOrigin) {
        submitLocalFile(path, isOrigin, null);
    }

    private void openGallery() {
        startAudioCapture(this, 10);
    }

    /**
     * The list entry is removed only after storage deletion reports success. An empty msgId skips
     * storage and still counts as success. An exception emits false and keeps the entry.
     */
    private void deleteMessageAsync(final RecMessageItem item) {
        RxUtils.execute(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                boolean deleted;
                try {
                    if (!StringUtils.isEmpty(item.msgId)) {
                        MsgCacheItem.delete(groupId, item);
                        createMessageHelper().removeMessageRecord(groupId, item.msgId);
                    }
                    deleted = true;
                } catch (Exception e) {
                    Logger.error("ChatActivity", "deleteMsg: " + e.getMessage());
                    deleted = false;
                }
                emitter.onNext(deleted);
                emitter.onComplete();
            }
        }, new Consumer<Boolean>() {
            @Override
            public void accept(Boolean deleted) throws Exception {
                if (deleted) {
                    messageAdapter.removeMessage(item);
                }
            }
        });
    }

    /**
     * Chat is blocked only when both flags hold. A null group always allows chat.
     */
    private boolean canChat(Group currentGroup) {
        if (currentGroup != null && currentGroup.isUnableChatBottom() && currentGroup.isChatNormal()) {
            return false;
        } else {
            return true;
        }
    }

    private void sendMessage(SendMessageItem messageItem, boolean flag) {
        sendChatMessage(messageItem, flag);
    }

    private static void addToSendQueue(SendMessageItem sendMessageItem) {
        MessageQueue.getInstance().enqueue(sendMessageItem);
    }

    private void handleViewClick(View view) {
        addReceivedMessage(null);
    }

    /**
     * The detector sees every event, but false is returned so the view still handles the touch.
     */
    private static boolean handleTouchEvent(GestureDetectorCompat detector, View v, MotionEvent event) {
        detector.onTouchEvent(event);
        return false;
    }

    @Override
    public List<PersonDetail> getPendingAtPersons() {
        return mMentionPersons;
    }
    private LinearLayout menuBar;
    private RelativeLayout rootContainer;
    private boolean forwardLog = false;
    public String titleText;
    private String pendingText;
    private String extraText;
    Map<String, String> extraFields;
    private List<PersonDetail> mMentionPersons;

    @Override
    public void setPendingAtPersons(List<PersonDetail> persons) {
        mMentionPersons = persons;
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.show(this, msg, Toast.LENGTH_LONG);
    }

    @Override
    public void setMarkBlocks(List<MarkBlock> blocks) {
        markBlocks = blocks;
    }

    @Override
    public Map<String, PersonDetail> getPersonMap() {
        return personDetailMap;
    }

    public void shareMessageItem(RecMessageItem item) {
        viewModel.shareMessage(item,
                this, groupId);
    }

    @Override
    public void onLocationSelected(YZJLocation loc) {
        openLocationPicker(loc);
    }

    public String getMarkBlocksText() {
        return MarkBlockHelper.toText(markBlocks);
    }

    public void showAddScheduleSuccess(AddScheduleRequest.Result result) {
        showBottomTag(getString(R.string.add_schedule_success), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // appid and urlparam come from result.url's query. If one is missing, null is
                // passed on to goToAppUrl.
                Uri uri = Uri.parse(result.url);
                String appId = uri.getQueryParameter("appid");
                String scheduleId = uri.getQueryParameter("urlparam");
                LightAppUIHelper.goToAppUrl(ChatActivity.this, appId, scheduleId);
            }
        });
    }

    @Override
    public void registerListener(String downloadKey, FileLoadView listener) {
        // Views are held weakly so this map does not keep a finished FileLoadView alive.
        // Registering the same download key again replaces the earlier view.
        listenerMap.put(downloadKey,
                new WeakReference<>(listener));
    }

    public void showMenuForMessage(
            XtMenu menu, RecMessageItem msg,
            int position, Group group) {
        openAppMenu(this, menu,
                msg, position, group, personDetail);
    }

    @Override
    public List<MarkBlock> getMarkBlocks() {
        return markBlocks;
    }

    /**
     * Each call queues another what=5 message with a 300 ms delay, and nothing here removes
     * earlier ones.
     */
    public void scheduleRefresh() {
        uiHandler.sendEmptyMessageDelayed(5, 300L);
    }

    @Override
    public void showTip(String msg) {
        ToastUtils.showShort(this, msg);
    }

    public boolean canRelayOrShare(RecMessageItem item) {
        return MsgCheckboxUtils
                .ifCanRelayOrShare(personDetail, item);
    }

    @Override
    public Resources getResources2() {
        return getResources();
    }

    /**
     * This is an Otto handler on the activity itself, so it fires only if the activity is
     * registered on the Otto bus as well.
     */
    @com.squareup.otto.Subscribe
    public void fetchMsgFailed(FetchMsgFailedEvent event) {
        ToastUtils.showShort(this, getString(R.string.toast_58));
    }

    @Override
    public void showTitle(String title) {
        ToastUtils.showShort(this, title);
    }

    public void clearListeners() {
        listenerMap.clear();
    }

    public boolean isGroupChatNormal() {
        // Returns false when there is no group yet, for example before the first message of a new
        // one-to-one chat.
        return currentGroup != null && currentGroup.isChatNormal();
    }

    public void removeMessage(RecMessageItem item) {
        viewModel.removeMessage(item);
    }

    @Override
    public int getStatusBarInset() {
        return statusBarInset;
    }

    public void sendMessageItem(final SendMessageItem item) {
        sendChatMessage(item, false);
    }

    /**
     * This is a greenrobot EventBus handler, delivered on the main thread. It is separate from the
     * Otto handlers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConcernRuleChangeEvent(ConcernRuleChangeEvent event) {
        refreshChatView();
    }

    @Override
    public void addSentMessage(SendMessageItem item) {
        sendMessageItem(item);
    }

    public void reloadGroup() {
        refreshMessageList();
    }

    /**
     * The concern rules decide how messages are marked, so the list is drawn again.
     */
    private void refreshChatView() {
        refreshMessageList();
    }

    /**
     * Leaves the reply and important modes, so no half-written reply or important message stays.
     */
    private void clearInputState() {
        exitReplyMode();
        exitImportantMode();
    }

    /**
     * The chat is no longer on screen (see GroupReadTracker.startReading in onResume).
     */
    private void pauseReading() {
        GroupReadTracker.stopReading(groupId);
    }

    /**
     * Lets go of the views the screen still holds: the bottom dialog and the file views waiting
     * for downloads.
     */
    private void releaseViews() {
        dismissBottomDialog();
        clearListeners();
    }

    /**
     * Shows the newest message (the one just sent).
     */
    private void scrollToLatest() {
        messageAdapter.refreshAndScrollToBottom();
    }

    /**
     * The chat opens at the message it was started for (msgId, sent at msgSendTime), if any: the
     * list is positioned there and the jump state holds until that time is in view.
     */
    private void initChatState() {
        targetMsgId = pendingMsgId;
        jumpMsgId = pendingMsgId;
        endTime = lastMessageId;
    }

    /**
     * The screen takes the app EventBus events (direct pushes, card changes) once.
     */
    private void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * The input bar follows the reply being written: reply mode while one is set, else left.
     */
    private void refreshInputBar() {
        if (replyMessage == null) {
            exitReplyMode();
        } else {
            replyMode = true;
        }
    }

    /**
     * Closes the keyboard and the panel under the input bar.
     */
    private void collapseBottomPanel() {
        ActivityUtils.hideSoftInput(this);
        if (inputPanel != null && inputPanel.isShowing()) {
            inputPanel.hide();
        }
    }

    /**
     * Drops the delayed shows still queued: the fetching indicator (5) and the loading header
     * (10001).
     */
    private void stopPendingTasks() {
        uiHandler.removeMessages(5);
        uiHandler.removeMessages(10001);
    }

    /**
     * Fetches the messages after the newest one shown (type 103), once the first fetch is done.
     */
    private void syncMessages() {
        String lastSyncMsgId = messageAdapter.getLatestMsgId();
        if (initFetchDone && !TextUtils.isEmpty(lastSyncMsgId)) {
            messageSyncHelper.requestMessages(lastSyncMsgId, MsgFetcher.getFetchType(), 103);
        }
    }

    /**
     * Shows the loading header over the older messages, or cancels a pending show.
     */
    private void updateLoadingState(boolean loading) {
        uiHandler.removeMessages(10001);
        if (loading) {
            uiHandler.sendEmptyMessage(10001);
        }
    }

    @Override
    public void addReceivedMessage(RecMessageItem item) {
        switchEditMode(item, false);
    }

    @Override
    public void refreshMessages() {
        DialogUtils.showConfirmDialog(ChatActivity.this,
                getString(R.string.ext_492), "",
                ResourceUtils.getResString(R.string.cancel), null,
                getString(R.string.ext_493), new MyDialogBase.DialogClickListener() {
                    @Override
                    public void onClick(View vDialog) {
                        ActivityIntentTools.startActivityOrNewTask(ChatActivity.this, EmotionEditActivity.class);
                    }
                });
    }

    @Override
    public void setPopupWindow(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    @Override
    public Map<String, String> getNameToUserIdMap() {
        // This stays null until the first SyncPersonEvent builds the map for a type 1 or type 2
        // group.
        return extraFields;
    }

    /**
     * Otto handlers are in this inner object, so this object, not the activity, is what gets
     * registered on the Otto bus.
     */
    private class ChatBusSubscriber {

        @com.squareup.otto.Subscribe
        public void doExtendUpdateEvent(ExtendUpdateEvent event) {
            // An extend update needs a view model and a group with an id that is in normal chat
            // state. Otherwise it is dropped.
            if (viewModel == null) {
                return;
            }
            if (currentGroup == null
                    || TextUtils.isEmpty(currentGroup.groupId)) {
                return;
            }
            if (!currentGroup.isChatNormal()) {
                return;
            }
            viewModel.updateExtend(
                    currentGroup.groupId, event.getExtend());
        }

        @com.squareup.otto.Subscribe
        public void getAppList(AppListChangedEvent event) {
            // Fills in this chat's group, public account and user before the app list loads, so
            // the view model loads apps for this chat.
            event.setGroup(currentGroup);
            event.setPublicId(publicId);
            event.setToUserId(toUserId);
            viewModel.loadAppList(event);
        }

        /**
         * 群变化 回调
         */
        @com.squareup.otto.Subscribe
        public void onGroupChangeEvent(GroupChangeEvent ce) {
            final String tag = "yzj-im";
            Logger.info(tag,
                    "ChatActivity onGroupChangeEvent start, " +
                            ", isResume = " + isResumed() +
                            ", initFetchDone = " + initFetchDone +
                            ", event.ignoreUpdateFlag = " + ce.ignoreUpdateFlag);

            // Events for another group are dropped, but an event with no group, or a page that has
            // no groupId yet, still goes through the rest of the handler.
            if (ce.group != null && !TextUtils.isEmpty(groupId)
                    && !groupId.equals(ce.group.groupId)) {
                Logger.debug(tag, String.format(Locale.US,
                        "event携带的group（%s）不匹配本ChatActivity实例的groupId（%s）" +
                                "，do nothing return", ce.group.groupId, groupId));
                return;
            }

            boolean updateFlagChanged;
            // If the event has no group or this page has no currentGroup yet, the
            // NullPointerException lands in the catch, so a missing side counts as "changed" and
            // leads to a fetch.
            try {
                updateFlagChanged = !TextUtils.equals(
                        ce.group.updateFlag, currentGroup.updateFlag);
            } catch (Exception e) {
                e.printStackTrace();
                updateFlagChanged = true;
            }

            // The page still counts as visible while one of these two activities is on top, so
            // group changes are applied right away instead of being stored.
            Activity topActivity = ((MelvenixApplication) getApplication()).getCurrentActivity();
            boolean resumed =
                    isResumed()
                    || topActivity instanceof SubjectRepliesActivity
                    || topActivity instanceof MultiImagesFrameActivity;

            // 页面不可见时先暂存事件
            if (!resumed) {
                // Only the latest hidden event is kept, and it overwrites any earlier one. If the
                // flag had changed, ignoreUpdateFlag is set so that replaying the event still
                // fetches, even if currentGroup catches up with the new updateFlag before then.
                pendingGroupChangeEvent = ce;
                if (updateFlagChanged) {
                    pendingGroupChangeEvent.ignoreUpdateFlag = true;
                }
                return;
            }

            if (updateFlagChanged || ce.ignoreUpdateFlag) {
                String lastSyncMsgId = messageAdapter.getLatestMsgId();
                Logger.debug(tag,
                        "ChatActivity onGroupChangeEvent, " +
                                "updateFlag changed, about to fetch new msg, " +
                                "lastSyncMsgId = " + lastSyncMsgId);
                // With messages already shown, fetching goes on from the newest one, but only
                // after the first fetch has finished. Otherwise fetchDelayed records that the
                // fetch is still owed. An empty list starts again from the beginning with an empty
                // id.
                if (!TextUtils.isEmpty(lastSyncMsgId)) {
                    if (initFetchDone) {
                        String fetchType = MsgFetcher.getFetchType();
                        messageSyncHelper.requestMessages(lastSyncMsgId,
                                fetchType, 103);
                    } else {
                        Logger.debug(tag,
                                "ChatActivity onGroupChangeEvent, " +
                                "ready to fetch BIZ_ON_NEW_MSG, " +
                                "but receiveNewMsg is false, delay");
                        fetchDelayed = true;
                    }
                } else {
                    messageSyncHelper.requestMessages("",
                            "new", 400);
                }
            } else {
                Logger.debug(tag,
                        "ChatActivity onGroupChangeEvent, " +
                        "updateFlag not change, skip fetch new msg");

            }
            // Reloads the group from the public-account cache when publicId is set, and from the
            // message database otherwise. Then cardMsgUpdateTime sets the range to sync.
            if (ce.group != null && TextUtils.equals(ce.group.groupId, groupId)) {
                Group group;
                if (TextUtils.isEmpty(publicId)) {
                    group = XTMessageDataHelper.queryGroup
                            (ce.group.groupId, null, false);
                } else {
                    group = PublicGroupCacheItem.loadGroup(ce.group.groupId);

                }
                updateGroup(group, true);
                if (ce.group.cardMsgUpdateTime > 0) {
                    long oldTime = MsgChangeTimeStore.getCardMsgUpdateTime(
                            MelvenixApplication.getAppContext(), groupId);
                    // Syncs only when the event is newer than the stored time. With no stored time
                    // (0), the window starts 10,000 below the new value, so an update time of
                    // 50,000 syncs the range 40,000 to 50,000.
                    if (oldTime < ce.group.cardMsgUpdateTime) {
                        long minTime = oldTime == 0 ? ce.group.cardMsgUpdateTime - 10 * 1000 : oldTime;
                        CardMsgSyncer.sync(
                                groupId, minTime, ce.group.cardMsgUpdateTime, 1);
                    }
                }
            }

            Fragment fragment = getSupportFragmentManager()
                    .findFragmentById(R.id.chat_decor_fragment);
            // Whatever fragment sits in chat_decor_fragment is cast to ChatDecorFragment, so that
            // container must only ever hold that type.
            if (fragment != null) {
                ((ChatDecorFragment) fragment).onGroupChangeEvent();
            }
            Logger.debug(tag, "ChatActivity onGroupChangeEvent end");
        }

        @com.squareup.otto.Subscribe
        public void onMsgUnreadChanged(UnreadChangedEvent evt) {
            // A page with no groupId refreshes on every unread event. Otherwise it refreshes only
            // when the event lists this group, and a null list is skipped.
            if (!TextUtils.isEmpty(groupId)
                    && (evt.groupIds == null || !evt.groupIds.contains(groupId))) {
                return;
            }
            if (messageAdapter != null) {
                messageAdapter.refreshDraft();
            }
        }

        @com.squareup.otto.Subscribe
        public void onSendMsgEvent(SendMsgEvent event) {
            final String tag = "yzj-im";
            Logger.info(tag, "ChatActivity onSendMsgEvent start");

            // Events without a response are ignored. After this point sendItem is used without a
            // null check.
            if (event == null || event.getResponse() == null) {
                return;
            }
            SendMessageResponse resp = event.getResponse();
            SendMessageItem sendItem = resp.getSendItem();

            if (!isCurrentChat(
                    sendItem.toUserId, sendItem.groupId, sendItem.publicId)) {
                return;
            }

            // This is the first send in a one-to-one chat that has no group yet. A local Group is
            // built from the response so that the adapter, the view model and later fetches have
            // an id. Its type is 3 when toUserId is excluded and 1 otherwise, and only type 1 gets
            // prepareGroup and setUpdateRecent.
            if (currentGroup == null) {
                int groupType = 1;
                Logger.info(tag,
                        "ChatActivity onSendMsgEvent, " +
                                "未发起过聊天的单人会话, userId = " + toUserId +
                                ", resp.getGroupId = " + resp.getGroupId());

                if (ExcludedDataKeys.isExcluded(toUserId)) {
                    groupType = 3;
                }
                currentGroup = new Group();
                currentGroup.groupId = resp.getGroupId();
                currentGroup.groupName = groupName;
                currentGroup.groupType = groupType;
                currentGroup.paticipantIds.add(toUserId);

                if (groupType == 1) {
                    MsgSelectionUtils.prepareGroup(currentGroup);
                }
                if (messageAdapter != null) {
                    messageAdapter.setGroupInfo(currentGroup);
                }
                if (viewModel != null) {
                    viewModel.setGroup(
                            currentGroup);
                }
                if (groupType == 1) {
                    messageSyncHelper.setUpdateRecent(true);
                }
                // Marks the first fetch as done, so later group changes fetch from the latest
                // message instead of being put off.
                initFetchDone = true;
            }

            String errMsg = null;
            // Error dialogs appear only while the activity is alive. They show for
            // CODE_EVENT_ERROR or msgType 9, with ext_491 as fallback text when the server gives
            // no error, and are posted to the UI thread.
            if (!ActivityUtils.isActivityFinishing(ChatActivity.this)) {
                if (resp.isOk()) {
                    if (sendItem.msgType == 9) {
                        BackgroundTasks.post(
                                new GroupChangeEvent());
                    }
                } else {
                    errMsg = resp.getError();
                    if (ExceptionCodeMessage.CODE_EVENT_ERROR == resp.getErrorCode()
                            || sendItem.msgType == 9) {
                        final String errorText = TextUtils.isEmpty(errMsg) ?
                                getString(R.string.ext_491) : errMsg;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtils.showTipDialog(ChatActivity.this,
                                        null, errorText,
                                        ResourceUtils.getResString(
                                                R.string.sure), null);
                            }
                        });
                    }


                }
            }

            // msgType 9 never enters the list. A success already posted a GroupChangeEvent above,
            // and that refreshes the group instead.
            if (9 == sendItem.msgType) {
                Logger.info(tag, "ChatActivity onSendMsgEvent, " +
                        "event msg, return ");
                return;
            }

            // findMessageIndex returns the row position and passes the existing item back through
            // this one-slot array.
            RecMessageItem[] retOldItem = new RecMessageItem[1];
            int oldIndex = messageAdapter.findMessageIndex
                    (sendItem.msgId, retOldItem);
            RecMessageItem oldItem = retOldItem[0];

            // On failure the existing row is set to status 5, and the server message is kept only
            // for the codes SendErrorCodes allows. If the row is missing, it is loaded from the
            // cache by msgId and appended.
            if (!resp.isOk()) {//发送失败
                if (oldItem != null) {
                    oldItem.status = 5;
                    if (SendErrorCodes.shouldShowErrorMsg(resp.getErrorCode())) {
                        oldItem.sendFailErrorMsg = resp.getError();
                    }
                    Logger.info(tag,
                            "ChatActivity onSendMsgEvent, " +
                            "发送失败，oldItem不空，更新状态");
                    messageAdapter.notifyItemChangedAt(oldIndex);
                } else {
                    RecMessageItem messageItem =
                            MsgCacheItem.loadMsg(
                                    resp.getGroupId(), sendItem.msgId);
                    Logger.info(tag, "ChatActivity onSendMsgEvent, " +
                            "发送失败，oldItem为空，load msg from db " +
                            "by sendItem.msgId and append to ui list, " +
                            "loaded result is null ? " + (messageItem == null));
                    if (messageItem != null) {
                        messageAdapter.addMessage(messageItem, true);
                    }
                }
            } else {
                if (sendItem.msgType != 9) {
                    RecMessageItem item = sendItem.changeToRec(resp);
                    // The sent item is turned into a received item with syncFlag 0. It replaces
                    // the pending row when one exists and is appended otherwise.
                    item.syncFlag = 0;
                    if (oldItem != null) {
                        messageAdapter.setGroupId(resp.getGroupId());
                        messageAdapter.replaceMessageEverywhere
                                (oldItem, item);
                        Logger.info(tag, "ChatActivity onSendMsgEvent, " +
                                "发送成功，oldItem不空，mChatWrapper.updateItem");
                    } else {
                        messageAdapter.addMessage(item, true);
                        Logger.info(tag, "ChatActivity onSendMsgEvent, " +
                                "发送成功，oldItem空，mChatWrapper.appendWithNoNotify");
                    }
                }
            }
            if (!ActivityUtils.isActivityFinishing(ChatActivity.this)) {
                // The groupId from the response is used only when it is not blank, and ChatSession
                // is told about it. currentGroup is then reloaded from the cache, which replaces
                // any locally built Group.
                if (!StringUtils.isBlank(resp.getGroupId())) {
                    groupId = resp.getGroupId();
                    ChatSession.setCurrentGroupId(groupId);
                }

                if (StringUtils.isBlank(publicId)) {
                    currentGroup = Cache.getGroup(groupId);
                } else {
                    currentGroup = PublicGroupCacheItem.loadGroup(groupId);
                }
                if (viewModel != null) {
                    viewModel.setGroup(
                            currentGroup);
                }

                messageAdapter.setGroupId(groupId);
                // Scrolls only when the last visible position is past headerCount - 2. With 3
                // headers, that means position 2 or later.
                boolean scrollToBottom =
                        messageAdapter.getLastVisiblePosition() >
                        messageAdapter.getHeaderCount() - 2;
                if (scrollToBottom) {
                    scrollToLatest();
                }
            }
            Logger.info(tag, "ChatActivity onSendMsgEvent end");
        }

        @com.squareup.otto.Subscribe
        public void onStatusChangeEvent(UserStatusChangeEvent evt) {
            // Only one-to-one chats (type 1) react, and only when the status change is for the
            // first participant.
            if (currentGroup != null
                    && currentGroup.groupType == 1
                    && !TextUtils.isEmpty(firstParticipantId)
                    && firstParticipantId.equals(evt.userId)) {
                loadPersonDetail(firstParticipantId);
                if (messageAdapter != null) {
                    messageAdapter.notifyDataChanged();
                }
            }
        }

        @com.squareup.otto.Subscribe
        public void onSyncPersonEvent(SyncPersonEvent event) {
            // Sync events can arrive after finish(). This stops the adapter and bottom bar from
            // being touched by then.
            if (ChatActivity.this.isFinishing()) {
                return;
            }

            if (currentGroup != null
                    && currentGroup.groupType == 1) {
                updateBottomBarVisibility(currentGroup);
            }
            if (messageAdapter != null) {
                messageAdapter.notifyDataChanged();
            }

            if (currentGroup != null
                    && (currentGroup.groupType == Group.TYPE_MULTI
                    || currentGroup.groupType == 1)) {

                // Group members are queried off the UI thread. The name-to-id map and the adapter
                // refresh are then applied on the UI thread, so extraFields is only written there.
                AsyncExecutors.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        final List persons =
                                XTMessageDataHelper.queryGroupPersons(currentGroup.groupId);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                extraFields =
                                        MarkBlockHelper.
                                                buildNameToUserIdMap(
                                                        currentGroup.groupId,
                                                        persons,
                                                        personDetailMap);
                                if (messageAdapter != null) {
                                    messageAdapter.notifyDataChanged();
                                }
                            }
                        });
                    }
                });
            }
        }

        @com.squareup.otto.Subscribe
        public void onWithdrawMsgChanged(WithdrawMsgEvent msg) {
            // One-element array used as an out parameter: findMessageIndex fills in the matching
            // item, or leaves it null when the message is not in the list.
            RecMessageItem msgItem[] = new RecMessageItem[1];
            final int idx = messageAdapter.findMessageIndex(msg.msgId, msgItem);
            final RecMessageItem item = msgItem[0];
            if (item == null) {
                return;
            }

            //撤回的正是当前活动中的消息时，先停止
            if (item.msgType == 3
                    && TextUtils.equals(messageAdapter.presenter.getActiveMsgId(), item.msgId)
                    && !isFinishing()
                    && messageAdapter.presenter.isActive()) {
                messageAdapter.presenter.stop();
            }

            if (TextUtils.equals("delete", msg.operation)) {
                messageAdapter.removeMessage(item);
            } else if (idx >= 0 && idx < messageAdapter.messages.size()) {
                item.msgType = 0;
                item.content = msg.content;
                item.paramJson = msg.paramJson;
                item.isMiddle = true;
                // The withdrawn message is replaced in place by a centred system message, and
                // other subscribers are told about the new entity.
                SystemMsgEntity newItem = new SystemMsgEntity(item);
                messageAdapter.messages.set(idx, newItem);
                messageAdapter.notifyItemChangedAt(idx);
                EventBus.getDefault().post(new SystemMsgChangedEvent(newItem));
            }

        }

        @com.squareup.otto.Subscribe
        public void refreshAnnouncement(AnnouncementEvent bus) {
            if (bus.isChanged()) {
                dismissAnnouncementPopup();
            }
        }

        @com.squareup.otto.Subscribe
        public void updateGroupApp(GroupUpdateEvent event) {
            if (viewModel == null) {
                return;
            }
            // The event is stamped with this chat's group before being forwarded; nothing happens
            // until the view model exists.
            event.setGroup(currentGroup);
            viewModel.onGroupAppUpdated(event);
        }

        @com.squareup.otto.Subscribe
        public void onSyncNotAcitiveEvent(SyncNotActiveEvent event) {
            if (isFinishing()) {
                return;
            }
        }

        @com.squareup.otto.Subscribe
        public void showNewAnnouncement(NewAnnouncementEvent b) {
            hasNewAnnouncement = true;
        }
    }
    private String pendingValue;
    private TextView hintTextView;


    //快捷发图
    private View.OnClickListener fileClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dropping any queued hide first keeps a single hide animation in the queue.
            uiHandler.removeMessages(3);
            uiHandler.sendEmptyMessage(3);
            String path = (String) v.getTag();
            QuickImagePreview.start(ChatActivity.this, path, 104);

        }
    };

    /**
     * Holds the activity weakly so queued or delayed messages do not keep a finished activity
     * alive; every case returns early once it is collected.
     */
    private static class MessageHandler extends Handler{
        private final WeakReference<ChatActivity> activityRef;

        MessageHandler(ChatActivity chatActivity) {
            this.activityRef = new WeakReference<>(chatActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef.get() == null) {
                return;
            }
            final ChatActivity chatActivity = activityRef.get();
            switch (msg.what) {
                case 19:
                    chatActivity.messageAdapter.notifyDataChanged();
                    break;
                case 5:
                    boolean isExternal = chatActivity.currentGroup != null && chatActivity.currentGroup.isExtGroup();
                    chatActivity.titleBar.setFetchingMode(View.VISIBLE, isExternal);
                    break;
                case 6:
                    boolean value = chatActivity.currentGroup != null && chatActivity.currentGroup.isExtGroup();
                    chatActivity.titleBar.setFetchingMode(View.GONE, value);
                    break;
                case 20:
                    chatActivity.showErrorTip();
                    break;
                case 10001:
                    chatActivity.messageAdapter.setLoadingState(LoadingHeader.State.Loading);
                    break;
                case 3:
                    final View imageViewHolder = chatActivity.findViewById(R.id.quick_image_layout);
                    final Animation animationOut =
                            AnimationUtils.loadAnimation(chatActivity, R.anim.popwindow_out_to_buttom);

                    animationOut.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            final View imageViewHolder = chatActivity.findViewById(R.id.quick_image_layout);
                            imageViewHolder.setVisibility(View.GONE);
                        }
                    });
                    imageViewHolder.startAnimation(animationOut);
                    break;
                case 2:
                    String imagePath = msg.getData().getString("quick_send_img");
                    Uri uri = Uri.fromFile(new File(imagePath));
                    FileInputStream fis = null;
                    File tempFile = null;
                    try {
                        // The preview is compressed into one private file named "image", so each
                        // preview overwrites the previous one; the original path stays in
                        // imagePath.
                        tempFile = ResourceUtils.getContext().getFileStreamPath("image");
                        ImageUitls.compressImage(chatActivity, uri, tempFile, 100, 100, 60, false);
                        if (!tempFile.exists()) {
                            Logger.e("SHOW_QUICK_IMAGE", "file no exists");
                            // This break leaves the switch only after the finally block runs, so
                            // the temp file is still deleted when compression produced nothing.
                            break;
                        }
                        fis = new FileInputStream(tempFile);
                        // The bitmap is fully decoded here, so the temp file can be deleted in
                        // finally without affecting the shown image.
                        Bitmap bitmap = BitmapFactory.decodeStream(fis);
                        ImageView quickImageView =
                                (ImageView) chatActivity.findViewById(R.id.quick_imageView);
                        quickImageView.setImageBitmap(bitmap);
                        // The tag carries the original image path, which the click listener reads
                        // back to open the preview.
                        quickImageView.setTag(imagePath);
                        quickImageView.setOnClickListener(chatActivity.fileClickListener);
                        View viewLayout = chatActivity.findViewById(R.id.quick_image_layout);
                        viewLayout.setVisibility(View.VISIBLE);
                        Animation animationIn_l = AnimationUtils.loadAnimation(chatActivity, R.anim.popwindow_in_from_buttom);
                        viewLayout.startAnimation(animationIn_l);
                    } catch (Exception e) {
                        // Any failure is only logged; the quick image panel then stays in whatever
                        // state it had.
                        Logger.error("SHOW_QUICK_IMAGE", e.getMessage(), e);
                    } finally {
                        IOUtils.closeQuietly(fis);
                        if (tempFile != null) {
                            tempFile.delete();
                        }
                    }

                    break;
            }
        }
    }

    private static class ChatLoadCallback implements MsgFetcher.MsgListener {
        WeakReference<ChatActivity> activityRef;

        public ChatLoadCallback(ChatActivity chatActivity) {
            activityRef = new WeakReference<>(chatActivity);
        }

        @Override
        public void onError(int errorCode, String errorMsg, int fetchType) {
            if (activityRef.get() == null || activityRef.get().isFinishing()) {
                return;
            }
            final ChatActivity chatActivity = activityRef.get();
            //错误码1401004时清掉本群的消息分片并重新打开本页
            if (errorCode == 1401004 && fetchType == 102) {
                MsgSliceDao.deleteByGroup(chatActivity.groupId);
                Intent intent = new Intent(chatActivity.getIntent());
                intent.setClass(chatActivity, ChatActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                chatActivity.startActivity(intent);
                chatActivity.overridePendingTransition(0, 0);
            } else {
                // Cancels a pending show so the fetching indicator cannot reappear after the
                // error; it is hidden after 300 ms only if currently shown.
                chatActivity.uiHandler.removeMessages(5);
                if (chatActivity.titleBar.isFetching()) {
                    chatActivity.uiHandler.sendEmptyMessageDelayed(6,
                            300);
                }
                if (fetchType == 101 || fetchType == 102) {
                    chatActivity.updateLoadingState(false);
                }
                // A missing local message is reported only for fetch type 301; for other types it
                // stays silent.
                if ("_android_local_no_exist".equals(errorMsg)) {
                    if (fetchType == 301) {
                        ToastUtils.showRes(chatActivity, R.string.message_does_not_exist);
                    }
                } else if (!TextUtils.isEmpty(errorMsg)
                        && errorCode != 1401004) {
                    ToastUtils.showText(chatActivity, errorMsg);
                }

                // Cleared so a later load-more request can start again.
                chatActivity.messageAdapter.loadingMore.set(false);
            }
        }

        @Override
        public void onMessages(@NonNull List<RecMessageItem> messages, String anchor, int count, boolean hasMore, int fetchType) {
            if (activityRef.get() == null || activityRef.get().isFinishing()) {
                return;
            }
            final ChatActivity chatActivity = activityRef.get();
            // The fetching indicator is hidden only when no more pages remain; the adapter
            // receives every batch either way.
            if (!hasMore) {
                chatActivity.uiHandler.removeMessages(5);
                if (chatActivity.titleBar.isFetching()) {
                    chatActivity.uiHandler.sendEmptyMessageDelayed(6,
                            300);
                }
            }
            chatActivity.messageAdapter.onMessagesFetched(messages, anchor, count, hasMore, fetchType);
        }
    }
}

package com.galvonex.im.chat.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.didi.drouter.annotation.Router;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.ui.SwipeBackActivity;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.yhej.yzj.R;
import com.galvonex.camera.CameraPicker;
import com.galvonex.im.chat.view.ChatBannerHelper;
import com.galvonex.im.BaseOperation;
import com.galvonex.im.ChatCallback;
import com.galvonex.im.MarkBlockHelper;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.JSONRequest;
import com.galvonex.ui.activity.announcement.AnnouncementPopupWindow;
import com.galvonex.utils.AppNameTranslator;
import com.galvonex.utils.AudioRecorder;

import chat.view.ChatView;
import contact.view.ChatMenuListener;
import chat.input.SendButtonAnimator;
import indicator.EmotionPanelView;
import appconfig.AppConfigItem;
import executor.AsyncExecutors;
import permission.PermissionCallback;
import permission.PermissionUtils;
import namecard.NameCardHelper;
import com.melvenix.android.ui.viewmodel.ChatViewModel;

import db.ActivityUtils;
import db.CollectionHelper;
import db.DensityUtils;
import db.ResourceUtils;
import db.ToastUtils;

import in.FileOpener;
import in.FileSelectListener;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import org.json.JSONException;
import org.json.JSONObject;

@Router(uri = "cloudhub://chat/activity")
public class ChatActivity extends SwipeBackActivity implements ChatView, ChatMenuListener, MarkBlockHelper.MarkBlockHost,
        ChatCallback, BaseOperation, FileOpener, FileSelectListener {

    private static final int MODE_INPUT_KEYBOARD = 0;
    private static final int MODE_INPUT_VOICE = 1;
    private static final int MODE_INPUT_MORE = 2;
    private static final int MODE_INPUT_QUICK = 3;

    // region fields & UI
    private boolean importantMode = false;

    private AtomicBoolean cancelRecording = new AtomicBoolean(false);

    private int inputMode = 1;

    private int currentMode = -1;

    private SendMessageItem replyMessage = null;

    private ChatBannerHelper bannerHelper = new ChatBannerHelper(this);

    private TextWatcher inputWatcher;
    private NameCardHelper shareHelper;
    ChatViewModel viewModel;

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
            inputBar2.setBackgroundResource(R.drawable.bg_messge_bottom_box_important);
            inputBar3.setHintRes(R.string.message_important_tip);
        } else {
            inputBar2.setBackgroundResource(R.drawable.bg_messge_bottom_box_normal);
            inputBar3.setHint2("");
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
                switchInputPanel(3);
            }
        }
        return result;
    }

    private void showKeyboardInput() {
        switchInputPanel(0);
        inputEditText.requestFocus();
    }

    public Group currentGroup;
    private AnnouncementPopupWindow announcementPopup;

    /** 初始化群公告 */
    private void initAnnouncementPopup() {
        if (currentGroup != null) {
            announcementPopup = new AnnouncementPopupWindow(this);
        }
    }

    private boolean appsLoaded = false;

    /**
     * Clears importantMode first, so the important and traceless states are never both on after
     * this call. appsLoaded is the traceless flag here.
     */
    private void toggleTracelessMode() {
        importantMode = false;
        appsLoaded = !appsLoaded;
        if (appsLoaded) {
            switchInputPanel(3);
            voiceButton.setEnabled(false);
            // 115 of 255 is about 0.45, the 45% in the note.
            voiceButton.setAlpha(115); //45%透明度
            inputBar2.setBackgroundResource(R.drawable.bg_messge_bottom_box_traceless);
            bigInputLayout.setVisibility(View.GONE);
            inputBar3.setHintRes(R.string.message_traceless_hint);
            // The traceless limit is 140 characters; leaving restores the 10000 limit rather than
            // removing the filter.
            inputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(140)});
        } else {
            inputBar2.setBackgroundResource(R.drawable.bg_messge_bottom_box_normal);
            inputBar3.setHint2("");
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
                inputPanel.hidePanel();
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
                new Response.Listener<String>() {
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
        updateChatHeader(group, detail);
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
                // 67 is KeyEvent.KEYCODE_DEL, so this acts as a backspace in the input box.
                ActivityUtils.sendKeyEvent(67);
            }
        });
        inputPanel.setSendListener(new EmotionPanelView.SendListener() {
            @Override
            public void onEmotionSend(String s, String s1, String s2) {
                sendEmojiMessage(s, s1, s2);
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
                        inputPanel.hidePanel();
                        ChatActivity.this.openGallery();
                        break;
                    case R.string.multexpression_item_camera:
                        // When unavailable the panel stays open and the camera is not opened.
                        if (!CollectionHelper.isAvailable()) {
                            ToastUtils.showToast(ChatActivity.this, ResourceUtils.getString(R.string.toast_57), 1);
                            return;
                        }
                        inputPanel.hidePanel();
                        openCamera();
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
                            public void onPermissionGranted(int requestCode, List<String> grantedPermissions) {
                                CameraPicker.startVideo(ChatActivity.this, 13);
                            }

                            @Override
                            public void onPermissionDenied(int requestCode, List<String> deniedPermissions) {

                            }
                        });
                        break;
                    case R.string.multexpression_item_yunpan:
                    case R.string.multexpression_item_file:
                        inputPanel.hidePanel();
                        openFileSelector();
                        break;
                }
            }
        });
        inputPanel.setPanelListener(arrowListener);
        refreshMenuState(true);
    }

    private void initViews() {
        faceButton = findViewById(R.id.chat_bottom_btn_mode);
        voiceButton = findViewById(R.id.chat_bottom_btn_voice);
        moreButton = findViewById(R.id.chat_bottom_btn_more);
        atButton = findViewById(R.id.chat_bottom_btn_aite);
        attachButton = findViewById(R.id.chat_bottom_btn_face);
        modeButton = findViewById(R.id.chat_bottom_btn_pic);
        inputEditText = findViewById(R.id.chat_bottom_edit_input);
        inputBar2 = findViewById(R.id.chat_bottom_rl_input);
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
        bottomTagLayout2 = findViewById(R.id.collection_banner);
        goToTagView = findViewById(R.id.go_to_tag);

        goToTagView.setOnClickListener(clickListener);
        deleteLayout.setOnClickListener(clickListener);
        mergeLayout.setOnClickListener(clickListener);
        editBar.setOnClickListener(clickListener);
        collectionLayout.setOnClickListener(clickListener);
        bigInputIcon.setOnClickListener(clickListener);
        draftText.setOnClickListener(clickListener);
        // Needs actionButton and inputEditText, so it must come after the lookups above.
        inputBar3 = new SendButtonAnimator(actionButton, inputEditText);

        // Called last because the menu panel is bound to inputEditText.
        initMoreMenu();
    }

    private boolean initialized = false;

    private EmotionPanelView inputPanel;

    private RelativeLayout inputBar2;
    private TextView draftText;
    private ImageView bigInputIcon, backgroundImage, mergeIcon, collectionIcon;

    private ImageButton faceButton, voiceButton, moreButton, atButton, attachButton, modeButton;

    private Button actionButton;
    public EditText inputEditText;
    private TextView recordButton, forwardMsgText;
    private View goToTagView;
    private FrameLayout bigInputLayout, collectionLayout, deleteLayout, mergeLayout, editBar, quoteContainer;
    private LinearLayout inputBarLayout, multiSelectBar, bannerLayout;
    private RelativeLayout bottomTagLayout2, bottomTagLayout;
    private LinearLayout mainMenuLayout;

    private SendButtonAnimator inputBar3;
    // endregion

    private List<AppConfigItem> appList = new ArrayList<>();
    public String groupId;
    private String groupName;
    String toUserId;
    PersonDetail personDetail;
    public String chatId;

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
}

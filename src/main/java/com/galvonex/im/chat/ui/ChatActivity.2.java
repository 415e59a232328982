package com.galvonex.im.chat.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.annotation.Nullable;

import async.AsyncExecutor;
import logging.Logger;

import com.didi.drouter.annotation.Router;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.dornemex.eas.eclite.message.GroupRequest;
import com.dornemex.eas.eclite.message.GroupResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.model.XtMenu;
import com.dornemex.eas.eclite.support.net.NetworkExecutor;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.yhej.yzj.R;
import com.galvonex.domain.ChatBannerBean;
import com.galvonex.im.BaseOperation;
import com.galvonex.im.ImMessageCallback;
import com.galvonex.im.MarkBlock;
import com.galvonex.im.MarkBlockHelper;
import com.galvonex.im.chat.entity.FileMsgEntity;
import com.galvonex.im.chat.entity.TextMsgEntity;
import com.galvonex.im.chat.view.ChatBannerHelper;
import com.galvonex.request.GetAtMeMsgOfGroupRequest;
import com.galvonex.ui.activity.announcement.AnnouncementParams;
import com.galvonex.ui.activity.announcement.AnnouncementPopupWindow;
import com.galvonex.ui.view.AnnouncementDialog;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.utils.AtMentionUtils;
import com.galvonex.web.ui.LightAppUIHelper;
import com.galvonex.web.ui.WebParams;

import chat.view.ChatView;
import contact.view.ChatMenuListener;
import app.chat.ChatMessageList;
import app.session.ServerEndpoints;
import app.team.settings.TeamPrefs;
import chat.input.SendButtonAnimator;
import indicator.EmotionPanelView;
import navigation.ChatNavigator;
import media.MediaPicker;
import app.miniapp.MiniAppRouter;
import share.MsgCheckboxUtils;
import links.UrlParser;

import db.ActivityIntentTools;
import db.ActivityUtils;
import db.AppUtil;
import db.CollectionHelper;
import db.ResourceUtils;
import common.StringUtils;
import db.ToastUtils;

import callback.FileOpener;
import callback.ChatInputCallback;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import ru.truba.touchgallery.bean.ImageInfo;

@Router(uri = "cloudhub://chat/activity")
public class ChatActivity extends SwipeBackActivity
		implements
			ChatView,
			ChatMenuListener,
			MarkBlockHelper.MarkBlockHost,
			ImMessageCallback,
			BaseOperation,
			FileOpener,
			ChatInputCallback
{

	public String groupId;         // 会话id
	public Group currentGroup;

	PersonDetail personDetail;

	String publicId;

	public List<RecMessageItem> messages;
	public ChatMessageList messageAdapter;
	private AnnouncementPopupWindow announcementPopup;
	private AnnouncementDialog announcementDialog;

	public EditText inputEditText;
	private EmotionPanelView inputPanel;
	private SendButtonAnimator inputBar3;
	private TextView forwardMsgText;

	private boolean finishWithResult = false;
	private boolean appsLoaded = false;
	private boolean hasAtMe;
	private boolean initialized = false;
	private boolean isInitialized = false;
	private boolean needsReload;
	private boolean announcementDismissed;
	public boolean initFetchDone = false;

	private long elapsedTenths = 0L;        // 录音计时（十分之一秒）
	private SendMessageItem voiceMessage;

	private ChatBannerBean chatBanner;
	private ChatBannerHelper bannerHelper = new ChatBannerHelper(this);

	public int groupUnreadCount = 0;
	private String fromMsgId;
	private String jumpMsgId;
	private String endTime;
	private String draftContent;
	private List<MarkBlock> markBlocks;
	public String chatId;
	private String lastMessageId;
	private String lastMsgId;

	private List<GetAtMeMsgOfGroupRequest.AtMeMessage> atMeMessages; // cached @me messages for the group

	TextView recordCountText;

	private AtomicBoolean isPendingSoftInput = new AtomicBoolean(false);
	private Runnable pendingKeyboardAction;   // post-keyboard-close action
	private Boolean pendingFlag = null;    // pending keyboard visibility

	private ViewGroup contentContainer;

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
						public boolean test(GetAtMeMsgOfGroupRequest.AtMeMessage item) {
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
								if (ChatActivity.this.currentGroup.groupType == 2) {
									updateChatTitle(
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
				DialogUtils.showConfirm(
						this,
						ResourceUtils.getStr(R.string.warm_tips_im),
						String.format(getString(R.string.ext_488), menuName),
						ResourceUtils.getStr(R.string.cancel),
						null,
						ResourceUtils.getStr(R.string.sure),
						new MyDialogBase.DialogListener() {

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
			updateRecordTimeText(String.format(Locale.US, "%1$02d:%2$02d:%3$d",
					minutes, seconds, tenth), seconds);
			// The length keeps whole seconds only: 735 tenths give msgLen 73.
			voiceMessage.msgLen = (int) (elapsedTenths / 10.0);
			// seconds is the value within the minute, so this fires when it reaches 59, first at
			// tick 590, and stops recording.
			if (seconds > 58) {
				stopRecording(true);
			}
		} catch (Exception e) {
			// Any failure while formatting or updating stops the recording rather than letting the
			// timer keep running.
			stopRecording(true);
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
		params.setManager(this.currentGroup.isGroupManagerIsMe());
		params.setSourceId(banner != null ? banner.getSourceId() : null);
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
			switchInputPanel(0);
			this.inputBar3.onInputChanged(content);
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
				.setRequestCode(code);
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
				inputBar3.animateTo(true);
				setLoading(false);
			} else {
				inputBar3.animateTo(false);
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
}

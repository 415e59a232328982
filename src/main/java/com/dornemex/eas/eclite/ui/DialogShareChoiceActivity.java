/*
 * Dialog-style activity that reads a share request from its intent, using extras first and URI
 * query parameters as fallback. It builds one outgoing text, image or link-card message and sends
 * it to a group or person picked in a forward dialog. onCreate calls dispatchShare, which reads
 * the intent and prepares image or thumbnail data; performShare then builds a preview and chooses
 * a direct send, the forward dialog, or a group picker that leads to creating a group. Before each
 * send the message is rebuilt off the main thread with the light-app callback request, and
 * checkShareReady is consulted. shareMsg, groupId, userId and lightAppResponse are mutable state
 * written by several of these steps.
 */
package com.dornemex.eas.eclite.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.melvenix.android.base.BaseFragmentActivity;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.domain.ExclusiveRedPacketPerson;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.model.ShareConstants;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.yhej.yzj.R;
import com.galvonex.im.MarkBlock;
import com.galvonex.im.chat.entity.MsgContents;
import com.galvonex.im.forward.ForwardDialog;
import com.galvonex.im.forward.ForwardDialogs;
import com.galvonex.im.group.CreateGroupActivity;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.XTLightAppRequest;
import com.galvonex.utils.FlagChecks;
import com.galvonex.utils.RxUtils;

import db.PersonSelectionHolder;
import db.StringUtils;
import db.ToastUtils;
import db.ResourceUtils;

import tips.TipUtils;
import codec.Base64Util;

import go.AttendEvent;
import go.ShareMessageSender;

import util.DesCipher;
import ij.ListUtils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.functions.Consumer;

import im.helper.MsgSelectionUtils;

import app.team.settings.TeamPrefs;

public class DialogShareChoiceActivity extends BaseFragmentActivity {

	/**
	 * Kept for the tip helpers and for CreateGroupResponseListener, which reads it to show its
	 * messages.
	 */
	Activity activity = this;

	/*****************分享参数*************************/
	private String appId;// AppId
	private String shareType;// 分享类型
	private String appName;// app名称
	private String title;// title
	private String content;// content
	private String text;// text
	private String imageData;// 图片数据
	private String imageDataFile;// 图片路径
	private String thumbData;// 缩略图
	private String thumbUrl;
	private String webpageUrl;// 链接地址
	private String userId;// 转发给好友的id
	/**
	 * Package-visible so UpdateGroupTask can set it to the new group's id; dispatchShare fills it
	 * from the user's one-to-one group when the intent gives none.
	 */
	String groupId;// 转发到指定某群内(群id)
	private String selectedGroupId;//应用跳转指定群
	private String subAppId;
	private String originalEid;

	private String unreadMonitor;
	private String redpkgExtType;
	//群类型，业务群为"sale"
	String groupClass;
	//模版id
	private String redpkgTemplateId;
	/**
	 * Starts empty so the "extUserId" key is present in link messages even when no extras arrive.
	 */
	private String extUserId = "";

	private String primaryContent;
	private String contentUrl;
	/**
	 * readShareIntent defaults it to -1 when the extra is missing, and buildLinkMessage leaves the
	 * key out for -1.
	 */
	private int customStyle;
	private boolean toChat;
	/**
	 * Ids from "personIdArray"; when set and no group id is known, performShare sends to the
	 * single person or opens the group picker for several.
	 */
	private String[] personIds = null;

	/**
	 * Set when the intent carries a "selectedPersonId"; together with the red-packet type, this
	 * makes performShare send without a dialog.
	 */
	private boolean hasSelectedPerson;

	// 以下参数为轻应用相关
	private String lightAppId;// 轻应用的id
	private String theme;// 群组名

	private String cellContent; // 轻应用的扩展内容
	private String callbackUrl; // 轻应用的回调地址
	/*****************分享参数end*************************/

	private Bundle extras;// 分享传递的bundle
	private Uri shareUri;

	private byte[] imageBytes;
	private File imageFile;// 传递过来的图片文件
	private SendMessageItem shareMsg;// 消息的对象模型
	private String imageName; // 图片文件名

	/**
	 * Holds the group picked or created through the create-group screen, set either in
	 * onActivityResult or by UpdateGroupTask.
	 */
	Group createdGroup = null;
	private List<ExclusiveRedPacketPerson> redPacketUsers;

	private List<PersonDetail> selectedPersons = new ArrayList<>();

	/**
	 * Weak so a dismissed dialog is not kept alive; read to fetch @ marks and to forward activity
	 * results, and passed to the message sender.
	 */
	private WeakReference<ForwardDialog> forwardDialogRef;

	/**
	 * 轻应用回调请求的结果
	 */
	private Response<String> lightAppResponse;

	/**
	 * Bound to the main looper so prepareImageFile, which runs on an io thread, can post work to
	 * the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * 群里消息@人员的oid拼接，@所有人时返回"all"
	 */
	private static String buildAtUserIds(List<MarkBlock> atList, String groupId) {
		// Only marks of type "at" with non-empty data count. Example: data "u1", "u2", "u1" give
		// the set {u1, u2}, whose person oids, say "o1" and "o2", are joined as "o1,o2" in the
		// order the query returns them. Any mark with data "all" ends the scan and returns "all".
		boolean isAtAll = false;
		Set<String> atSet = null;
		if (atList != null) {
			for (int i = 0; i < atList.size(); i++) {
				MarkBlock mark = atList.get(i);
				if (mark == null || !"at".equals(mark.getType())) {
					continue;
				}
				String targetDataId = mark.getData();
				if (TextUtils.isEmpty(targetDataId)) {
					continue;
				}
				if ("all".equals(targetDataId)) {
					isAtAll = true;
					break;
				}
				if (atSet == null) {
					atSet = new HashSet<>();
				}
				atSet.add(targetDataId);
			}
		}
		if (isAtAll) {
			return "all";
		}
		if (atSet == null || atSet.isEmpty()) {
			return null;
		}
		// The second argument passes whether the group id ends with the suffix FlagChecks
		// requires, which selects the kind of person lookup.
		List<PersonDetail> details = PersonDao.getInstance().queryPersonDetails(
				new ArrayList<>(atSet),
				FlagChecks.endsWithRequiredSuffix(groupId),
				false
		);
		if (details != null) {
			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < details.size(); i++) {
				PersonDetail detail = details.get(i);
				if (detail == null || TextUtils.isEmpty(detail.oid)) {
					continue;
				}
				builder.append(detail.oid);
				builder.append(",");
			}
			// Drops the trailing comma; when no person had an oid the builder is empty and null is
			// returned.
			if (builder.length() > 0) {
				return builder.substring(0, builder.length() - 1);
			}
		}
		return null;
	}

	/**
	 * 轻应用发送请求
	 */
	private String sendLightAppRequest() {
		//url需要替换掉空格
		callbackUrl = callbackUrl.replaceAll(" ", "%20");
		// Runs on a background thread and performs the request synchronously; callers reach it
		// only when callbackUrl is non-empty. The from-name and avatar start with the group's
		// values and are replaced by the person's when a user id is known.
		String fromGroupName = null;
		String fromUserName = null;
		String currentUserId = null;
		String currentGroupAtType=null;
		boolean isShareFromGroup = !TextUtils.isEmpty(groupId);
		// 分享到群的场合
		if (isShareFromGroup) {
			Group fromGroup = Cache.getGroup(groupId);
			if (fromGroup != null) {
				fromGroupName = fromGroup.groupName;
				fromUserName = fromGroup.headerUrl;
				int type=fromGroup.groupType;
				// Group type 2 sends the @ targets typed in the open forward dialog. Type 1 with
				// no user id falls back to the first participant, which also changes userId as
				// later used for the message target.
				if(type==2){
					//@人员拼接获取
					if(forwardDialogRef!=null&&forwardDialogRef.get()!=null&&forwardDialogRef.get().isShowing()){
						currentGroupAtType=buildAtUserIds(forwardDialogRef.get().getMarkBlocks(),groupId);
					}
				}else if(type==1&&TextUtils.isEmpty(userId)){
					//从群成员中取第一个人员id
					if(!ListUtils.isEmpty(fromGroup.paticipantIds)){
						userId = fromGroup.paticipantIds.get(0);
					}
				}
			}
		}
		if (!TextUtils.isEmpty(userId)) {
			PersonDetail pd = Cache.getPersonDetail(userId);
			if (pd != null) {
				fromGroupName = pd.name;
				fromUserName = pd.photoUrl;
				currentUserId = pd.oid;
			}
		}
		XTLightAppRequest req = new XTLightAppRequest(callbackUrl, null);

		Group mgroup = Cache.getGroup(groupId);
		String curgroupType = null;
		if (mgroup != null) {
			curgroupType = String.valueOf(mgroup.groupType);
		}

		// The user id is sent only when there is no group id, so a group share carries an empty
		// user id.
		req.setParams(TextUtils.isEmpty(groupId) ? userId : "",
				groupId,
				Me.get().open_eid,
				Me.get().oId,
				content,
				fromGroupName,
				fromUserName,
                currentGroupAtType,
				curgroupType
        );
		req.setTargetOpenId(currentUserId);
		// Stored so checkShareReady can later close the activity with the response's error message
		// when the request failed.
		lightAppResponse = NetManager.getInstance().performRequest(req);
		if (lightAppResponse.isSuccess()) {
			return lightAppResponse.getResult();
		}
		// An empty result leaves the webpage URL unchanged in buildLinkMessage.
		return "";
	}

	private void prepareShareMessage(boolean isWillRequestLightAppUrl) {
		// Message types: light app 7, red packet 13, mini program 22, card 25, news 7; image and
		// text use their own builders. An unknown share type leaves shareMsg as it was.
		if (ShareConstants.ShareTypes.LIGHT_APP.value().equals(shareType)
				|| ShareConstants.ShareTypes.REDPACKET.value().equals(shareType)
				|| ShareConstants.ShareTypes.MINIPROGRAM.value().equals(shareType)
				|| ShareConstants.ShareTypes.CARD.value().equals(shareType)) { // 图文消息
			int msgType = 7;
			if (!TextUtils.equals(ShareConstants.ShareTypes.LIGHT_APP.value(), shareType)) {
				if (TextUtils.equals(ShareConstants.ShareTypes.REDPACKET.value(), shareType)) {
					msgType = 13;
				} else if (TextUtils.equals(ShareConstants.ShareTypes.MINIPROGRAM.value(), shareType)) {
					msgType = 22;
				} else if (TextUtils.equals(ShareConstants.ShareTypes.CARD.value(), shareType)) {
					msgType = 25;
				}
			}
			if (TextUtils.isEmpty(callbackUrl)) {
				shareMsg = buildLinkMessage("", msgType);
			} else {
				String renderResult = "";
				// With false, as in the preview built by performShare, no network request is made
				// and the link gets no added query.
				if (isWillRequestLightAppUrl) {
					renderResult = sendLightAppRequest();
				}
				shareMsg = buildLinkMessage(renderResult, msgType);
			}
		} else if (ShareConstants.ShareTypes.IMAGE.value().equals(shareType)) {// 图片消息
			shareMsg = buildImageMessage();
		} else if (ShareConstants.ShareTypes.NEWS.value().equals(shareType)) { // 图文消息
			shareMsg = buildLinkMessage("", 7);
		} else if (ShareConstants.ShareTypes.TEXT.value().equals(shareType)) {// 文字消息
			shareMsg = buildTextMessage();
		}
	}

	/**
	 * 构建链接类的分享消息
	 */
	private SendMessageItem buildLinkMessage(String param, int msgType) {
		shareMsg = new SendMessageItem();
		JSONObject jo = new JSONObject();
		try {
			jo.put("title", title);
			jo.put("thumbData", thumbData);
			// The literal "_android_fake_app_id" is left out of appId here and out of pubAccId
			// below.
			if (!"_android_fake_app_id".equals(appId)) {
				jo.put("appId", appId);
			}
			jo.put("appName", appName);
			jo.put("unreadMonitor", unreadMonitor);
			String remindWho = "";
			if (ShareConstants.ShareTypes.LIGHT_APP.value().equals(shareType)) {
				if (!TextUtils.isEmpty(thumbUrl)) {
					jo.put("thumbUrl", thumbUrl);
				}
				if (!"_android_fake_app_id".equals(appId)) {
					jo.put("pubAccId", appId);
				}
				// Example: a webpageUrl of "page?a=1" with render result "b=2" becomes
				// "page?a=1&b=2"; "page?" becomes "page?b=2"; "page" becomes "page?b=2".
				String url = webpageUrl;
				if (!TextUtils.isEmpty(param)) {
					if (url.contains("?")) {
						if (url.endsWith("?")) {
							url = url + param;
						} else {
							url = url + "&" + param;
						}
					} else {
						url = url + "?" + param;
					}
				}
				jo.put("webpageUrl", url);
				jo.put("content", cellContent);
				jo.put("lightAppId", lightAppId);
			} else {
				jo.put("webpageUrl", webpageUrl);
				jo.put("content", content);
				//拼接@消息提醒人信息
				if(redPacketUsers != null) {
					remindWho = String.format(getString(R.string.ext_534),title);
					JSONArray jsonArray = new JSONArray();
					for(int i=0;i<redPacketUsers.size();i++) {
						JSONObject joo = new JSONObject();
						joo.put("avatarUrl",redPacketUsers.get(i).avatarUrl);
						joo.put("wbUseId",redPacketUsers.get(i).wbUseId);
						joo.put("name",redPacketUsers.get(i).name);
						jsonArray.put(i,joo);
						remindWho += " @"+redPacketUsers.get(i).name;
					}
					jo.put("users",jsonArray);
				}
				if (redpkgExtType != null) {
					jo.put("redpkgExtType", redpkgExtType);
				}
			}
			if (ShareConstants.ShareTypes.MINIPROGRAM.value().equals(shareType)) {
				if (!TextUtils.isEmpty(thumbUrl)) {
					jo.put("thumbUrl", thumbUrl);
				}
			}
			// For cards, thumbUrl holds a JSON object. Its onlyTo, notifyTo, notifyToAll and
			// contentBundle entries are lifted to the top level, either notify entry sets
			// notifyType 1, and the remainder is stored as "interactiveCard". Invalid JSON throws
			// JSONException, and the method returns null.
			if (ShareConstants.ShareTypes.CARD.value().equals(shareType)) {
				if (!TextUtils.isEmpty(thumbUrl)) {
					JSONObject joo = new JSONObject(thumbUrl);
					JSONArray onlyToArray = joo.optJSONArray("onlyTo");
					if (onlyToArray != null && onlyToArray.length() > 0) {
						jo.put("onlyTo", onlyToArray);
					}
					if (joo.has("notifyToAll") && joo.optBoolean("notifyToAll")) {
						jo.put("notifyToAll", true);
						jo.put("notifyType", 1);
					}
					JSONArray notifyToArray = joo.optJSONArray("notifyTo");
					if (notifyToArray != null && notifyToArray.length() > 0) {
						jo.put("notifyTo", notifyToArray);
						jo.put("notifyType", 1);
					}
					JSONObject contentBundle = joo.optJSONObject("contentBundle");
					if (contentBundle != null) {
						jo.put("contentBundle", contentBundle);
					}
					joo.remove("onlyTo");
					joo.remove("notifyTo");
					joo.remove("notifyToAll");
					joo.remove("contentBundle");
					jo.put("interactiveCard", joo);
				}
			}
			if (!TextUtils.isEmpty(primaryContent)) {
				jo.put("primaryContent", primaryContent);
			}
			if (!TextUtils.isEmpty(contentUrl)) {
				jo.put("contentUrl", contentUrl);
			}
			if (customStyle != -1) {
				jo.put("customStyle", customStyle);
			}
			if (!TextUtils.isEmpty(redpkgTemplateId)) {
				jo.put("redpkgTemplateId", redpkgTemplateId);
			}
			jo.put("extUserId", extUserId);
			shareMsg.msgType = msgType;
			// Preview text: card and the default case use the title, mini program prefixes a
			// bracketed label, and red packet uses the @ list or a formatted title.
			if (msgType == 25) {
				shareMsg.content = title;
			} else if (msgType == 22) {
				shareMsg.content = "[" + getString(R.string.mini_program) + "]" + title;
			} else if (msgType == 13) {
				shareMsg.content = TextUtils.isEmpty(remindWho)?String.format(getString(R.string.ext_535), title):remindWho;
			} else {
				shareMsg.content = title;
			}
			shareMsg.groupId = groupId;
			shareMsg.toUserId = userId;// 点对点的消息
			jo.put("subAppId", subAppId);
			jo.put("originalEid", originalEid);
			shareMsg.param = jo.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return shareMsg;
	}

	@SuppressLint("CheckResult")
	private void dispatchShare() {
		// Intent values must be read first, since every later step depends on them.
		readShareIntent(getIntent());
		boolean isLightApp = ShareConstants.ShareTypes.LIGHT_APP.value().equals(shareType);
		if (StringUtils.isEmpty(groupId)) {
			// Without a group id, the cache is asked for the group tied to the user, which also
			// decides which target the forward dialog preselects.
			groupId = Cache.getGroupIdByUserId(userId);
		}
		if (ShareConstants.ShareTypes.NEWS.value().equals(shareType) || isLightApp
				|| ShareConstants.ShareTypes.REDPACKET.value().equals(shareType)
				|| ShareConstants.ShareTypes.MINIPROGRAM.value().equals(shareType)
				|| ShareConstants.ShareTypes.CARD.value().equals(shareType)) { // 图文消息
			// Decodes thumbData into imageBytes before the preview is built.
			loadThumbData();
			performShare();
		} else if (ShareConstants.ShareTypes.TEXT.value().equals(shareType)) { // 文字消息
			// For text, an empty text finishes the activity and the method stops here.
			checkTextNotEmpty();
			if (StringUtils.isEmpty(text)) {
				return;
			}
			performShare();
		} else if (ShareConstants.ShareTypes.IMAGE.value().equals(shareType)) { // 图片消息
			// Image data may be decoded and written to disk, so this runs on an io thread;
			// performShare then runs on the main thread, and any error finishes the activity.
			Observable.create(new ObservableOnSubscribe<Object>() {
				@Override
				public void subscribe(ObservableEmitter<Object> e) throws Exception {
					prepareImageFile();
					e.onNext("");
					e.onComplete();
				}
			}).subscribeOn(io.reactivex.schedulers.Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Consumer<Object>() {
						@Override
						public void accept(Object o) throws Exception {
							performShare();
						}
					}, new Consumer<Throwable>() {
						@Override
						public void accept(Throwable throwable) throws Exception {
							throwable.printStackTrace();
							finish();
						}
					});
		}
	}

	private void readShareIntent(Intent data) {
		// Extras take priority; URI query parameters fill only the listed fields that are still
		// blank.
		if (data == null) {
			return;
		}
		extras = data.getExtras();
		if (extras != null) {
			shareType = extras.getString("shareType");
			appId = extras.getString("appId");
			appName = extras.getString("appName");
			title = extras.getString("title");
			content = extras.getString("content");
			thumbData = extras.getString("thumbData");
			thumbUrl = extras.getString("thumbUrl");
			webpageUrl = extras.getString("webpageUrl");
			text = extras.getString("text");
			imageData = extras.getString("imageData");
			imageDataFile = extras.getString("imageDataFile");
			cellContent = extras.getString("cellContent");
			callbackUrl = extras.getString("callbackUrl");
			lightAppId = extras.getString("lightAppId");
			userId = extras.getString("userId");
			toChat = extras.getBoolean("toChat", false);
			subAppId = extras.getString("subAppId");
			originalEid = extras.getString("originalEid");

			//转发红包的场景
			String selectedPersonId = extras.getString("selectedPersonId");
			if (!TextUtils.isEmpty(selectedPersonId)) {
				hasSelectedPerson = true;
			}
			// The selected person becomes the target user when no userId was given.
			if (userId == null) {
				userId = selectedPersonId;
			}

			groupId = extras.getString("groupId");
			personIds = extras.getStringArray("personIdArray");
			// The selected persons come from a process-wide holder that is cleared right after, so
			// they are read only once.
			selectedPersons = (List<PersonDetail>) PersonSelectionHolder.getInstance().getData();
			PersonSelectionHolder.getInstance().setData(null);

			theme = extras.getString("theme");
			unreadMonitor = extras.getString("unreadMonitor");
			selectedGroupId = extras.getString("selectedGroupId");
			extUserId = extras.getString("extUserId", "");
			redPacketUsers = (ArrayList<ExclusiveRedPacketPerson>) extras.getSerializable("users");
			redpkgExtType=extras.getString("redpkgExtType");
			groupClass=extras.getString("groupClass");
			redpkgTemplateId=extras.getString("redpkgTemplateId");
			primaryContent=extras.getString("primaryContent");
			customStyle=extras.getInt("customStyle", -1);
			contentUrl=extras.getString("contentUrl");
		}

		shareUri = data.getData();
		if (shareUri != null) {
			if (StringUtils.isBlank(shareType))
				shareType = shareUri.getQueryParameter("shareType");
			if (StringUtils.isBlank(appId))
				appId = shareUri.getQueryParameter("appId");
			if (StringUtils.isBlank(appName))
				appName = shareUri.getQueryParameter("appName");
			if (StringUtils.isBlank(title))
				title = shareUri.getQueryParameter("title");
			if (StringUtils.isBlank(content))
				content = shareUri.getQueryParameter("content");
			if (StringUtils.isBlank(thumbData))
				thumbData = shareUri.getQueryParameter("thumbData");
			if (StringUtils.isBlank(webpageUrl))
				webpageUrl = shareUri.getQueryParameter("webpageUrl");
		}
	}

	private void showForwardDialog() {
		Intent intent = new Intent();
		intent.putExtra("ShareMsg", shareMsg);
		intent.putExtra("toChat", toChat);
		List<AttendEvent> selectedAttendEvents = new ArrayList<>();
		ForwardDialog forwardDia;
		// With a selected group id, the dialog preselects that group and, on success, also
		// broadcasts two finish requests. Otherwise it preselects the group for groupId, falling
		// back to the person for userId.
		if (!TextUtils.isEmpty(selectedGroupId)) {//特殊群
			if (!TextUtils.isEmpty(selectedGroupId)) {
				Group selectedGroup = Cache.getGroup(selectedGroupId);
				if (selectedGroup != null) {
					selectedAttendEvents.add(selectedGroup);
				}
			} else if (TextUtils.isEmpty(userId)) {//应用转发点对点
				PersonDetail pd = PersonDao.getInstance().queryPersonDetail(userId);
				if (pd != null) {
					selectedAttendEvents.add(pd);
				}
			}
			forwardDia = ForwardDialogs.show(this, selectedAttendEvents, intent, 1,
					new ForwardDialog.BaseOperation2() {
						@Override
						public void onSuccess() {
							finish();
							MelvenixApplication.getAppContext().sendBroadcast(new Intent("please_finish_yourself"));
							MelvenixApplication.getAppContext().sendBroadcast(new Intent("define_webview_finish"));
						}
					});

		} else {
			if (!TextUtils.isEmpty(groupId)) {
				Group selectedGroup = Cache.getGroup(groupId);
				if (selectedGroup != null) {
					selectedAttendEvents.add(selectedGroup);
				} else if (!TextUtils.isEmpty(userId)) {
					PersonDetail pd = PersonDao.getInstance().queryPersonDetail(userId);
					if (pd != null) {
						selectedAttendEvents.add(pd);
					}
				}
			} else if (!TextUtils.isEmpty(userId)) {
				PersonDetail pd = PersonDao.getInstance().queryPersonDetail(userId);
				if (pd != null) {
					selectedAttendEvents.add(pd);
				}
			}
			forwardDia = ForwardDialogs.show(this, selectedAttendEvents, intent, 1,
					new ForwardDialog.BaseOperation2() {
						@Override
						public void onSuccess() {
							// Type 13 is the red packet built by prepareShareMessage; only then is
							// the web view asked to close.
							if (shareMsg.msgType == 13) {
								MelvenixApplication.getAppContext().sendBroadcast(new Intent("define_webview_finish"));
							}
							finish();
						}
					});
		}
		// Without a dialog there is no target to pick, so the activity closes.
		if (forwardDia == null) {
			finish();
			return;
		}
		forwardDialogRef = new WeakReference<ForwardDialog>(forwardDia);
		forwardDia.setOnSendListener(new ForwardDialog.OnSendListener() {
			@Override
			public void onSend(final String param) {
				// The buttons are disabled and auto dismiss is turned off while the message is
				// rebuilt, so a second send cannot start during the background light-app request.
				final View yesBtn = forwardDia.getYesButton();
				final View cancelBtn = forwardDia.getCancelButton();
				if (yesBtn != null) {
					yesBtn.setEnabled(false);
				}
				if (cancelBtn != null) {
					cancelBtn.setEnabled(false);
				}
				forwardDia.setAutoDismiss(false);
				// The message is rebuilt with the light-app request enabled before sending; a
				// selected group id takes precedence over groupId as the target.
				RxUtils.execute(new ObservableOnSubscribe<Object>() {
					@Override
					public void subscribe(ObservableEmitter<Object> e) throws Exception {
						prepareShareMessage(true);
						e.onNext(new Object());
						e.onComplete();
					}
				}, new Consumer<Object>() {
					@Override
					public void accept(Object o) throws Exception {
						if (!checkShareReady()) {
							return;
						}
						sendShareMessage(null,
								!TextUtils.isEmpty(selectedGroupId) ? selectedGroupId : groupId,
								userId,
								param);
					}
				});
			}
		});
	}

	/**
	 * 发送分享消息
	 *
	 * @param currGroup  已选择的群
	 * @param selGroupId 选择的群id
	 * @param selUserId  选择的人员id
	 * @param param      附带的留言
	 */
	final void sendShareMessage(Group currGroup, String selGroupId, String selUserId, String param) {
		// Target precedence: an explicit group object, then the group for the id from the cache,
		// then the person for the user id. An id missing from the cache leaves the target list
		// empty.
		ShareMessageSender saver = new ShareMessageSender();
		saver.setToChat(toChat);
		saver.setActivity(this);
		List<SendMessageItem> recodes = new ArrayList<>();
		recodes.add(shareMsg);
		saver.setMessages(recodes, "");
		List<AttendEvent> attendEvents = new ArrayList<>();
		if (currGroup != null) {
			attendEvents.add(currGroup);
		} else if (!TextUtils.isEmpty(selGroupId)) {
			Group selGroup = Cache.getGroup(selGroupId);
			if (selGroup != null) {
				attendEvents.add(selGroup);
			}
		} else if (!TextUtils.isEmpty(selUserId)) {
			PersonDetail pd = PersonDao.getInstance().queryPersonDetail(selUserId);
			if (pd != null) {
				attendEvents.add(pd);
			}
		}
		saver.setTargets(attendEvents);
		saver.setLeaveMessage(param, forwardDialogRef);
		// After handing off the send, the activity closes at once, shows a success toast and
		// broadcasts a finish request. The web view finish is also broadcast for app id "10137" or
		// when a selected group is set.
		saver.send();
		finish();
		ToastUtils.show(MelvenixApplication.getAppContext(), MelvenixApplication.getAppContext().getString(R.string.share_dialog_success_tv_share_text));
		MelvenixApplication.getAppContext().sendBroadcast(new Intent("please_finish_yourself"));
		if (TextUtils.equals(appId, "10137") || !TextUtils.isEmpty(selectedGroupId)) {
			MelvenixApplication.getAppContext().sendBroadcast(new Intent("define_webview_finish"));
		}
	}

	final boolean checkShareReady() {
		// Returns false, closing the activity with a tip, when no message was built or the
		// light-app request failed; callers must stop on false. When no request was made,
		// lightAppResponse is null and the check passes.
		if (shareMsg == null) { // 消息体没有创建，直接关闭
			finish();
			TipUtils.showTip(activity, getString(R.string.ext_533));
			return false;
		}
		if (lightAppResponse != null && !lightAppResponse.isSuccess()) {
			finish();
			TipUtils.showTip(activity, lightAppResponse.getError().getErrorMessage());
			return false;
		}
		return true;
	}

	private void showSelectGroupDialog() {
		// Used for several person ids. Confirming opens the create-group screen with request code
		// 2 and passes the typed note under a key built from this class's simple name, so
		// onActivityResult can read it back. Cancelling closes the activity.
		Intent intent = new Intent();
		intent.putExtra("ShareMsg", shareMsg);
		intent.putExtra("toChat", toChat);

		ForwardDialog.BaseOperation okOp = new ForwardDialog.BaseOperation() {
			@Override
			public void onConfirm(String messageContent) {
				// personIds is non-null here, since performShare reaches this dialog only after
				// checking it.
				Intent intent = CreateGroupActivity.createIntent(DialogShareChoiceActivity.this, new ArrayList<String>(Arrays.asList(personIds)), theme, selectedPersons);
				intent.putExtra(DialogShareChoiceActivity.this.getClass().getSimpleName() + ".extra_msg_content",
						messageContent);

				startActivityForResult(intent, 2);
			}
		};
		ForwardDialog.BaseOperation2 cancelOp = new ForwardDialog.BaseOperation2() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onCancel() {
				finish();
			}
		};
		ForwardDialog forwardDia = ForwardDialogs.showWithPersons(this, null, intent, selectedPersons, 1,
				okOp, cancelOp);
		forwardDialogRef = new WeakReference<ForwardDialog>(forwardDia);
	}

	private void performShare() {
		// Builds a preview without the network request so the dialogs have something to show. A
		// null result, such as from a missing image file or bad JSON, closes the activity.
		prepareShareMessage(false);
		if (shareMsg == null) {
			finish();
			return;
		}
		if (isRedPacketForward()) {
			shareRedPacketToGroup();
		} else {
			// A red-packet forward with a preselected group or person is sent directly. Person ids
			// without a group go to the single person, or ask to create a group when there are
			// several; for example, {"p1"} sets userId to "p1". Everything else opens the forward
			// dialog.
			if (personIds != null && groupId == null) {
				if (personIds.length == 1) {
					userId = personIds[0];
					showForwardDialog();
				} else {
					showSelectGroupDialog();
				}
			} else {
				showForwardDialog();
			}
		}
	}

	public SendMessageItem buildImageMessage() {
		// Only an image file that exists on disk produces a message; imageBytes alone give null.
		shareMsg = new SendMessageItem();
		JSONObject imageThing = new JSONObject();
		try {
			shareMsg.groupId = groupId;
			shareMsg.toUserId = userId;
			if (imageBytes != null) {
				shareMsg.msgLen = imageBytes.length;
			} else if (imageFile != null) {
				// The length set from bytes or file here is replaced below by the file's length
				// once the file is found.
				shareMsg.msgLen = (int) imageFile.length();
			}
			shareMsg.msgType = 4;
			shareMsg.content = shareMsg.msgId;
			shareMsg.content = MsgContents.IMAGE;
			shareMsg.traceless = false;
			if (imageFile != null && imageFile.exists()) {
				shareMsg.localPath = imageFile.getPath();
				File file = new File(shareMsg.localPath);
				shareMsg.msgLen = Integer.parseInt(file.length() + "");
				if (!TextUtils.isEmpty(shareMsg.localPath) && shareMsg.localPath.contains(".")) {
					// Example: "/a/b/img.jpg" gives ext "jpg".
					String[] strs = shareMsg.localPath.split("\\.");
					shareMsg.ext = strs[strs.length - 1];
				}
				shareMsg.isGif = 0;
				shareMsg.getBundle().putBoolean("isOriginImage", true);
			} else {
				return null;
			}
			imageThing.put("isEncrypted", false);
			imageThing.put("sendOriginImg", true);
			imageThing.put("ext", shareMsg.ext);
			imageThing.put("msgType", 4);
			imageThing.put("oriPath", shareMsg.localPath);
			imageThing.put("ftype", 1);

			shareMsg.param = imageThing.toString();
			shareMsg = SendMessageItem.buildSendMessageItemParam(shareMsg);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return shareMsg;
	}

	public SendMessageItem buildTextMessage() {
		shareMsg = new SendMessageItem();
		JSONObject jsonObject = new JSONObject();
		try {
			if (!"_android_fake_app_id".equals(appId)) {
				jsonObject.put("appId", appId);
			}
			// Text goes out as message type 2, with param holding only the app id when it is not
			// the fake id.
			shareMsg.msgType = 2;
			shareMsg.groupId = groupId;
			shareMsg.content = text;
			shareMsg.toUserId = userId;
			shareMsg.param = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return shareMsg;
	}

	public void checkTextNotEmpty() {
		// This only logs and finishes, so the caller must still check text and return itself, as
		// dispatchShare does.
		if (StringUtils.isEmpty(text)) {
			ResourceUtils.log("error:text is null");
			finish();
		}
	}

	public void prepareImageFile() {
		// Called on an io thread. A file path is used as given. Base64 data, with any "data:...,"
		// prefix removed, is decoded and written once under a name derived from the data by
		// DesCipher.encode, so repeated shares of the same data reuse the file.
		if (TextUtils.isEmpty(imageData)) {
			if (!TextUtils.isEmpty(imageDataFile)) {
				imageFile = new File(imageDataFile);
				handler.post(new Runnable() {
					@Override
					public void run() {
					}
				});
			}
		} else {
			if (imageData.startsWith("data:")) {
				// Example: "data:image/png;base64,AAAA" keeps "AAAA".
				imageData = imageData.substring(imageData.indexOf(",") + 1, imageData.length());
			}
			imageBytes = Base64Util.decode(imageData);
			ImageUitls.ImageStatus imState = ImageUitls.ImageStatus.IMAGEDATA;
			imageName = DesCipher.encode(imageData);
			try {
				imageFile = new File(ImageUitls.ImageDirs.dirPath + imageName + ".jpg");
				if (!imageFile.exists()) {
					FileUtils.writeByteArrayToFile(imageFile, imageBytes);
				}
			} catch (IOException e) {
				e.printStackTrace();
				// On a write failure imageFile is still set but missing on disk, so
				// buildImageMessage returns null and performShare closes.
				return;
			}
		}
	}

	public void loadThumbData() {
		// Decode failures are only logged, and imageBytes then keeps its earlier value.
		if (!StringUtils.isEmpty(thumbData)) {
			try {
				imageBytes = Base64Util.decode(thumbData);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 results are passed to the open forward dialog; request code 2 comes from
		// the create-group screen.
		if (requestCode == 1
				&& resultCode == Activity.RESULT_OK) {
			if (forwardDialogRef != null && forwardDialogRef.get() != null && forwardDialogRef.get().isShowing()) {
				forwardDialogRef.get().handleResult(data);
			}
		} else if (requestCode == 2) {
			if (resultCode == Activity.RESULT_OK && data != null) {
				int resultType = data.getIntExtra("resultType", -1);
				final String messageContent = data.getStringExtra(getClass().getSimpleName() + ".extra_msg_content");
				// Result types 3 and 4 lead to creating a new group on the server from the
				// returned members and settings; type 2 returns an existing group that is sent to
				// directly.
				if (resultType == 4 || resultType == 3) {
					ArrayList<String> selPersonIds = data
							.getStringArrayListExtra("personIds");
					final String groupName = data.getStringExtra("groupName");
					final String groupClassifyId = data.getStringExtra("groupClassifyId");
					final String customHeaderId = data.getStringExtra("customHeaderId");
					final boolean onlyManagerAtAll = data.getBooleanExtra("onlyManagerAtAll", MsgSelectionUtils.isOnlyManagerAtAllDefault());
					final boolean allowNewMemberViewHistory = data.getBooleanExtra("allowNewMemberViewHistory", true);
					boolean isSaleMode = false;
					String extUserIds;
					// Sale mode needs group class "sale" and the current user's id plus "_ext" in
					// the comma-separated stored list. Example: the list "7_ext,9_ext" with user 9
					// gives sale mode.
					if (TextUtils.equals(groupClass, "sale")
							&& !StringUtils.isEmpty(extUserIds = TeamPrefs.getString("V8_CRM_UserExtId"))) {
						String[] carrierNumbers = extUserIds.split(",");
						for (int i = 0; i < carrierNumbers.length; i++) {
							if (TextUtils.equals(Me.get().userId + "_ext", carrierNumbers[i])) {
								isSaleMode = true;
							}
						}
					}
					final boolean finalIsSaleMode = isSaleMode;
					// The message is rebuilt first; CreateGroupCallback then checks it and creates
					// the group.
					RxUtils.execute(new ObservableOnSubscribe<Object>() {
						@Override
						public void subscribe(ObservableEmitter<Object> e) throws Exception {
							prepareShareMessage(true);
							e.onNext(new Object());
							e.onComplete();
						}
					}, new CreateGroupCallback(this, messageContent, groupName, selPersonIds, groupClassifyId, customHeaderId,
							onlyManagerAtAll, allowNewMemberViewHistory, finalIsSaleMode));
				} else if (resultType == 2) {
					final Group g = (Group) data.getSerializableExtra("group");
					createdGroup = g;
					groupId = createdGroup.groupId;
					RxUtils.execute(new ObservableOnSubscribe<Object>() {
						@Override
						public void subscribe(ObservableEmitter<Object> e) throws Exception {
							prepareShareMessage(true);
							e.onNext(new Object());
							e.onComplete();
						}
					}, new Consumer<Object>() {
						@Override
						public void accept(Object o) throws Exception {
							if (!checkShareReady()) {
								return;
							}
							sendShareMessage(g, null, null, messageContent);
						}
					});
				}
			} else {
				// A cancelled or empty create-group result closes the activity.
				finish();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No title bar, for the dialog look; all share handling starts from dispatchShare.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.share_dialog_choice);
		dispatchShare();
	}

	private boolean isRedPacketForward() {
		// True only for red packets that already name a target group or person, which skips both
		// dialogs.
		return (!TextUtils.isEmpty(selectedGroupId) || hasSelectedPerson)
				&& ShareConstants.ShareTypes.REDPACKET.value().equals(shareType);
	}

	private void shareRedPacketToGroup() {
		// Targets selectedGroupId when set, otherwise the person in userId, with no leave message.
		RxUtils.execute(new ObservableOnSubscribe<Object>() {
			@Override
			public void subscribe(ObservableEmitter<Object> e) throws Exception {
				prepareShareMessage(true);
				e.onNext(new Object());
				e.onComplete();
			}
		}, new Consumer<Object>() {
			@Override
			public void accept(Object o) throws Exception {
				if (!checkShareReady()) {
					return;
				}
				sendShareMessage(null, selectedGroupId, userId, null);
			}
		});
	}
}

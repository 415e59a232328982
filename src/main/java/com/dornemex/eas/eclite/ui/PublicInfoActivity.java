/*
 * Shows a public account's profile: name, picture and description, a follow/unfollow button, and,
 * when opened from a chat with a cached group, switches for pinning, do-not-disturb and folding.
 * onCreate binds the views, then initData reads the extras and loads the account unless its id is
 * the current user's. Robot ids in ExcludedDataKeys are loaded through RobotInfoRequests and other
 * ids through PersonActions. showDetail sets which sections are visible and calls updateControls
 * to fill the widgets. Each switch sends its own request, and on failure revertSwitch flips it
 * back without firing again. finish reports the follow state to the caller, and a sticky EventBus
 * event sets the unread flag that showDetail turns into a badge.
 */
package com.dornemex.eas.eclite.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import network.NetCallback;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.ui.SwipeBackActivity;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.message.GroupTopRequest;
import com.dornemex.eas.eclite.message.GroupTopResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.NetResponse;
import com.yhej.yzj.R;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.publicaccounts.requests.PublicAccountPushEnableRequest;
import com.galvonex.request.JSONRequest;
import com.galvonex.request.SetGroupStatusRequest;
import com.galvonex.robot.request.RobotInfoRequests;
import com.galvonex.robot.request.bean.RobotCtoModel;
import com.galvonex.utils.AppNameTranslator;

import db.ActivityIntentTools;
import db.PersonActions;
import db.ResourceUtils;
import db.StringUtils;
import db.ToastUtils;

import events.PublicAccountUnreadEvent;

import image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import logging.Logger;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

import robot.ExcludedDataKeys;

import subscription.SubscribeRequest;
import subscription.SubscribeResponse;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.functions.Consumer;

public class PublicInfoActivity extends SwipeBackActivity {
	private String userId = "";
	private String groupId = "";
	private PersonDetail personDetail;
	private boolean fromChat = false;
	private ImageView headImage;
	public boolean subscribed;
	private TextView nameText, adminSummaryText;
	private Button unfollowButton;
	private TextView portalDetailText;
	private TextView introduceText;
	private LinearLayout publicInfoLayout;
	private View adminLayout;
	private LinearLayout pushLayout;
	private SwitchCompat pushSwitch;
	private LinearLayout userMessageLayout;
	private TextView pushTipsText;
	/**
	 * Copied from the "header" extra. It overrides the subscribe value of a detail loaded through
	 * PersonActions, and stays 0 when there is no header.
	 */
	private int subscribeStatus = 0;
	/**
	 * Starts from the header's manager value and may later be replaced on a background thread by
	 * loadRealManager.
	 */
	private int managerStatus = 0;
	private TextView badgeTagText;
	private Badge badgeView;
	private boolean hasUnread;
	/**
	 * Looked up from Cache by the groupId extra. loadRealManager may replace it from an io thread
	 * with the group found by person id.
	 */
	public Group group;
	private View topLayout, disturbLayout, foldLayout;
	private SwitchCompat topSwitch;
	private SwitchCompat disturbSwitch;
	private SwitchCompat foldSwitch;

	/**
	 * Clicks are ignored until a PersonDetail exists.
	 */
	private View.OnClickListener subscribeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (personDetail != null) {
				toggleSubscribe();
			}
		}
	};

	/**
	 * Each switch listener is kept in a field so updateControls and revertSwitch can detach it and
	 * put the same instance back.
	 */
	private CompoundButton.OnCheckedChangeListener topCheckListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
			requestTop();
		}
	};

	private CompoundButton.OnCheckedChangeListener disturbCheckListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
			requestDisturb();
		}
	};

	private CompoundButton.OnCheckedChangeListener foldCheckListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
			requestCustomFold();
		}
	};

	private CompoundButton.OnCheckedChangeListener pushCheckListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
			requestPush();
		}
	};

	/**
	 * Sends 1 when the fold switch is on and 2 when off, keyed by the groupId extra rather than
	 * group.groupId. Success needs no work; an error flips the switch back and shows the server's
	 * message.
	 */
	private void requestCustomFold() {
		if (group == null) return;
		JSONObject data = new JSONObject();
		try {
			data.put("groupId", this.groupId);
			data.put("value", foldSwitch.isChecked() ? 1 : 2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		NetManager.getInstance().sendRequest(new JSONRequest("xuntong/ecLite/convers/group/customFold.action", data.toString(), new Response.ResponseCallback<String>() {
			@Override
			protected void onSuccess(String s) {

			}

			@Override
			protected void onError(NetworkException e) {
				revertSwitch(foldSwitch, foldCheckListener);
				Toast.makeText(PublicInfoActivity.this, e.getErrorMessage(),Toast.LENGTH_SHORT).show();
			}
		}));
	}

	@SuppressLint("CheckResult")
	private void requestDisturb() {
		if (group == null) return;
		SetGroupStatusRequest request = new SetGroupStatusRequest(null);
		// The do-not-disturb switch is the inverse of push: checked sends 0 and unchecked sends 1.
		// This matches updateControls, which checks it when the group has push disabled.
		request.setParams(group.groupId, "push", disturbSwitch.isChecked() ? 0 : 1);
		// Results are observed on the main thread because both callbacks touch the switch and show
		// a toast.
		NetManager.getInstance().rxRequest(request)
				.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<Response<SetGroupStatusRequest.Result>>() {
			@Override
			public void accept(Response<SetGroupStatusRequest.Result> response) throws Exception {
				if (!response.isSuccess()) {
					revertSwitch(disturbSwitch, disturbCheckListener);
					ToastUtils.showText(PublicInfoActivity.this, "免打扰操作失败！");
				}
			}
		}, new Consumer<Throwable>() {
			@Override
			public void accept(Throwable e) {
				revertSwitch(disturbSwitch, disturbCheckListener);
				ToastUtils.showText(PublicInfoActivity.this, "免打扰操作失败！");
			}
		});
	}

	private void requestPush() {
		if (personDetail == null) return;
		final PublicAccountPushEnableRequest request = new PublicAccountPushEnableRequest();
		// A checked switch sends "del" and an unchecked one sends "add". The request is keyed by
		// the account's person id.
		request.action = pushSwitch.isChecked() ? "del" : "add";
		request.pid = personDetail.id;
		NetManager.getInstance().rxRequest(request)
				.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<Response<Void>>() {
			@Override
			public void accept(Response<Void> voidResponse) {
				if (!voidResponse.isSuccess()) {
					revertSwitch(pushSwitch, pushCheckListener);
					ToastUtils.showTextRes(PublicInfoActivity.this, R.string.request_no_network_1);
				}
			}
		}, new Consumer<Throwable>() {
			@Override
			public void accept(Throwable e) {
				revertSwitch(pushSwitch, pushCheckListener);
				ToastUtils.showTextRes(PublicInfoActivity.this, R.string.request_no_network_1);
			}
		});
	}

	/**
	 * 置顶活动
	 */
	private void requestTop() {
		// group is not null-checked here. The top listener is only attached in updateControls when
		// group is non-null.
		int act = topSwitch.isChecked() ? 1 : 0;
		GroupTopRequest req = new GroupTopRequest();
		req.setGroupId(group.groupId);
		req.setTop(act);
		NetClient.send(req, new GroupTopResponse(), new NetCallback<NetResponse>() {
			@Override
			public void onResponse(NetResponse resp) {
				if (!resp.success) {
					revertSwitch(topSwitch, topCheckListener);
					ToastUtils.showText(PublicInfoActivity.this, "置顶操作失败！");
				}
			}
		});
	}

	/**
	 * Must run before initData, since initData and showDetail write to these views.
	 */
	private void bindViews() {
		publicInfoLayout = (LinearLayout) findViewById(R.id.ly_publicinfo);
		adminLayout = findViewById(R.id.lay_admin_show);
		adminSummaryText = (TextView) findViewById(R.id.tx_admin_summary);

		nameText = (TextView) findViewById(R.id.public_info_name);
		headImage = (ImageView) findViewById(R.id.iv_userhead);
		unfollowButton = (Button) findViewById(R.id.public_attention_unfollow_btn);
		portalDetailText = (TextView) findViewById(R.id.portal_app_detail_con);
		introduceText = (TextView) findViewById(R.id.tv_introduce);
		userMessageLayout = (LinearLayout) findViewById(R.id.li_user_message);
		pushLayout = (LinearLayout) findViewById(R.id.li_enable_push);
		pushTipsText = (TextView) findViewById(R.id.tv_push_tips);
		badgeTagText = (TextView) findViewById(R.id.tv_badge_tag);
		 pushSwitch = (SwitchCompat) findViewById(R.id.switch_push);
		 topSwitch = (SwitchCompat) findViewById(R.id.switch_top);
		 disturbSwitch = (SwitchCompat) findViewById(R.id.switch_disturb);
		 foldSwitch = (SwitchCompat) findViewById(R.id.switch_fold);
		topLayout = findViewById(R.id.ll_group_top);
		disturbLayout = findViewById(R.id.ll_enable_disturb);
		foldLayout = findViewById(R.id.ll_group_fold);
	}
	
	private void loadDetail(final String userId) {
		// A robot gets a detail built from the first query result, with subscribe 0 (followed) and
		// canUnsubscribe 0. As a result showDetail hides the follow button and the push rows. An
		// empty or null result shows the loading-failure toast.
		if (ExcludedDataKeys.contains(userId)) {
			//机器人账号只显示名称、描述和图片
			List<String> list = new ArrayList<String>(1);
			list.add(userId);
			RobotInfoRequests.queryRobots(list, new Response.ResponseCallback<List<RobotCtoModel>>() {
				@Override
				protected void onSuccess(List<RobotCtoModel> robotRelations) {
					if (robotRelations != null && robotRelations.size() > 0 && robotRelations.get(0) != null) {
						personDetail = new PersonDetail();
						personDetail.name = robotRelations.get(0).getRobotName();
						personDetail.photoUrl = RobotCtoModel.formatRealImgUrl(robotRelations.get(0).getRobotImg());
						personDetail.note = robotRelations.get(0).getRobotDesc();
						personDetail.subscribe = 0;//机器人列表默认为已关注
						personDetail.canUnsubscribe = 0;//机器人无法取消关注
						showDetail(personDetail);
					} else {
						ToastUtils.showText(MelvenixApplication.getAppContext(), ResourceUtils.getString(R.string.public_account_info_loading_fail));
					}
				}

				@Override
				protected void onError(NetworkException e) {
					ToastUtils.showText(MelvenixApplication.getAppContext(), ResourceUtils.getString(R.string.public_account_info_loading_fail));
				}
			});

		}else {
			// showDetail touches views, so it is posted with runOnUiThread. The failure toasts use
			// the application context and prefer the server's error text when one is given.
			PersonActions.loadPersonDetail(this, userId,0,new PersonActions.DetailCallback() {
				@Override
				public void onDetailLoaded(PersonDetail detail, String errorMsg) {
					if(detail != null){
						personDetail = detail;
						personDetail.subscribe = subscribeStatus;
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showDetail(personDetail);
							}
						});
					} else {
						if (TextUtils.isEmpty(errorMsg)) {
							ToastUtils.showText(MelvenixApplication.getAppContext(), ResourceUtils.getString(R.string.public_account_info_loading_fail));
						} else {
							ToastUtils.showText(MelvenixApplication.getAppContext(), errorMsg);
						}
					}
				}
			});
		}
	}

	private void initData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			userId = bundle.getString("userId");
			groupId = bundle.getString("groupId");
			fromChat = bundle.getBoolean("isFromChat");
			personDetail = (PersonDetail) bundle.getSerializable("header");
			if(!TextUtils.isEmpty(groupId)){
				group = Cache.getGroup(groupId);
			}
		}

		if(personDetail != null){
			subscribeStatus = personDetail.subscribe;
			managerStatus = personDetail.manager;
			loadRealManager(personDetail);
		}

		// For the user's own id nothing is loaded and publicInfoLayout keeps its layout
		// visibility.
		if(!isSelf()){
			publicInfoLayout.setVisibility(View.GONE);
			loadDetail(userId);
		}
	}

	/**
	 * The listener is removed while the switch is flipped back, so the revert does not send
	 * another request. For example, a failed pin request turns the switch from on to off without
	 * calling requestTop again.
	 */
	private void revertSwitch(CompoundButton btn, CompoundButton.OnCheckedChangeListener listener) {
		btn.setOnCheckedChangeListener(null);
		btn.setChecked(!btn.isChecked());
		btn.setOnCheckedChangeListener(listener);
	}

	private void updateControls() {
		// Any exception while filling the widgets, such as a null field, is only printed and
		// leaves the rest of the screen as it was.
		try {
			nameText.setText(personDetail.name);
			ImageLoader.displayImage(this, personDetail.photoUrl, headImage, R.drawable.app_img_app_normal);
			unfollowButton.setText(subscribed ? getString(R.string.ext_558) : getString(R.string.ext_559));
			unfollowButton.setOnClickListener(subscribeClickListener);
			if(fromChat && group != null) {
				topLayout.setVisibility(View.VISIBLE);
				disturbLayout.setVisibility(View.VISIBLE);
				foldLayout.setVisibility(View.VISIBLE);
				findViewById(R.id.xtpub_line1).setVisibility(View.VISIBLE);
				findViewById(R.id.xtpub_line2).setVisibility(View.VISIBLE);
				findViewById(R.id.xtpub_line3).setVisibility(View.VISIBLE);
				// Listeners are detached while the initial states are copied from the group, so
				// showing the screen sends no requests.
				topSwitch.setOnCheckedChangeListener(null);
				disturbSwitch.setOnCheckedChangeListener(null);
				foldSwitch.setOnCheckedChangeListener(null);
				topSwitch.setChecked(group.isTop());
				disturbSwitch.setChecked(!group.isEnablePush());
				foldSwitch.setChecked(group.isFold());
				disturbSwitch.setOnCheckedChangeListener(disturbCheckListener);
				topSwitch.setOnCheckedChangeListener(topCheckListener);
				foldSwitch.setOnCheckedChangeListener(foldCheckListener);
			}
			if(subscribed) {
				unfollowButton.setTextColor(getResources().getColor(R.color.fc4));
				unfollowButton.setBackgroundResource(R.drawable.selector_btn_common_white);
			} else{
				unfollowButton.setTextColor(getResources().getColor(R.color.fc6));
				unfollowButton.setBackgroundResource(R.drawable.selector_btn_common_login);
			}
			userMessageLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ActivityIntentTools.openNewMsgForGroup(PublicInfoActivity.this, group, userId);
				}
			});
			// hasPermission is always true here, so the push switch ends up checked exactly when
			// personDetail.reject is false.
			boolean hasPermission = true;
			// updateControls runs after showDetail's visibility choices. This decides the push
			// rows last: they stay visible only when the account is followed and canRejectMsg is
			// set.
			if (subscribed && personDetail.canRejectMsg) {
				pushLayout.setVisibility(View.VISIBLE);
				pushTipsText.setVisibility(View.VISIBLE);
				pushSwitch.setChecked(personDetail.reject ? false : hasPermission);
				pushSwitch.setOnCheckedChangeListener(pushCheckListener);
			}else {
				pushLayout.setVisibility(View.GONE);
				pushTipsText.setVisibility(View.GONE);
			}
		}catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("CheckResult")
	private void loadRealManager(final PersonDetail detail) {
		// Runs on the io scheduler with no observeOn, so the group assignment and the consumer
		// also run off the main thread. It emits the manager value of the first participant of the
		// group found by person id, or nothing if there is no id, group or participant. The log
		// prints the value from before the assignment.
		Observable.create(new ObservableOnSubscribe<Integer>() {
			@Override
			public void subscribe(ObservableEmitter<Integer> e) {
				if(!TextUtils.isEmpty(detail.id)){
					Group found = Cache.getGroupByPersonId(detail.id);
					if (null != found) {
						group = found;
						List<PersonDetail> instances = XTMessageDataHelper.getParticipants(found.groupId);
						if (null != instances && !instances.isEmpty()) {
							e.onNext(instances.get(0).manager);
						}
					}

				}
				e.onComplete();
			}
		}).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new Consumer<Integer>() {
			@Override
			public void accept(Integer integer) {
				Logger.e("publicacc", "get the realManagerStatus from cache -- " + managerStatus);
				managerStatus = integer;
			}
		}, new Consumer<Throwable>() {
			@Override
			public void accept(Throwable throwable) throws Exception {

			}
		});
	}

	private void showBadge(){
		if(badgeView == null){
			badgeView = new QBadgeView(this).bindTarget(badgeTagText)
					.setBadgeBackgroundColor(getResources().getColor(R.color.fc31))
					.setBadgePadding(8, true).setBadgeGravity(Gravity.CENTER)
					.setShowShadow(false);
		}
		// A negative number makes QBadgeView draw a dot without a count.
		badgeView.setBadgeNumber(-1);
	}

	/**
	 * Sends 0 to unfollow when currently followed and 1 to follow. On success
	 * personDetail.subscribe is set to the inverse code (1 after unfollowing, 0 after following),
	 * saved through PersonDao and redrawn, and showDetail recomputes subscribed from it. A failed
	 * response changes nothing.
	 */
	private void toggleSubscribe() {
		SubscribeRequest subscribeRequest = new SubscribeRequest();
		subscribeRequest.setPublicId(personDetail.id);
		subscribeRequest.setSubscribe(subscribed ? 0 : 1);
		NetClient.sendWithContext(this, subscribeRequest,
				new SubscribeResponse(),
				new NetCallback<NetResponse>() {
					@Override
					public void onResponse(final NetResponse msg_resp) {
						if (msg_resp.isOk()) {
							if(subscribed){
								personDetail.subscribe = 1;//已取消关注
								//取消关注，要删除群缓存
								Group group = PublicInfoActivity.this.group;
								if(group != null){
									GroupCacheItem.deleteGroup(group.groupId);
									if (fromChat) {
										Intent it = new Intent("com.dornemex.xt.chatactivity_close");
										it.putExtra("groupId", groupId);
										sendBroadcast(it);
									}
								}
								ToastUtils.showText(MelvenixApplication.getAppContext(), ResourceUtils.getString(R.string.cancel_subscribe_success));
							}else{
								personDetail.subscribe = 0;//已关注
								ToastUtils.showText(MelvenixApplication.getAppContext(), ResourceUtils.getString(R.string.subscribe_success));
							}
							PersonDao.getInstance().update(personDetail);
							showDetail(personDetail);
						}
					}
				});
	}

	private void showDetail(PersonDetail detail) {
		if (isSelf() || detail == null) {
			ToastUtils.showTextRes(this, R.string.loading_traceless_failed_im);
			return;
		}
		// The name is translated in place, so it is translated again on each redraw.
		detail.name = AppNameTranslator.translate(detail.name);
		subscribed = detail.isPubAccSubscribed();
		publicInfoLayout.setVisibility(View.VISIBLE);

		String pulicName = detail.name;
		if(detail.manager == 1) {//管理员
			userMessageLayout.setVisibility(View.VISIBLE);
			if(hasUnread){
				showBadge();
			}
		} else {
			userMessageLayout.setVisibility(View.GONE);
		}
		// A group manager sees the admin summary instead of the follow button. Otherwise
		// canUnsubscribe 0 hides the follow button and the push rows together.
		if (group != null && group.manager == 1) {
			adminLayout.setVisibility(View.VISIBLE);
			adminSummaryText.setVisibility(View.VISIBLE);
			unfollowButton.setVisibility(View.GONE);
			// The account name fills all three format arguments.
			String summary = String.format(getString(R.string.ext_556), pulicName, pulicName, pulicName);
			adminSummaryText.setText(summary);
		} else {
			adminLayout.setVisibility(View.GONE);
			adminSummaryText.setVisibility(View.GONE);
			if(detail.canUnsubscribe == 0) {
				unfollowButton.setVisibility(View.GONE);
				pushLayout.setVisibility(View.GONE);
				pushTipsText.setVisibility(View.GONE);
			}else{
				unfollowButton.setVisibility(View.VISIBLE);
				pushLayout.setVisibility(View.VISIBLE);
				pushTipsText.setVisibility(View.VISIBLE);
			}
		}
		updateControls();
		// The literal text "null" is treated like an empty note and shows the default
		// introduction.
		if(StringUtils.isNotEmpty(detail.note) && !"null".equals(detail.note)) {
			portalDetailText.setText(detail.note);
		}else {
			portalDetailText.setText("");
			introduceText.setText(R.string.ext_557);
		}
	}

	/**
	 * The result is always RESULT_OK. Only when canUnsubscribe is 1 does it carry "subscribe",
	 * using the same inverse code: 0 when followed and 1 when not. The back key also ends here
	 * through onKeyDown.
	 */
	public void finish() {
		if (personDetail != null && personDetail.canUnsubscribe == 1) {
			Intent intent = new Intent();
			if (subscribed){
				intent.putExtra("subscribe", 0);
			}else{
				intent.putExtra("subscribe", 1);
			}
			setResult(Activity.RESULT_OK, intent);
		}else {
			setResult(Activity.RESULT_OK);
		}
		super.finish();
		overridePendingTransition(R.anim.hold, R.anim.activity_out_to_right);
	}

	@Override
	protected void setupTitleBar() {
		super.setupTitleBar();
		titleBar.setTopTitle(R.string.ext_555);
		titleBar.setRightBtnStatus(View.INVISIBLE);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fag_xtpublic_info);
		initTitleBar(this);
		bindViews();
		initData();
		// The event is sticky, so the last posted value is delivered at registration. hasUnread
		// only affects the badge the next time showDetail runs.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private boolean isSelf() {
		// TextUtils.equals treats two nulls as equal and a single null as unequal.
		return TextUtils.equals(userId, Me.get().id);
	}

	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onPublicAccountUnreadEvent(PublicAccountUnreadEvent event){
		hasUnread = event.unread;
	}

}

/*
 * Shows a person's profile card as a scrolling list and keeps the title bar, bottom action bar and
 * follow button in step with the loaded person. onCreate reads the launch intent, builds the list
 * adapter and its row providers, the bottom bar and the view models, then hands control to a
 * presenter and a resolver that load the person. The presenter calls back through the
 * ContactsMainView methods. Most of those only buffer rows or leader entries in fields, and
 * showEmpty later assembles the buffers into the shared items list and refreshes the adapter.
 * personDetail and personInfo are the shared state that row listeners, title bar handlers and
 * activity results read, so those actions depend on a load having finished. Scrolling over the
 * header row fades the title bar in, once the header has been laid out and measured.
 */
package com.galvonex.contact.xtuserinfo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.drouter.annotation.Router;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.PhoneContact;
import com.melvenix.android.ui.SwipeBackActivity;
import com.dornemex.eas.eclite.controller.HeaderController;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.squareup.otto.Subscribe;
import com.yhej.yzj.R;
import com.galvonex.account.login.LoginContact;
import com.galvonex.contact.request.ViewColleaguePhoneRequest;
import com.galvonex.contact.xtuserinfo.userinfoprovider.XTUserInfoBlacklistViewProvider;
import com.galvonex.contact.xtuserinfo.userinfoprovider.XTUserInfoCommonViewProvider;
import com.galvonex.contact.xtuserinfo.userinfoprovider.XTUserInfoExtPersonApplyReplyViewProvider;
import com.galvonex.contact.xtuserinfo.userinfoprovider.XTUserInfoExtPersonHeaderViewProvider;
import com.galvonex.contact.xtuserinfo.userinfoprovider.XTUserInfoLeaderMoreThanOneViewProvider;
import com.galvonex.contact.xtuserinfo.userinfoprovider.XTUserInfoLoadingFooterViewProvider;
import com.galvonex.contact.xtuserinfo.userinfoprovider.XTUserInfoMedalViewProvider;
import com.galvonex.contact.xtuserinfo.userinfoprovider.XTUserInfoOneLeaderViewProvider;
import com.galvonex.contact.xtuserinfo.userinfoprovider.XTUserInfoOrgInfoViewProvider;
import com.galvonex.ecosystem.request.IsExtPersonCoworkerRequest;
import com.galvonex.im.ConcernManager;
import com.galvonex.im.forward.activity.ForwardingSelectActivity;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.pconline.PcOnlineViewModel;
import com.galvonex.ui.activity.TransparentCardActivity;
import com.galvonex.userdetail.EditColleagueInfoActivity;
import com.galvonex.userdetail.model.UserInfoViewModel;
import com.galvonex.utils.BackgroundImageHelper;
import com.galvonex.utils.ContactUtils;
import com.galvonex.utils.PersonContactLauncher;
import com.galvonex.utils.PersonDetailResolver;
import com.galvonex.web.ui.LightAppUIHelper;

import app.userinfo.ui.PersonDetailBottomBar;

import ic.CloudTokenManager;

import contact.view.ContactsMainView;

import db.BackgroundTasks;
import db.ColleagueCircleOpener;
import db.DynamicParamEncoder;
import db.IntentKeys;
import db.LoadingDialogManager;
import db.PersonSelectionHolder;
import db.ResourceUtils;
import db.StringUtils;

import events.DailUpPhoneEvent;
import events.StatusChangeEvent;

import infoitems.ContactBlacklistItem;
import contactlist.ContactFilter;
import contactlist.ContactHeader;
import contactlist.ContactItem;
import infoitems.ContactLeader;
import infoitems.ContactMultiLeader;
import contactlist.ContactSection;
import contactlist.ContactTag;
import infoitems.LoadingFooterItem;
import infoitems.MedalItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ij.ListUtils;

import logging.Logger;

import medal.MedalInfo;

import namecard.NameCardPresenter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.contacts.PersonInfoCallback;

import phone.PhoneDialer;

import app.ui.popup.OrganMenuPopup;

import app.session.ServerEndpoints;

import app.team.settings.TeamPrefs;

import userheader.XTUserInfoHeaderViewProvider;

import yzj.multitype.MultiTypeAdapter;

/**
 * Registered with the router annotation so the card can be opened by route. The URI's last path
 * segment is read in parseIntent as an initial person id, which an EXTRA_ID extra replaces
 * whenever extras are present.
 */
@Router(uri = "cloudhub://person/detail")
public class XTUserInfoFragmentNewActivity extends SwipeBackActivity implements ContactsMainView {
    private String source;
    /**
     * Launch header from the intent extras. When it is a PersonDetail it also seeds personDetail,
     * and it is passed unchanged to the bottom bar.
     */
    private HeaderController.Header header;
    /**
     * Person currently shown. It is set from intent extras, the resolver, presenter callbacks and
     * the edit-colleague result, and is read by the row, title bar and bottom bar handlers, so it
     * can be null until loading finishes.
     */
    private PersonDetail personDetail;
    private int groupType;
    private String cardImgId;
    private boolean isLinkSpaceGroup;
    private Activity activity = this;
    /**
     * Id used for loading and status calls. It starts empty, comes from the userId or personId
     * extra, and may be replaced by the resolver or by the coworker lookup in loadPersonDetail.
     */
    private String userId = "";
    /**
     * Fallback id for the colleague-circle jump and the medal row when personDetail does not
     * supply a wbUserId.
     */
    private String personIdFromUri = ""; //默认传入的personid，可能是userid
    private boolean isFromScan = false;
    private UserInfoViewModel userInfoViewModel;
    private PersonDetailBottomBar bottomBar;
    /**
     * Created in initPresenter; the row listeners and the result handlers call it directly, so
     * they rely on onCreate having completed.
     */
    private PersonInfoCallback presenter;
    /**
     * Extra profile data from showPersonDetail. The phone, toggle, remarks and forwarding actions
     * hand it to the presenter and may see null before it arrives.
     */
    private PersonInfo personInfo;
    /**
     * Last online flag for this person from the online-status view model. It is kept so that
     * showFilter can copy it into a header item that arrives after the status.
     */
    private boolean pcOnline;
    private int gender = 0;

    /**
     * Current header offset in pixels, clamped by onScrollOffset to the range from -headerHeight
     * to 0.
     */
    private int scrollY;
    /**
     * Height of the header row, measured once when the scroll listener is bound.
     */
    private int headerHeight;

    private String orgInfoId; //显示单位用的id
    /**
     * Customer id from personInfo, concatenated into the redirect path when the company row is
     * tapped.
     */
    private String customerId;

    /**
     * Request code for picking a contact to receive this card; the pick is read back in
     * onActivityResult through PersonSelectionHolder.
     */
    private final int REQUEST_CODE_CONTACT = 101;
    private static final int REQUEST_CODE_QR_CODE = 5;
    private static final int REQUEST_CODE_VIEW = 11012;
    private static final int REQUEST_CODE_REMARK = 103;

    /**
     * When true, exitPage sends the recent-contacts refresh broadcast before finishing.
     */
    private boolean shouldSendRecentBroadcast = false;
    /**
     * Light app id passed to LightAppUIHelper when the company row is opened.
     */
    private String appId = "101091514";

    private RecyclerView userInfoList;
    private View addContactDivider;
    private TextView noPermissionView;
    private LinearLayout bottomLayout;
    private BitmapDrawable avatarDrawable = null;
    /**
     * Scene index set by setTabIndex and passed along with each showAvatar call.
     */
    private int sceneType = 0;
    /**
     * Rows the adapter displays. Created in initAdapter, rebuilt wholesale by buildItems and
     * showEmpty, and edited in place by showHeader, showFilter and the remark result.
     */
    private List<Object> items = null;
    private MultiTypeAdapter adapter;
    private XTUserInfoHeaderViewProvider headerProvider;
    private XTUserInfoCommonViewProvider commonProvider;
    private XTUserInfoOrgInfoViewProvider orgInfoProvider;
    private XTUserInfoOneLeaderViewProvider oneLeaderProvider;
    private XTUserInfoLeaderMoreThanOneViewProvider leaderMoreThanOneProvider;
    private XTUserInfoMedalViewProvider medalProvider;
    private XTUserInfoLoadingFooterViewProvider loadingFooterProvider;
    private XTUserInfoExtPersonHeaderViewProvider extPersonHeaderProvider;
    private XTUserInfoExtPersonApplyReplyViewProvider extPersonApplyReplyProvider;
    private XTUserInfoBlacklistViewProvider blacklistProvider;

    /**
     * Header row for external persons, set by showHeader. buildItems and showEmpty put it at index
     * 0 in place of headerItem.
     */
    private ContactHeader extPersonHeaderItem;
    /**
     * Header row for internal persons, set by showFilter.
     */
    private ContactFilter headerItem;
    /**
     * Medal row. setLoading(true) sets it to null and showMiniApps recreates it, so addMedalItem
     * adds nothing in between.
     */
    private MedalItem medalItem = new MedalItem();
    /**
     * Footer row appended last. setRefreshing(true) sets it to null, after which showEmpty leaves
     * it out.
     */
    private LoadingFooterItem loadingFooterItem = new LoadingFooterItem();
    /**
     * Apply/reply row from showSection, inserted right after the header for external or unloaded
     * persons.
     */
    private ContactSection applyReplyItem;
    /**
     * Blacklist row from showSearchResult; null for the user's own card or when search is not
     * allowed.
     */
    private ContactBlacklistItem blacklistItem;

    /**
     * These buffers are filled by presenter callbacks and read only by showEmpty; setLoading(true)
     * empties them.
     */
    private List<ContactItem> userInfoItems = new ArrayList<>(); //基本信息
    private List<ContactTag> orgInfoItems = new ArrayList<>(); //单位信息
    private List<ContactItem> leaderItems = new ArrayList<>();
    /**
     * For each of default and assigned leaders, at most one of the single and multiple items is
     * non-null after an update, because the update clears both before choosing one by list size.
     */
    private ContactLeader defaultLeaderItem; //上级，默认
    private ContactMultiLeader defaultLeadersItem; //多个上级，默认
    private ContactLeader assignLeaderItem; //上级，指定
    private ContactMultiLeader assignLeadersItem; //多个上级，指定

    /**
     * Set from setShowSearch and handed to the bottom bar as its admin flag.
     */
    private boolean showAdmin;

    //开关
    private boolean loginContactToggle = true;
    /**
     * Each toggle is passed to the presenter and then inverted, so the first tap sends true and
     * the next sends false. loginContactToggle and orgInfoToggle work the same way.
     */
    private boolean otherContactToggle = true;
    private boolean orgInfoToggle = true;
    /**
     * Set by the bottom bar's apply-status callback and returned to the caller by exitPage so the
     * previous screen can refresh.
     */
    private boolean needRefreshPrev = false;

    /**
     * These three buffers are used only for external or unloaded persons, in showEmpty's else
     * branch, with the card picture row placed between contactItems and bottomItems.
     */
    private List<ContactItem> topItems = new ArrayList<ContactItem>(); // 最前面的items
    private List<ContactItem> contactItems = new ArrayList<ContactItem>(); // Contact内容的items
    private List<ContactItem> bottomItems = new ArrayList<ContactItem>(); // 最后面的items

    /**
     * True while the external header is shown; the scroll listener then stops moving the title
     * bar.
     */
    private boolean headerPinned = false;

    /**
     * Header row view reported by the header provider. The scroll listener compares the first
     * visible child with it.
     */
    private View anchorView;
    /**
     * Created on the main thread with the activity and used to defer scrollCheckTask.
     */
    private Handler handler = new Handler();

    // 在线状态
    private PcOnlineViewModel pcOnlineViewModel;

    /**
     * Looks up the views used later and schedules scroll binding. It must run after setContentView
     * and before initAdapter, which attaches the adapter to userInfoList.
     */
    private void initViews() {
        userInfoList = (RecyclerView) findViewById(R.id.user_info_listview);
        addContactDivider = findViewById(R.id.add_contact_divider);
        addContactDivider.setVisibility(View.GONE);
        bottomLayout = findViewById(R.id.ll_xtuserinfo_bottom);
        noPermissionView = (TextView) findViewById(R.id.tv_nopermission_view);

        postScrollCheck();
    }

    /**
     * Reads the launch ids and flags. The URI segment only seeds personIdFromUri: when extras
     * exist, their EXTRA_ID value replaces it, even when that value is null. userId prefers the
     * userId extra and falls back to personId.
     */
    private void parseIntent() {
        Bundle extras = getIntent().getExtras();

        if (TextUtils.isEmpty(personIdFromUri)) {
            Uri _uri = this.getIntent().getData();
            if (_uri != null) {
                personIdFromUri = _uri.getLastPathSegment();
            }
        }

        if (extras != null) {
            userId = extras.getString("userId");
            if (TextUtils.isEmpty(userId)) {
                userId = extras.getString("personId");
            }

            personIdFromUri = extras.getString(IntentKeys.EXTRA_ID);
            groupType = extras.getInt("extra_group_type", 0);
            header = (HeaderController.Header) extras.getSerializable("header");
            //是否是扫描个人二维码
            isFromScan = extras.getBoolean("isFromScan", false);
            isLinkSpaceGroup = extras.getBoolean("isLinkSpaceGroup", false);
        }

        // personDetail is read from the same extra only when the header is a PersonDetail, so
        // other header types leave it null.
        if (header != null && header instanceof PersonDetail) {
            if (extras != null) {
                personDetail = (PersonDetail) (extras.getSerializable("header"));
            }
        }
    }

    /**
     * Builds the multi-type adapter over items and registers one provider per row class. The
     * adapter picks a provider by the class of each element, so a new row type needs a
     * registration here.
     */
    private void initAdapter() {
        items = new ArrayList<>();
        adapter = new MultiTypeAdapter(items);
        adapter.setup();

        headerProvider = new XTUserInfoHeaderViewProvider();
        commonProvider = new XTUserInfoCommonViewProvider(this);
        orgInfoProvider = new XTUserInfoOrgInfoViewProvider(this);
        oneLeaderProvider = new XTUserInfoOneLeaderViewProvider(this);
        leaderMoreThanOneProvider = new XTUserInfoLeaderMoreThanOneViewProvider(this);
        medalProvider = new XTUserInfoMedalViewProvider(this);
        loadingFooterProvider = new XTUserInfoLoadingFooterViewProvider(this);
        extPersonHeaderProvider = new XTUserInfoExtPersonHeaderViewProvider(this);
        extPersonApplyReplyProvider = new XTUserInfoExtPersonApplyReplyViewProvider(this);
        blacklistProvider = new XTUserInfoBlacklistViewProvider(this);

        // Listeners are attached before registration and before the adapter is set on the list, so
        // rows bound later already have them.
        bindProviderListeners();

        //注册
        headerProvider.setActivity(this);
        adapter.register(ContactFilter.class, headerProvider);
        adapter.register(ContactItem.class, commonProvider);
        adapter.register(ContactTag.class, orgInfoProvider);
        adapter.register(ContactLeader.class, oneLeaderProvider);
        adapter.register(ContactMultiLeader.class, leaderMoreThanOneProvider);
        adapter.register(MedalItem.class, medalProvider);
        adapter.register(LoadingFooterItem.class, loadingFooterProvider);
        adapter.register(ContactHeader.class, extPersonHeaderProvider);
        adapter.register(ContactSection.class, extPersonApplyReplyProvider);
        adapter.register(ContactBlacklistItem.class, blacklistProvider);

        userInfoList.setAdapter(adapter);
    }

    /**
     * Both view models are scoped to this activity. personInfoObserver handles the admin edit
     * flow, and the online-status observer updates the header.
     */
    private void initViewModels() {
        userInfoViewModel = ViewModelProviders.of(this).get(UserInfoViewModel.class);
        userInfoViewModel.getPersonInfo().observe(this, personInfoObserver);
        pcOnlineViewModel = ViewModelProviders.of(this).get(PcOnlineViewModel.class);
        pcOnlineViewModel.getOnlineStatus().observe(this, new Observer<Map<String, Boolean>>() {
            @Override
            public void onChanged(@Nullable Map<String, Boolean> onlineStatus) {
                // Ignores online-status updates until the person exists.
                // Otherwise pcOnline would be keyed to no person.
                if (onlineStatus == null || onlineStatus.isEmpty() || personDetail == null) {
                    return;
                }
                // The status map is keyed by person id, and a missing key counts as offline. For
                // example, a map that holds only another person's id sets pcOnline to false.
                Boolean status = onlineStatus.get(personDetail.id);
                pcOnline = status != null && status;
                // The header item is changed in place and the whole list refreshed, because the
                // header provider reads pcOnline from the person it holds.
                if (headerItem != null && headerItem.getPersonDetail() != null) {
                    headerItem.getPersonDetail().pcOnline = pcOnline;
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Wires row actions to the presenter. Each listener reads the shared personDetail, personInfo
     * and toggle fields at tap time, so it sees whatever the latest load stored.
     */
    private void bindProviderListeners() {
        commonProvider.setListener(new XTUserInfoCommonViewProvider.OnItemActionListener() {
            //查看电话，call为true时拨打
            @SuppressLint("CheckResult")
            @Override
            public void onViewPhone(final boolean call) {
                // Relies on personDetail and personInfo having been loaded before the phone row is
                // tapped.
                ViewColleaguePhoneRequest request = new ViewColleaguePhoneRequest();
                request.viewPersonId = personDetail.id;
                // Runs on the main thread because of observeOn, and an empty result is ignored.
                // Otherwise the full number becomes the default phone and replaces each login
                // contact of type P whose value contains ****. For example, a value such as
                // 12****34 becomes the returned number. The login-contact section is then redrawn
                // with type 1, the same type onToggle uses for it.
                io.reactivex.functions.Consumer<Response<String>> call1 = new io.reactivex.functions.Consumer<Response<String>>() {
                    @Override
                    public void accept(Response<String> response) throws Exception {
                        if (response.isSuccess()) {
                            if (TextUtils.isEmpty(response.getResult())) {
                                return;
                            }
                            String defPhone = response.getResult();

                            List<LoginContact> loginContacts = personInfo.mLoginContacts;
                            personInfo.defaultPhone = defPhone;
                            if (!ListUtils.isEmpty(loginContacts)) {
                                for (LoginContact loginContact : loginContacts) {
                                    if (loginContact == null) {
                                        continue;
                                    }
                                    if (TextUtils.equals("P", loginContact.type)
                                            && !TextUtils.isEmpty(loginContact.value) && loginContact.value.contains("****")) {
                                        loginContact.value = defPhone;
                                    }
                                }
                            }
                            presenter.updateFollow(personInfo, 1, false);
                            // Dialing happens only after the number is unmasked, and only when the
                            // row asked to call rather than just reveal it.
                            if (call) {
                                PhoneDialer.dial(XTUserInfoFragmentNewActivity.this, defPhone);
                            }
                        } else {
                            // On failure the server's error message is shown and no dialing is
                            // attempted.
                            Toast.makeText(XTUserInfoFragmentNewActivity.this, response.getError().getErrorMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                };
                NetManager.getInstance().rxRequest(request)
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(call1);
            }

            // 切换登陆电话，单位座机
            @Override
            public void onToggle(XTUserInfoCommonViewProvider.CommonItemType type) {
                // In the presenter calls, type 1 goes with the login-contact section and type 2
                // with the other-contact section.
                switch (type) {
                    case LoginContact:
                        presenter.updateFollow(personInfo, 1, loginContactToggle);
                        loginContactToggle = !loginContactToggle;
                        break;
                    case OtherContact:
                        presenter.updateFollow(personInfo, 2, otherContactToggle);
                        otherContactToggle = !otherContactToggle;
                        break;
                }
            }

            //点击，跳转到外部
            @Override
            public void onJump(XTUserInfoCommonViewProvider.CommonItemType type) {
                switch (type) {
                    // Once any person is loaded, its wbUserId is used even if blank; before that,
                    // the id from the launch intent is used.
                    case ColleagueCircle:
                        String wbUserId = personIdFromUri;
                        if (personDetail != null) {
                            wbUserId = personDetail.wbUserId;
                        }
                        ColleagueCircleOpener.open(XTUserInfoFragmentNewActivity.this, wbUserId);
                        break;
                    case CrmCompany:
                        // customerId is concatenated into the redirect path, which
                        // DynamicParamEncoder then encodes as a single value.
                        LightAppUIHelper.goToAppUrl(XTUserInfoFragmentNewActivity.this, appId, "redirectUrl=" + DynamicParamEncoder.encode("/crmlight/vue/redirect.html?appName=customer&routerUrl=/view/" + customerId));
                        break;
                    case CardPic:
                        // The card picture opens over this screen with the id stored by
                        // setCardImgId.
                        Intent intent = new Intent(getApplicationContext(), TransparentCardActivity.class);
                        intent.putExtra("tag_img_id", cardImgId);
                        startActivity(intent);
                        break;
                }
            }

            //选择联系人
            @Override
            public void onForwardCard() {
                // The selection comes back under REQUEST_CODE_CONTACT, where the first chosen
                // person is bound together with personInfo.
                PersonContactLauncher.startSelectPersons(XTUserInfoFragmentNewActivity.this, false, REQUEST_CODE_CONTACT);
            }

            //编辑备注
            @Override
            public void onEditRemarks() {
                editRemarks();
            }
        });

        // Uses the same pass-then-invert pattern as the contact toggles, so the first tap passes
        // true to showBlock.
        orgInfoProvider.setListener(new XTUserInfoOrgInfoViewProvider.OnToggleListener() {
            @Override
            public void onToggle() {
                presenter.showBlock(personInfo, orgInfoToggle);
                orgInfoToggle = !orgInfoToggle;
            }
        });

        // Expand and collapse map to different presenter calls per leader group. Default leaders
        // use showPersonInfo and assigned leaders use updatePersonInfo, with true on expand and
        // false on collapse.
        leaderMoreThanOneProvider.setListener(new XTUserInfoLeaderMoreThanOneViewProvider.OnLeaderToggleListener() {
            @Override
            public void onExpand(XTUserInfoLeaderMoreThanOneViewProvider.LeaderType type) {
                switch (type) {
                    case DEFAULT_LEADER:
                        presenter.showPersonInfo(personInfo, true);
                        break;
                    case ASSIGN_LEADER:
                        presenter.updatePersonInfo(personInfo, true);
                        break;
                }
            }

            @Override
            public void onCollapse(XTUserInfoLeaderMoreThanOneViewProvider.LeaderType type) {
                switch (type) {
                    case DEFAULT_LEADER:
                        presenter.showPersonInfo(personInfo, false);
                        break;
                    case ASSIGN_LEADER:
                        presenter.updatePersonInfo(personInfo, false);
                        break;
                }
            }
        });

        headerProvider.setListener(new XTUserInfoHeaderViewProvider.OnHeaderActionListener() {
            @Override
            public void onAction(int action) {
                switch (action) {
                    // Actions 0 and 1 follow the person (not followed yet), and 2 unfollows.
                    case 0:
                    case 1:
                        presenter.hidePersonDetail(personDetail);
                        break;
                    case 2:
                        presenter.showPersonDetail(personDetail);
                        break;
                }
            }

            @Override
            public void onHeaderViewCreated(View view) {
                // bindScrollListener needs this view and does nothing while it is still null.
                anchorView = view;
            }
        });

        extPersonApplyReplyProvider.setListener(new XTUserInfoExtPersonApplyReplyViewProvider.OnReplyListener() {
            @Override
            public void onReply() {
                // Reply asks the presenter for a status reload of the loaded person, and is
                // ignored while personInfo is not loaded.
                if (personInfo != null) {
                    presenter.showStatus(personInfo.id);
                }
            }
        });

        blacklistProvider.setListener(new XTUserInfoBlacklistViewProvider.BlacklistListener() {
        });
    }

    /**
     * Creates the presenter, draws a first avatar from whatever the intent supplied, then starts
     * the person load. It runs last among the init steps because the load callbacks use the
     * adapter, bottom bar and view models built before it.
     */
    private void initPresenter() {
        presenter = new NameCardPresenter(this, isLinkSpaceGroup);
        presenter.setInfoListener(this);

        // In simple mode the avatar gets a fresh PersonDetail holding only id, photo, status, name
        // and gender, so no other field of the intent's detail reaches showAvatar.
        if (TeamPrefs.isSimpleMode() && personDetail != null){
            PersonDetail _detail = new PersonDetail();
            _detail.id = personDetail.id;
            _detail.photoUrl = personDetail.photoUrl;
            _detail.status = personDetail.status;
            _detail.name = personDetail.name;
            _detail.gender = personDetail.gender;
            presenter.showAvatar(userId, _detail, sceneType, avatarDrawable);
        } else {
            presenter.showAvatar(userId, personDetail, sceneType, avatarDrawable);
        }

        loadPersonDetail(userId);
    }

    /**
     * The incoming flag is replaced. delta is scrollY divided by the header height minus the title
     * bar height, capped at 1, and flag eases it as 0.5 times (1 minus cos of pi times delta).
     * Example: with a header of 600 and a title bar of 150, scrollY 360 gives delta 0.8 and flag
     * about 0.90, so the bar is opaque and shows the name. scrollY 225 gives delta 0.5 and flag
     * 0.5, so the bar stays transparent.
     */
    private void updateTitleBar(float flag, int headerHeight, int scrollY) {
        float delta = (float) scrollY / (headerHeight - titleBar.getHeight());
        if (delta > 1f) delta = 1f;
        flag = 0.5f * (float) (1 - Math.cos(Math.PI * delta));

        // From 0.7 up to 0.86 the bar is tinted with alpha 255 times flag but shows no title. At
        // 0.86 or more it is fully opaque and shows the name, or an empty title before the person
        // loads.
        if (flag >= 0.7f) {
            titleBar.setActionBarBackgroundDrawableId(R.color.fc6);
            titleBar.setTitleDividelineVisible(View.GONE);
            titleBar.setActionBarAlpha((int) (255 * flag));
            if (flag >= 0.86f) {
                titleBar.setActionBarAlpha(255);
                titleBar.setTopTitle(personDetail != null ? personDetail.name : "");
                titleBar.getTopTitleView().setAlpha(255 * flag);
            } else {
                titleBar.setTopTitle("");
            }
        } else {
            titleBar.setBackgroundResource(R.color.transparent);
            titleBar.setActionBarAlpha(0);
            titleBar.setTitleDividelineVisible(View.GONE);
            titleBar.setTopTitle("");
        }
    }

    //请求人员的在线状态
    private void requestPcOnlineStatus() {
        // Asks for the online status of userId alone. The answer arrives through the observer set
        // in initViewModels, which looks it up under personDetail.id.
        JSONArray array = new JSONArray();
        array.put(userId);
        pcOnlineViewModel.setPersonIds(array);
        pcOnlineViewModel.fetch();
    }

    /**
     * Shows the bar only when a person is loaded, and sets its arguments again each time because
     * showAdmin and userId can change after initBottomBar. The bar is hidden again when the person
     * is internal and has a non-blank eid that differs from Me's open_eid.
     */
    private void updateBottomBar() {
        if (personDetail != null) {
            bottomBar.setBottomVisibility(View.VISIBLE);

            bottomBar.setArguments(userId, header, source, groupType, isFromScan, showAdmin, isLinkSpaceGroup);
            bottomBar.bindPerson(personDetail);

            if (!StringUtils.isBlank(personDetail.eid) && !personDetail.isExtPerson() && !personDetail.eid.equals(Me.get().open_eid)) {
                bottomBar.setBottomVisibility(View.GONE);
            }
        } else {
            bottomBar.setBottomVisibility(View.GONE);
        }
    }

    /**
     * Acts only for persons that ContactUtils allows managing. It swaps the right button for the
     * more menu and shows the admin tip when either tip preference is set and the person is
     * internal. For other persons nothing changes, so the share button from setupTitleBar stays.
     */
    private void updateAdminTip() {
        if (ContactUtils.canManage(personDetail)) {
            initTopRightMenu();

            if (UserPrefs.getUserInfoTopAdminClicked() || UserPrefs.getUserInfoTopAdminPartTimeJob()) {
                if (!personDetail.isExtPerson()) {
                    titleBar.setUserAdminTipStatus(View.VISIBLE);
                } else {
                    titleBar.setUserAdminTipStatus(View.GONE);
                }
            } else {
                titleBar.setUserAdminTipStatus(View.GONE);
            }

            titleBar.setTopAdminBackground(R.drawable.bg_male_btn);
        }
    }

    /**
     * Builds the skeleton shown before the presenter's data: a header, then medal and
     * colleague-circle rows for internal persons or a company row for external ones, then the
     * footer. With no person yet, an id ending in ServerEndpoints.suffix picks the external
     * header. showEmpty later replaces this list with the full layout.
     */
    private void buildItems() {
        items.clear();

        PersonDetail p = personDetail;
        if (p == null) {
            if (!StringUtils.isBlank(userId) && userId.endsWith(ServerEndpoints.suffix)) {
                items.add(0, extPersonHeaderItem);
            } else {
                items.add(0, headerItem);
            }
        } else {
            // 普通用户
            if (!p.isExtPerson()) {
                items.add(0, headerItem);

                addMedalItem(medalItem);
                addWeiboItem();
            } else {
                //外部联系人
                items.add(0, extPersonHeaderItem);

                ContactItem item = new ContactItem();
                item.setClickable(false);
                item.setTitle(getString(R.string.contact_companyName));
                // The company name falls back to the not-set string when it is blank.
                item.setContent(!StringUtils.isBlank(personDetail.company_name) ? personDetail.company_name : getString(R.string.navorg_unsetting));
                item.setShowDivider(true);

                items.add(item);
            }
        }
        items.add(loadingFooterItem);

        adapter.notifyDataSetChanged();
    }

    /**
     * Replaces the share click with a two-entry menu. The entry order matters because onItemClick
     * maps position 0 to the admin action and position 1 to sharing.
     */
    private void initTopRightMenu() {
        titleBar.setRightBtnIconAndText(R.drawable.selector_nav_btn_more, "");
        titleBar.setTopRightClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final List<String> menuIds = new ArrayList<>();
                menuIds.add(ResourceUtils.getString(R.string.act_titlebar_btn_admin_text));
                menuIds.add(ResourceUtils.getString(R.string.act_titlebar_btn_share_text));


                final OrganMenuPopup menuPopup = new OrganMenuPopup(XTUserInfoFragmentNewActivity.this, menuIds);
                menuPopup.setItemClickListener(new OrganMenuPopup.ItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                          int position, long id) {
                        switch (position) {
                            case 0: {
                                // Reuses the admin click listener from setupTitleBar by simulating
                                // a tap, so the menu and the button run the same checks.
                                titleBar.getRightAdminLayout().performClick();
                                menuPopup.dismiss();
                            }
                            break;
                            case 1:
                                shareCard();
                                menuPopup.dismiss();
                                break;
                            default:
                                break;
                        }

                    }
                });
                menuPopup.showAsDropDown(titleBar.getTopRightBtn(), -215, -30);
            }
        });
    }

    //转发分享名片
    private void shareCard() {
        // Builds a personal-card message for ForwardingSelectActivity. Its JSON param carries the
        // card title, the photo, a person link built from the person id, and display flags. A JSON
        // error is only printed, which leaves the param with the fields put before the error.
        if (personDetail == null) {
            Toast.makeText(this, "获取人员信息异常，请重试。", Toast.LENGTH_SHORT).show();
            return;
        }
        String title = personDetail.name;
        String imgUrl = personDetail.photoUrl;
        String contactPersonId = personDetail.id;

        Intent i = new Intent(XTUserInfoFragmentNewActivity.this,
                ForwardingSelectActivity.class);
        SendMessageItem item = new SendMessageItem();
        item.msgType = 7; //小名片
        item.content = ResourceUtils.formatString(R.string.reply_send_personal_card, personDetail.name);
        item.localPath = title;

        JSONObject obj = new JSONObject();
        try {
            obj.put("appName", ResourceUtils.getString(R.string.user_info_personal_card));
            obj.put("title", title);
            obj.put("webpageUrl", "cloudhub://personinfo?id=" + contactPersonId);
            obj.put("thumbUrl", imgUrl);
            obj.put("customStyle", "3");
            obj.put("extUserId", contactPersonId);
            obj.put("unreadMonitor", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        item.param = obj.toString();
        i.putExtra("ShareMsg", item);
        i.putExtra("ActionType", 1);
        i.putExtra("not_finish_itself", true);
        // An id containing ext marks the target as an external friend for the forwarding screen.
        i.putExtra("intent_extra_extfriend",
                contactPersonId.contains("ext"));
        startActivityForResult(i, REQUEST_CODE_FORWARD_CARD);
    }

    /**
     * Opens the colleague editor with the current detail, the org id and, when info is present,
     * the person's org info list. The edited result is applied in onActivityResult under
     * REQUEST_CODE_EDIT_COLLEAGUE_INFO.
     */
    private void openEditColleague(PersonInfo ts, String orgId) {
        Intent intent = new Intent();
        intent.setClass(activity,
                EditColleagueInfoActivity.class);
        intent.putExtra("Colleague_Info_PersonDetail", personDetail);
        intent.putExtra("Colleague_info_person_orgId", orgId);
        if (ts != null) {
            intent.putExtra("Colleague_info_person_orgInfo", (Serializable) ts.mPersonOrgInfo);
        }
        this.startActivityForResult(intent, REQUEST_CODE_EDIT_COLLEAGUE_INFO);
    }

    //编辑同事信息的requestCode
    private static final int REQUEST_CODE_EDIT_COLLEAGUE_INFO = 100;
    //转发名片后的requestCode
    private static final int REQUEST_CODE_FORWARD_CARD = 666;

    // 无权限提示放在剩余空间的三分之一处
    private void showNoPermission() {
        // Both views are measured unconstrained, so their natural heights are used. The top
        // padding is a third of the space left over. Example: a screen of 1920, a list of 600 and
        // a message of 120 give (1920 - 600 - 120) / 3 = 400 pixels.
        int height = getWindowManager().getDefaultDisplay().getHeight();
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        userInfoList.measure(widthSpec, heightSpec);
        noPermissionView.measure(widthSpec, heightSpec);
        int top = (height - userInfoList.getMeasuredHeight() - noPermissionView.getMeasuredHeight()) / 3;
        noPermissionView.setPadding(0, top, 0, 0);
    }

    /**
     * Finds the current remark by matching a ContactItem's title against the remarks string and
     * passes it to the editor, or an empty string when no such row exists. Nothing opens until a
     * personInfo with an id is loaded.
     */
    private void editRemarks() {
        PersonInfo info = personInfo;
        if (info != null && info.id != null) {
            String remarks = "";
            for (int m = 0; m < items.size(); m++) {
                if (items.get(m) instanceof ContactItem
                        && TextUtils.equals(ResourceUtils.getString(R.string.user_info_remarks), ((ContactItem) items.get(m)).getTitle())) {
                    remarks = ((ContactItem) items.get(m)).getContent();
                    break;
                }
            }
            Intent intent = new Intent();
            intent.setClass(this, XTUserInfoRemarkEditActivity.class);
            intent.putExtra("remarks", remarks);
            intent.putExtra("id", personInfo.id);
            startActivityForResult(intent, REQUEST_CODE_REMARK);
        }
    }

    /**
     * Clamps the header offset to between -headerHeight and 0, and redraws the title bar only when
     * the offset changed or forceUpdate is set. Example: with headerHeight 600, a top of -800 is
     * clamped to -600, so newTop is 600 and the bar becomes fully opaque.
     */
    private void onScrollOffset(int newYScroll, boolean forceUpdate) {
        newYScroll = Math.min(Math.max(newYScroll, -headerHeight), 0);
        int oldYScroll = scrollY;
        scrollY = newYScroll;
        if (forceUpdate | oldYScroll != newYScroll) {
            int newTop = -newYScroll;
            updateTitleBar((float) newTop / headerHeight, headerHeight, newTop);
        }
    }

    @Override
    public void onBackPressed() {
        // exitPage runs first so the result is set before the default back handling.
        exitPage();
        super.onBackPressed();
    }

    /**
     * Reports RESULT_OK with needRefreshPrev only when a person was loaded; otherwise the caller
     * gets the default result.
     */
    private void exitPage() {
        if (shouldSendRecentBroadcast) {
            // 刷新"最近联系人"的广播
            sendBroadcast(new Intent("com.dornemex.xt.recent_contacts"));
        }
        if (personDetail != null) {
            Intent intent = new Intent();
            intent.putExtra("result_back_is_need_refresh_prv_activity", needRefreshPrev);
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }

    /**
     * Card picture row, added by showEmpty only when cardImgId is non-blank. Its CardPic type
     * routes taps to onJump.
     */
    private void addCardPicItem() {
        ContactItem item = new ContactItem();
        item.setTitle(ResourceUtils.getString(R.string.touch_card));
        item.setContent(ResourceUtils.getString(R.string.click_check_card));
        item.setIcon(getResources().getDrawable(R.drawable.dm_btn_tag_pic));
        item.setShowDivider(true);
        item.setContentColor(R.color.fc2);
        item.setItemType(XTUserInfoCommonViewProvider.CommonItemType.CardPic);

        items.add(item);
    }

    /**
     * Colleague-circle row; its type routes taps to onJump.
     */
    private void addWeiboItem() {
        ContactItem item = new ContactItem();
        item.setTitle(getString(R.string.userinfo_jump_weibo));
        item.setShowArrow(true);
        item.setShowDivider(true);
        item.setItemType(XTUserInfoCommonViewProvider.CommonItemType.ColleagueCircle);

        items.add(item);
    }

    /**
     * Adds nothing while medalItem is null, as after setLoading(true) and before showMiniApps.
     */
    private void addMedalItem(MedalItem item) {
        if (medalItem != null) {
            items.add(medalItem);
        }
    }

    /**
     * Job number row, added only when personInfo has a non-blank jobNo.
     */
    private void addJobNoItem(PersonInfo ts) {
        if (ts != null) {
            String jobNo;
            if (!StringUtils.isBlank(ts.jobNo)) {
                jobNo = ResourceUtils.getString(R.string.userinof_jobno);
                ContactItem item = new ContactItem();
                item.setTitle(jobNo);
                item.setContent(ts.jobNo);
                item.setShowDivider(true);
                item.setContentColor(R.color.fc1);
                items.add(item);
            }
        }
    }

    /**
     * Measures the header once and installs the listener. While the header is the first visible
     * child, its top drives the title bar. Once it scrolls out, the offset is taken as
     * -headerHeight, which gives a fully opaque bar. If anchorView is still null, no listener is
     * attached.
     */
    private void bindScrollListener() {
        if (anchorView == null) return;
        headerHeight = anchorView.getHeight();

        userInfoList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                View firstView = recyclerView.getChildAt(0);
                if (!headerPinned) {
                    onScrollOffset(firstView == anchorView ? firstView.getTop() : -headerHeight, false);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

    }

    /**
     * Creates the bottom bar with the intent's detail, which may be null; updateBottomBar later
     * sets its visibility and arguments again. Apply-status changes are kept for exitPage, and
     * adding a friend triggers a status reload.
     */
    private void initBottomBar() {
        bottomBar = new PersonDetailBottomBar(this);
        bottomBar.bindPerson(personDetail);
        bottomBar.moveButton.setEnabled(true);
        bottomBar.voipButton.setEnabled(true);
        bottomBar.setArguments(userId, header, source, groupType, isFromScan, showAdmin, isLinkSpaceGroup);
        bottomBar.setActionListener(new PersonDetailBottomBar.ActionListener() {
            @Override
            public void onApplyStatusChanged(boolean needRefreshListView) {
                needRefreshPrev = needRefreshListView;
            }

            @Override
            public void onAddFriend(PersonDetail detail) {
                if (detail != null) {
                    presenter.showStatus(detail.id);
                }
            }
        });
    }

    /**
     * Each branch acts only on RESULT_OK with non-null data.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // QR and view results only trigger a status reload for userId.
            case REQUEST_CODE_QR_CODE: {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    presenter.showStatus(userId);
                }
                break;
            }
            case REQUEST_CODE_VIEW: {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    presenter.showStatus(userId);
                }
                break;
            }
            case REQUEST_CODE_CONTACT: {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    final List<PersonDetail> allFetchData = new ArrayList<PersonDetail>();
                    // The selection is read from the shared holder, and the holder is cleared
                    // right away so a later pick cannot see this list. Only the first chosen
                    // person is bound.
                    List<PersonDetail> personDetails = (List<PersonDetail>) PersonSelectionHolder.getInstance().getData();
                    if (personDetails != null) {
                        allFetchData.addAll(personDetails);
                    }
                    PersonSelectionHolder.getInstance().clear();

                    if (!allFetchData.isEmpty()) {
                        PersonDetail share = allFetchData.get(0);
                        presenter.bindPerson(personInfo, share);
                    }
                }
                break;
            }

            case REQUEST_CODE_EDIT_COLLEAGUE_INFO:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    //是否有改变
                    boolean change = data.getBooleanExtra("intent_persondetail_change", false);
                    //修改后的对象
                    PersonDetail newPersonDetail = (PersonDetail) data.getSerializableExtra("intent_persondetail_result");
                    // The edited detail replaces personDetail only when the editor reports a
                    // change, and is followed by a reload for the new id.
                    if (change && newPersonDetail != null) {
                        personDetail = newPersonDetail;
                        presenter.showStatus(newPersonDetail.id);
                    }
                }
                break;
            case REQUEST_CODE_REMARK:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // Updates the remarks row in place. An empty returned remark shows
                    // personInfo's name instead, and a blank name leaves the row as it was. The
                    // search starts at index 1, past the header.
                    for (int m = 1; m < items.size(); m++) {
                        if (items.get(m) instanceof ContactItem) {
                            if (TextUtils.equals(ResourceUtils.getString(R.string.user_info_remarks), ((ContactItem) items.get(m)).getTitle())) {
                                if (("").equals(data.getStringExtra("remarks"))) {
                                    if (personInfo != null && !StringUtils.isBlank(personInfo.name)) {
                                        ((ContactItem) items.get(m)).setContent(personInfo.name);
                                    }
                                } else {
                                    ((ContactItem) items.get(m)).setContent(data.getStringExtra("remarks"));
                                }
                                adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Resolves the person for id through PersonDetailResolver and then renders. For the user's own
     * card, a resolved detail still takes precedence over Me's detail, and a non-blank resolved id
     * becomes userId.
     */
    private void loadPersonDetail(String id) {
        new PersonDetailResolver(this, id, getIntent(), new PersonDetailResolver.PersonResolveCallback() {
            @Override
            public void onResolved(PersonDetail detail, String id) {
                if (isSelf()) {
                    personDetail = Me.get().getMe();
                }
                if (detail != null) {
                    personDetail = detail;
                    gender = personDetail.gender;
                }
                if (!StringUtils.isBlank(id)) {
                    userId = id;
                }

                // For link-space groups, an id ending in ServerEndpoints.suffix has the suffix
                // stripped and is checked on the server while a blocking dialog shows. A coworker
                // with a personId switches userId and reloads status. A coworker without one, or a
                // result asking to open the app, opens the user app and finishes this screen. Any
                // other result, or a failure, only closes the dialog.
                if (isLinkSpaceGroup && userId.endsWith(ServerEndpoints.suffix)) {
                    String databId = userId.replace(ServerEndpoints.suffix, "");
                    Runnable openGroupUrlCardRunnable = () -> openUserApp(databId);
                    LoadingDialogManager.getInstance().show(XTUserInfoFragmentNewActivity.this, null, false, false);
                    NetManager.getInstance().sendRequest(new IsExtPersonCoworkerRequest(databId, new Response.ResponseCallback<IsExtPersonCoworkerRequest.Result>() {
                        @Override
                        protected void onSuccess(IsExtPersonCoworkerRequest.Result data) {
                            LoadingDialogManager.getInstance().dismiss();
                            if (data.isCoworker) {
                                if (!TextUtils.isEmpty(data.personId)) {
                                    userId = data.personId;
                                    presenter.showStatus(userId);
                                } else {
                                    openGroupUrlCardRunnable.run();
                                }

                            } else if (data.openApp) {
                                openGroupUrlCardRunnable.run();
                            }
                        }

                        @Override
                        protected void onFail(NetworkException exception) {
                            LoadingDialogManager.getInstance().dismiss();
                        }
                    }));
                }
                // In simple mode an internal person only gets a status reload, and the bottom area
                // is hidden. Otherwise the bottom bar, admin tip, avatar and skeleton list are
                // drawn before the presenter is asked for the full data.
                if (TeamPrefs.isSimpleMode() && personDetail != null && !personDetail.isExtPerson()) {
                    presenter.showStatus(userId);
                    bottomLayout.setVisibility(View.GONE);
                } else {
                    bottomLayout.setVisibility(View.VISIBLE);
                    updateBottomBar();
                    updateAdminTip();
                    presenter.showAvatar(userId, personDetail, sceneType, avatarDrawable);
                    buildItems();
                    presenter.showStatus(userId);
                }

                // The background image needs the feature not disabled, either the token or the
                // team background enabled, and an internal person.
                if(!BackgroundImageHelper.isDisabled()
                        && (CloudTokenManager.getInstance().isEnabled() || TeamPrefs.isBackgroundEnabled())
                        && personDetail != null && !personDetail.isExtPerson()){
                    BackgroundImageHelper.apply(XTUserInfoFragmentNewActivity.this,userInfoList,TeamPrefs.getBackgroundImage(),
                            TeamPrefs.getBackgroundStyle(), BackgroundImageHelper.getDefaultStyle(), ContextCompat.getColor(XTUserInfoFragmentNewActivity.this, R.color.fc6));
                }

                updateSpecialAttention();
            }

            @Override
            public void onUnresolved(PersonDetail detail) {
                // Follows the same rendering path without a resolved detail. The user's own card
                // still falls back to Me's detail, but bottomLayout visibility, the admin tip and
                // the follow button are left unchanged.
                if (isSelf()) {
                    personDetail = Me.get().getMe();
                }

                if(TeamPrefs.isSimpleMode()){
                    presenter.showStatus(userId);
                } else {
                    presenter.showAvatar(userId, personDetail, sceneType, avatarDrawable);
                    buildItems();
                    updateBottomBar();
                    presenter.showStatus(userId);
                }

                if(!BackgroundImageHelper.isDisabled()
                        && (CloudTokenManager.getInstance().isEnabled() || TeamPrefs.isBackgroundEnabled())
                        && personDetail != null && !personDetail.isExtPerson()){
                    BackgroundImageHelper.apply(XTUserInfoFragmentNewActivity.this,userInfoList,TeamPrefs.getBackgroundImage(),
                            TeamPrefs.getBackgroundStyle(), BackgroundImageHelper.getDefaultStyle(), ContextCompat.getColor(XTUserInfoFragmentNewActivity.this, R.color.fc6));
                }
            }
        }).loadPerson();
    }

    /**
     * Matches userId against both of Me's ids, since userId may come from either the userId or the
     * personId extra.
     */
    private boolean isSelf() {
        return Me.get().id.equals(userId) || Me.get().getUserId().equals(userId);
    }

    /**
     * Opens the light app with the given id, then finishes this screen with no transition
     * animation.
     */
    private void openUserApp(String userId) {
        LightAppUIHelper.goToAppUrl(XTUserInfoFragmentNewActivity.this,
                "10784", "userId=" + userId);
        XTUserInfoFragmentNewActivity.this.finish();
        XTUserInfoFragmentNewActivity.this.overridePendingTransition(0, 0);
    }

    /**
     * Button state 2 means followed and 1 not followed, matching toggleSpecialAttention. State 0
     * is set when there is no person, for external persons and the user's own card, or when the
     * feature is off.
     */
    private void updateSpecialAttention() {
        if (personDetail != null && !personDetail.isExtPerson()
                && TeamPrefs.isSpecialAttentionEnabled() && !TextUtils.equals(Me.get().userId, personDetail.wbUserId)) {
            titleBar.setTopSpecialAttentionButton(ConcernManager.isConcerned(personDetail.id) ? 2 : 1);
        } else {
            titleBar.setTopSpecialAttentionButton(0);
        }
    }

    @Subscribe
    public void onStatusChangeEvent(StatusChangeEvent event) {
        // Forwarded only once the presenter exists, since events can arrive before initPresenter
        // has run.
        if (presenter != null) {
            presenter.onStatusChangeEvent(event);
        }
    }

    /**
     * 关注按钮的点击事件。
     */
    private void toggleSpecialAttention() {
        // Flips the button before the request and restores the old state on failure, so the button
        // reflects the tap at once. Success sets the same state again and shows a toast.
        if (titleBar.isSpecialAttention()) {
            titleBar.setTopSpecialAttentionButton(1);
            ConcernManager.removeConcern(personDetail.id, new Response.ResponseCallback<String>() {
                @Override
                protected void onSuccess(String result) {
                    titleBar.setTopSpecialAttentionButton(1);
                    Toast.makeText(activity, getString(R.string.special_attention_canceled), Toast.LENGTH_SHORT).show();
                }

                @Override
                protected void onFail(NetworkException e) {
                    Logger.e("SpecialAttention", "DelNetworkException");
                    titleBar.setTopSpecialAttentionButton(2);
                }
            });
        } else {

            titleBar.setTopSpecialAttentionButton(2);
            ConcernManager.addConcern(personDetail.id, new Response.ResponseCallback<String>() {

                @Override
                protected void onSuccess(String result) {
                    titleBar.setTopSpecialAttentionButton(2);
                    Toast.makeText(activity, getString(R.string.special_attention_added), Toast.LENGTH_SHORT).show();
                }

                @Override
                protected void onFail(NetworkException exception) {
                    Logger.e("SpecialAttention", "AddNetworkException");
                    titleBar.setTopSpecialAttentionButton(1);
                }
            });
        }
    }

    /**
     * 布局完成后再绑定滚动监听
     */
    private void postScrollCheck() {
        // The decor view post waits until the window is attached, and the second post on handler
        // defers once more. This gives the header row time to be created and measured before
        // bindScrollListener reads its height.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                handler.post(scrollCheckTask);
            }
        });
    }

    private Runnable scrollCheckTask = new Runnable() {
        @Override
        public void run() {
            bindScrollListener();
        }
    };

    /**
     * Buffers the basic info rows for showEmpty; a null list keeps the previous rows.
     */
    @Override
    public void showFirstPage(List<ContactItem> items) {
        if (items != null) {
            this.userInfoItems.clear();
            this.userInfoItems.addAll(items);
        }
    }

    @Override
    public void showMiniApps(List<MedalInfo> medalInfoList) {
        // Starts a new medal row on each call. An empty list sets the count to an empty string,
        // and a list of three medals sets it to 3 along with the medals; null leaves both unset.
        // The row's user id is the wbUserId when non-blank, otherwise personIdFromUri.
        medalItem = new MedalItem();
        if (medalInfoList != null) {
            if (medalInfoList.isEmpty()) {
                medalItem.setCount("");
            } else {
                medalItem.setCount(medalInfoList.size()+"");
                medalItem.setMedals(medalInfoList);
            }
        }
        String personId = personIdFromUri;
        if(personDetail != null && !StringUtils.isBlank(personDetail.wbUserId)){
            personId = personDetail.wbUserId;
        }
        medalItem.setUserId(personId);
    }

    @Override
    public void showPersonDetail(PersonDetail detail, PersonInfo info) {
        // Merges presenter data, and null arguments keep the previous values. The info also
        // supplies customerId, orgInfoId and gender for later taps. The avatar, admin tip, bottom
        // bar and follow button are then redrawn.
        if (detail != null) {
            this.personDetail = detail;
        }

        if (info != null) {
            this.personInfo = info;
            this.customerId = info.customerId;
            this.orgInfoId = personInfo.orgInfoId;
            this.gender = personInfo.gender;
        }

        if (this.personDetail != null) {
            presenter.showAvatar(this.userId, this.personDetail, this.sceneType, this.avatarDrawable);
        }

        updateAdminTip();
        updateBottomBar();
        updateSpecialAttention();
    }

    @Override
    public void showSearchResult(String keyword, boolean canSearch, boolean isData) {
        // The blacklist row is offered only on someone else's card when search is allowed;
        // showEmpty adds it last among internal rows.
        if (!isSelf() && canSearch) {
            blacklistItem = new ContactBlacklistItem(keyword, isData);
        } else {
            blacklistItem = null;
        }
    }

    @Override
    public void setTabIndex(int sceneType) {
        this.sceneType = sceneType;
        presenter.showAvatar(userId, personDetail, this.sceneType, avatarDrawable);
    }

    /**
     * Rebuilds items from all buffers. Internal persons get the header, the medal if it goes
     * first, basic info, job number, org tags, leader rows, default then assigned leader items,
     * the medal if it goes later, colleague circle and blacklist. External or unloaded persons get
     * the header, reply row, top rows, contact rows, card picture and recent rows. The footer goes
     * last when present.
     */
    @Override
    public void showEmpty() {
        items.clear();

        PersonDetail p = personDetail;
        // Both header checks depend on personDetail, so exactly one header is added at index 0.
        if (p == null) {
            if (!StringUtils.isBlank(userId) && userId.endsWith(ServerEndpoints.suffix)) {
                items.add(0, extPersonHeaderItem);
            } else {
                items.add(0, headerItem);
            }
        }

        if (personDetail != null) {

            if (personDetail.isExtPerson()) {
                items.add(0, extPersonHeaderItem);
            } else {
                items.add(0, headerItem);
            }
        }

        if (personDetail != null && !personDetail.isExtPerson()) {
            if(TeamPrefs.isMedalFirst()){
                addMedalItem(medalItem);
            }

            for (int i = 0; i < userInfoItems.size(); i++) {
                items.add(userInfoItems.get(i));
            }

            addJobNoItem(personInfo);

            for (int i = 0; i < orgInfoItems.size(); i++) {
                items.add(orgInfoItems.get(i));
            }

            for (int i = 0; i < leaderItems.size(); i++) {
                items.add(leaderItems.get(i));
            }

            if (defaultLeadersItem != null) {
                items.add(defaultLeadersItem);
            }

            if (defaultLeaderItem != null) {
                items.add(defaultLeaderItem);
            }

            if (assignLeaderItem != null) {
                items.add(assignLeaderItem);
            }

            if (assignLeadersItem != null) {
                items.add(assignLeadersItem);
            }

            if(!TeamPrefs.isMedalFirst()){
                addMedalItem(medalItem);
            }

            addWeiboItem();

            if (blacklistItem != null) {
                items.add(blacklistItem);
            }
        } else {
            if (applyReplyItem != null) {
                // Index 1 puts the reply row right after the header, which is already in the list.
                items.add(1, applyReplyItem);
            }

            if (topItems != null) {
                for (int i = 0; i < topItems.size(); i++) {
                    items.add(topItems.get(i));
                }
            }

            if (contactItems != null) {
                for (int i = 0; i < contactItems.size(); i++) {
                    items.add(contactItems.get(i));
                }
            }

            if (!StringUtils.isBlank(cardImgId)) {
                addCardPicItem();
            }

            if (bottomItems != null) {
                for (int i = 0; i < bottomItems.size(); i++) {
                    items.add(bottomItems.get(i));
                }
            }
        }

        if (loadingFooterItem != null) {
            items.add(loadingFooterItem);
        }

        adapter.notifyDataSetChanged();
    }


    /**
     * Leader rows from the presenter, placed after the org tags in showEmpty; a null list keeps
     * the previous rows.
     */
    @Override
    public void showGroups(List<ContactItem> items) {
        if (items != null) {
            leaderItems.clear();
            leaderItems.addAll(items);
        }
    }

    /**
     * Rows for the end of the external layout; a null list keeps the previous rows.
     */
    @Override
    public void showRecent(List<ContactItem> items) {
        if (items != null) {
            bottomItems.clear();
            bottomItems.addAll(items);
        }
    }

    @Override
    public void showPhoneContacts(List<PhoneContact> users, boolean isTBCollect, boolean isArchive) {
        // Assigned leaders: more than one person becomes a multi-leader row that can expand and
        // collapse, and exactly one becomes a single row with that person's name, photo and id.
        // Example: three users give an assignLeadersItem and a null assignLeaderItem. An empty or
        // null list keeps the previous items.
        if (users != null && !users.isEmpty()) {
            assignLeadersItem = null;
            assignLeaderItem = null;
            if (users.size() > 1) {
                assignLeadersItem = new ContactMultiLeader();
                assignLeadersItem.setLeaderType(XTUserInfoLeaderMoreThanOneViewProvider.LeaderType.ASSIGN_LEADER);
                assignLeadersItem.setTitle(getString(R.string.userinfo_assign_leaders));
                assignLeadersItem.setLeaders(users);
                assignLeadersItem.setTBCollect(isTBCollect);
                assignLeadersItem.setArchive(isArchive);
            } else {
                assignLeaderItem = new ContactLeader();
                assignLeaderItem.setTitle(getString(R.string.userinfo_assign_leaders));
                assignLeaderItem.setName(users.get(0).personName);
                assignLeaderItem.setPhotoUrl(users.get(0).photoUrl);
                assignLeaderItem.setPersonId(users.get(0).personId);
            }
        }
    }

    @Override
    public void setLoading(boolean loading) {
        // Starting a load clears the internal-person buffers, including the medal row, hides the
        // bottom area and shows the no-permission message positioned by showNoPermission.
        // Finishing hides the message and shows the bottom area again.
        if (loading) {
            userInfoItems.clear();
            orgInfoItems.clear();
            leaderItems.clear();
            defaultLeadersItem = null;
            defaultLeaderItem = null;
            assignLeadersItem = null;
            assignLeaderItem = null;
            medalItem = null;

            bottomLayout.setVisibility(View.GONE);
            noPermissionView.setVisibility(View.VISIBLE);
            showNoPermission();
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
            noPermissionView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // Refreshing drops the footer row; passing false does not restore it.
        if (refreshing) {
            loadingFooterItem = null;
        }
    }

    @Override
    public void showHeader(ContactHeader item) {
        // Shows the external header. It pins the title bar so scrolling no longer fades it, sets
        // the title by friend state, removes any header or filter rows and puts this item at index
        // 0.
        this.extPersonHeaderItem = item;
        titleBar.setActionBarBackgroundDrawableId(R.color.transparent);
        titleBar.setTitleBackgroundResource(R.color.fc6);
        titleBar.setTitleDividelineVisible(View.GONE);
        headerPinned = true;
        if (item != null) {
            PersonDetail personDetail = item.getPersonDetail();
            if (personDetail != null && personDetail.isExtPerson()) {
                if (personDetail.isExtFriend()) {
                    titleBar.setTopTitle(R.string.xt_user_info_extperson_titlebar_content);
                } else {
                    titleBar.setTopTitle(R.string.contact_xtuserinfo_nofriend_title);
                }
            }
            // The index is decremented after each removal so the row that shifted into that
            // position is checked too.
            for (int position = 0; position < items.size(); position++) {
                if (position >= 0) {
                    if ((items.get(position) instanceof ContactHeader) || (items.get(position) instanceof ContactFilter)) {
                        items.remove(position);
                        position--;
                    }
                }
            }
            items.add(0, item);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Org info tags for showEmpty; a null list keeps the previous tags.
     */
    @Override
    public void showTags(List<ContactTag> items) {
        if (items != null) {
            orgInfoItems.clear();
            orgInfoItems.addAll(items);
        }
    }

    /**
     * Stored for showEmpty, which inserts it after the header for external or unloaded persons.
     */
    @Override
    public void showSection(ContactSection item) {
        applyReplyItem = item;
    }

    /**
     * Starts with a transparent bar, an empty title and a share button; updateAdminTip may later
     * replace the right button with the menu.
     */
    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setTopTitle("");
        titleBar.setPopUpBtnStatus(View.GONE);
        titleBar.setRightBtnIconAndText(R.drawable.selector_icon_user_info_share, "");
        titleBar.setRightBtnStatus(View.VISIBLE);

        titleBar.setTopRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shareCard();
            }
        });

        titleBar.setTopLeftClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                exitPage();
            }
        });

        titleBar.setTopAdminClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The admin button acts by kind of person. External friends open the relation
                // view, and other external persons open it only when the button shows the
                // more-operations text. Internal persons with admin rights load editable info,
                // which personInfoObserver receives, and the tap clears the admin tip preferences.
                if (personDetail == null) return;
                if (personDetail.isExtFriend()) {
                    presenter.showRelation(personInfo, personDetail, false);
                } else if (personDetail.isExtPerson()){
                    if(!TextUtils.isEmpty(titleBar.getRightAdmin().getText().toString()) && titleBar.getRightAdmin().getText().toString().equals(getResources().getString(R.string.contact_extperson_more_operate))){
                        presenter.showRelation(personInfo, personDetail, true);
                    }
                } else {
                    if (Me.get().isAdmin() || personDetail.isAdminRight()) {
                        if (UserPrefs.getUserInfoTopAdminClicked() || UserPrefs.getUserInfoTopAdminPartTimeJob()) {
                            titleBar.setUserAdminTipStatus(View.GONE);
                            UserPrefs.setUserInfoTopAdminClicked(false);
                            UserPrefs.setUserInfoTopAdminPartTimeJob(false);
                        }
                        // The loading dialog shown here is dismissed in personInfoObserver.
                        userInfoViewModel.loadPersonInfo(personDetail.id);
                        LoadingDialogManager.getInstance().show(XTUserInfoFragmentNewActivity.this, getString(R.string.ext_95), false, false);
                    } else {
                        if(!TextUtils.isEmpty(titleBar.getRightAdmin().getText().toString()) && titleBar.getRightAdmin().getText().toString().equals(getResources().getString(R.string.contact_extperson_more_operate))){
                            presenter.showRelation(personInfo, personDetail, true);
                        }
                    }
                }
            }
        });

        titleBar.setActionBarBackgroundDrawableId(R.color.transparent);
        titleBar.setTitleDividelineVisible(View.GONE);

        titleBar.setTopSpecialAttentionClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSpecialAttention();
            }
        });
    }

    /**
     * Internal-header counterpart of showHeader. It unpins the title bar so scrolling fades it
     * again, and replaces any header or filter rows with this item at index 0.
     */
    @Override
    public void showFilter(ContactFilter item) {
        titleBar.setActionBarBackgroundDrawableId(R.color.transparent);
        titleBar.setTitleDividelineVisible(View.GONE);
        titleBar.setTopTitle("");
        headerPinned = false;

        if (item != null) {
            headerItem = item;

            for (int position = 0; position < items.size(); position++) {
                if (position >= 0) {
                    if ((items.get(position) instanceof ContactHeader) ||
                            (items.get(position) instanceof ContactFilter)) {
                        items.remove(position);
                        position--;
                    }
                }
            }

            if (headerItem.getPersonDetail() != null) {
                // Copies the last online state into the header's person before it is shown.
                // The first fetch can arrive before this, so the stored state is applied here.
                headerItem.getPersonDetail().pcOnline = pcOnline;
            }
            items.add(0, headerItem);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setShowSearch(boolean showSearch) {
        // The presenter's search flag is used as the bottom bar's admin flag.
        this.showAdmin = showSearch;
        updateBottomBar();
    }

    /**
     * Top rows of the external layout; a null list keeps the previous rows.
     */
    @Override
    public void showContacts(List<ContactItem> items) {
        if (items != null) {
            topItems.clear();
            topItems.addAll(items);
        }
    }

    /**
     * Replaces contactItems with the new list rather than adding to it; a null list keeps the old
     * rows.
     */
    @Override
    public void appendContacts(List<ContactItem> items) {
        if (items != null) {
            contactItems.clear();
            contactItems.addAll(items);
        }
    }

    @Override
    public void appendPhoneContacts(List<PhoneContact> users, boolean isTBCollect, boolean isArchive) {
        // Default-leader counterpart of showPhoneContacts, filling defaultLeadersItem or
        // defaultLeaderItem by list size.
        if (users != null && !users.isEmpty()) {
            defaultLeadersItem = null;
            defaultLeaderItem = null;
            if (users.size() > 1) {
                defaultLeadersItem = new ContactMultiLeader();
                defaultLeadersItem.setLeaderType(XTUserInfoLeaderMoreThanOneViewProvider.LeaderType.DEFAULT_LEADER);
                defaultLeadersItem.setTitle(getString(R.string.userinfo_default_leaders));
                defaultLeadersItem.setLeaders(users);
                defaultLeadersItem.setTBCollect(isTBCollect);
                defaultLeadersItem.setArchive(isArchive);
            } else {
                defaultLeaderItem = new ContactLeader();
                defaultLeaderItem.setTitle(getString(R.string.userinfo_default_leaders));
                defaultLeaderItem.setName(users.get(0).personName);
                defaultLeaderItem.setPhotoUrl(users.get(0).photoUrl);
                defaultLeaderItem.setPersonId(users.get(0).personId);
            }
        }
    }

    @Subscribe
    public void onDailUpPhoneEvent(DailUpPhoneEvent event) {
        if(event == null){
            return;
        }
        PhoneDialer.dial(event.getContext(), event.getPhone());
    }

    /**
     * Order matters. The intent fields are read first, the views must exist before the adapter
     * attaches, and the bottom bar and view models come before the presenter, whose setup starts
     * loading. The online-status request uses the userId known at this point.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_xtuserinfo_layout_main);
        setSwipeBackEnabled(false);

        initTitleBar(this);
        applyDefaultStatusBar();

        parseIntent();
        initViews();
        initAdapter();
        initBottomBar();
        initViewModels();
        initPresenter();

        BackgroundTasks.register(this);

        requestPcOnlineStatus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BackgroundTasks.unregister(this);
    }

    @Override
    public void setCardImgId(String cardUrl) {
        // Stored for showEmpty, which adds the card picture row when the id is non-blank.
        this.cardImgId = cardUrl;
    }

    /**
     * Receives the result of the admin button's loadPersonInfo call. It closes that call's loading
     * dialog, then opens the colleague editor with orgInfoId, or shows a toast when nothing came
     * back. It does nothing once the activity is finishing or destroyed.
     */
    private Observer<PersonInfo> personInfoObserver = new Observer<PersonInfo>() {
        @Override
        public void onChanged(@Nullable PersonInfo personInfo) {
            if (isFinishing() || isDestroyed()) {
                return;
            }
            LoadingDialogManager.getInstance().dismiss();
            if (personInfo != null) {
                openEditColleague(personInfo, orgInfoId);
            } else {
                Toast.makeText(MelvenixApplication.getAppContext(), getString(R.string.ext_270), Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public void showError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}

package com.melvenix.android.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.ui.MyFileListActivity;
import com.dornemex.eas.eclite.ui.PublicSubscriptionActivity;
import com.galvonex.account.login.activity.LoginActivity;
import com.galvonex.account.login.activity.SetNameAndPhotoActivity;
import com.galvonex.account.login.activity.ShowIndustryAndTypesActivity;
import com.galvonex.account.login.fragment.PhoneLoginFragment;
import com.galvonex.attendance.ui.activity.AttendSearchLocationActivity;
import com.galvonex.care.CareSettingFontActivity;
import com.galvonex.cast.pin.CastPinActivity;
import com.galvonex.checkin.homepage.model.CheckInNavigator;
import com.galvonex.contact.CloudHubContactActivity;
import com.galvonex.contact.LocalMobileContactActivty;
import com.galvonex.contact.extfriends.AddExtFriendPermissonActivity;
import com.galvonex.contact.extfriends.ExtFriendNameCardActivity;
import com.galvonex.contact.navorg.OrganStructureActivity;
import com.galvonex.contact.request.GetPersonInfoRequest;
import com.galvonex.domain.CommonAppBean;
import com.galvonex.domain.LabEntry;
import com.galvonex.domain.UserProtocolInfo;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.newappcenter.data.AppSortedEntity;
import com.galvonex.newappcenter.request.UserSettingAppsRequest;
import com.galvonex.newappcenter.ui.edit.AppCenterEditActivity;
import com.galvonex.newappcenter.ui.manage.AppManageActivity;
import com.galvonex.newappcenter.ui.search.AppSearchActivity;
import com.galvonex.portal.vm.PortalViewModel;
import com.galvonex.room.appcenter.AppEntity;
import com.galvonex.search.forwardingselect.SearchCommonActivity;
import com.galvonex.search.forwardingselect.SearchForwardingSelectActivity;
import com.galvonex.search.other.model.remote.SearchAppRequest;
import com.galvonex.todonoticenew.TodoNoticeActivity;
import com.galvonex.ui.activity.ChatAppSortActivityCompat;
import com.galvonex.ui.activity.GroupAppActivity;
import com.galvonex.ui.activity.AgreementActivity;
import com.galvonex.ui.activity.KdFileMainActivity;
import com.galvonex.ui.activity.KdNormalFileListActivity;
import com.galvonex.web.ui.WebSettingActivity;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.activity.AccountAndSafeActivity;
import com.melvenix.android.ui.activity.MyFileActivity;
import com.melvenix.android.ui.activity.SwitchSettingActivity;
import com.melvenix.android.ui.homemain.menu.MenuType;
import com.melvenix.android.ui.push.FindBugsActivity;
import com.melvenix.android.ui.push.PushSettingActivity;
import com.melvenix.android.util.UrlUtils;
import com.squareup.otto.Subscribe;
import com.yhej.yzj.R;

import java.util.ArrayList;
import java.util.List;

import app.appcenter.AppCenterLauncher;
import app.appcenter2.AppCenterData;
import app.appcenter2.TitleItem;
import app.location.LocationManager;
import app.session.LogoutHelper;
import db.ActivityIntentTools;
import db.BackgroundTasks;
import facecapture.FaceEnrollHelper;
import file.manager.FileManageNavigator;
import groupevents.GroupChangeEvent;
import msgevents.UnreadChangedEvent;
import router.RouterUtils;
import search.ui.SearchQuery;
import ui.listitem.AppCenterItemHolder;

/**
 * The page of one home tab: a list of rows, each starting a screen of the tree through its own
 * starter. Messages lists the stored conversations (refreshed when unread counts change, e.g.
 * after the group list sync); Workbench shows the portal's head case and apps (PortalViewModel);
 * Apps the app centre's sections from the server; Me the signed-in user and the settings. The
 * tree holds no feed page, so Feed shows its title.
 */
public class HomeTabFragment extends Fragment {

    private static final String ARG_MENU = "menu";
    /** Ids of the lab features SwitchSettingActivity keeps (LabEntry), in the order of home_lab_titles. */
    private static final int[] LAB_IDS = {0, 1, 2, 4};

    private MenuType type;
    private LinearLayout page;
    /** Messages: the conversations; Workbench: the portal's apps; Apps: the app centre's sections. */
    private LinearLayout items;
    private TextView headCase;
    private PortalViewModel portal;

    static HomeTabFragment newInstance(MenuType type) {
        HomeTabFragment fragment = new HomeTabFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MENU, type.name());
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        type = MenuType.valueOf(requireArguments().getString(ARG_MENU));
        ScrollView scroll = new ScrollView(requireContext());
        page = new LinearLayout(requireContext());
        page.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(page);
        items = new LinearLayout(requireContext());
        items.setOrientation(LinearLayout.VERTICAL);
        switch (type) {
            case MESSAGE:
                page.addView(items);
                row(R.string.home_msg_folded, v -> ActivityIntentTools.openNewMsgWithType(getActivity(), 8));
                row(R.string.home_msg_folded_ext, v -> ActivityIntentTools.openNewMsgWithType(getActivity(), 9));
                row(R.string.home_msg_public, v -> ActivityIntentTools.openNewMsgWithType(getActivity(), 1));
                row(R.string.home_msg_subscriptions, v -> open(PublicSubscriptionActivity.class));
                row(R.string.home_msg_search, v -> open(SearchCommonActivity.class));
                row(R.string.home_msg_search_forward, v -> {
                    Bundle search = new Bundle();
                    search.putParcelable("search_param", new SearchQuery());
                    ActivityIntentTools.startActivityWithExtras(getActivity(), SearchForwardingSelectActivity.class, search);
                });
                row(R.string.home_msg_group_apps, v -> open(GroupAppActivity.class));
                row(R.string.home_msg_app_sort, v -> open(ChatAppSortActivityCompat.class));
                BackgroundTasks.register(this);
                break;
            case WORKBENCH:
                headCase = text(page, "");
                headCase.setVisibility(View.GONE);
                page.addView(items);
                row(R.string.home_wb_attendance, v -> RouterUtils.open(getActivity(), "cloudhub://cloudATT"));
                row(R.string.home_wb_places_nearby, v -> startActivity(AttendSearchLocationActivity.newIntent(getActivity(),
                        LocationManager.getInstance().getLastLocation(), false)));
                row(R.string.home_wb_checkin, v -> CheckInNavigator.open(getActivity()));
                row(R.string.home_wb_todo, v -> open(TodoNoticeActivity.class));
                row(R.string.home_wb_cloud_disk, v -> open(KdFileMainActivity.class));
                row(R.string.home_wb_my_files, v -> open(MyFileActivity.class));
                row(R.string.myfile_upload_byme, v -> startActivity(new Intent(getActivity(), MyFileListActivity.class)
                        .putExtra("titleName", getString(R.string.myfile_upload_byme))));
                row(R.string.myfile_collection_byme, v -> {
                    Bundle extras = new Bundle();
                    extras.putString("titleName", getString(R.string.myfile_collection_byme));
                    RouterUtils.open(getActivity(), "cloudhub://kdfile/myfile/list", extras);
                });
                row(R.string.home_wb_folder_files, v -> KdNormalFileListActivity.launch(requireActivity(), 0, false, false,
                        null, "0", 0, null, 9));
                row(R.string.home_wb_face_enroll, v -> FaceEnrollHelper.startEnroll(requireActivity(), 101));
                row(R.string.home_wb_cast, v -> CastPinActivity.start(getActivity()));
                row(R.string.home_wb_meetings, v -> RouterUtils.navigate(getActivity(), "/meeting/page/scheme", new Bundle()));
                break;
            case CONTACTS:
                row(R.string.home_contacts_org, v -> open(OrganStructureActivity.class));
                row(R.string.home_contacts_colleagues, v -> open(CloudHubContactActivity.class));
                row(R.string.home_contacts_phone, v -> open(LocalMobileContactActivty.class));
                row(R.string.home_contacts_job_titles, v -> RouterUtils.open(getActivity(), "cloudhub://person/select/jobtitle"));
                row(R.string.home_contacts_famous, v -> ActivityIntentTools.openRecommendFamousUsers(getActivity()));
                row(R.string.home_contacts_ext_permission, v -> open(AddExtFriendPermissonActivity.class));
                row(R.string.home_contacts_ext_card, v -> openExtNameCard());
                break;
            case APPLICATION:
                page.addView(items);
                row(R.string.home_apps_search, v -> AppSearchActivity.Companion.start(requireActivity()));
                row(R.string.home_apps_edit, v -> AppCenterEditActivity.Launcher.start(requireActivity()));
                row(R.string.home_apps_manage, v -> AppManageActivity.LAUNCHER.start(requireActivity()));
                break;
            case ME:
                Me me = Me.get();
                text(page, getString(R.string.home_me_text, me.name, me.getCurrentCompanyName()));
                addMeRows();
                break;
            default:
                text(page, getString(HomeMainFragmentActivity.titleOf(type)));
        }
        return scroll;
    }

    private void addMeRows() {
        row(R.string.home_me_card, v -> ActivityIntentTools.openUserInfoById(getActivity(), Me.get().id));
        row(R.string.home_me_name_photo, v -> startActivity(new Intent(getActivity(), SetNameAndPhotoActivity.class)
                .putExtra("BUNDLE_USERNAME", Me.get().name).putExtra("BUNDLE_AVATAR_URL", Me.get().photoUrl)));
        row(R.string.home_me_account, v -> open(AccountAndSafeActivity.class));
        row(R.string.home_me_companies, v -> ActivityIntentTools.openMyCompany(getActivity(), true, false, true));
        row(R.string.home_me_switch_company, v -> ActivityIntentTools.openSwitchCompany(getActivity(), UserPrefs.getNetwork()));
        row(R.string.home_me_find_company, v -> ActivityIntentTools.openFindCompany(getActivity(), null));
        row(R.string.home_me_industries, v -> open(ShowIndustryAndTypesActivity.class));
        row(R.string.home_me_agreement, v -> {
            UserProtocolInfo protocol = new UserProtocolInfo();
            protocol.protocolId = "user";
            protocol.protocolUrl = UrlUtils.getFullUrl("/public/agreement/user-agreement.html");
            startActivity(new Intent(getActivity(), AgreementActivity.class).putExtra("userProtocolInfo", protocol));
        });
        row(R.string.home_me_care_font, v -> CareSettingFontActivity.Companion.start(requireActivity()));
        row(R.string.home_me_push, v -> open(PushSettingActivity.class));
        row(R.string.home_me_web_core, v -> WebSettingActivity.start(getActivity()));
        row(R.string.home_me_storage, v -> FileManageNavigator.openStoreManage(getActivity()));
        String[] titles = getResources().getStringArray(R.array.home_lab_titles);
        String[] infos = getResources().getStringArray(R.array.home_lab_infos);
        for (int i = 0; i < LAB_IDS.length; i++) {
            LabEntry entry = new LabEntry(LAB_IDS[i], titles[i], titles[i], infos[i], R.drawable.common_app_setting);
            row(text(page, titles[i]), v -> SwitchSettingActivity.launch(getActivity(), entry));
        }
        row(R.string.home_me_developer, v -> new AlertDialog.Builder(requireActivity())
                .setItems(R.array.home_developer_screens, (dialog, which) -> {
                    if (which == 0) {
                        RouterUtils.open(getActivity(), "cloudhub://setting/eggs");
                    } else {
                        open(FindBugsActivity.class);
                    }
                }).show());
        row(R.string.home_me_sign_out, v -> {
            Activity activity = requireActivity();
            LogoutHelper.logout(activity);
            Bundle bundle = new Bundle();
            bundle.putString("extra_show_fagment", PhoneLoginFragment.class.getSimpleName());
            ActivityIntentTools.launchAsRoot(activity, LoginActivity.class, bundle);
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (type != MenuType.WORKBENCH) {
            return;
        }
        portal = PortalViewModel.Companion.getInstance(this);
        portal.getHeadCaseLiveData().observe(getViewLifecycleOwner(), data -> {
            String content = data.getHeadCaseBean().getContent() == null ? null : data.getHeadCaseBean().getContent().getContent();
            headCase.setText(content);
            headCase.setVisibility(TextUtils.isEmpty(content) || Boolean.FALSE.equals(portal.getHeaderVisibleLiveData().getValue())
                    ? View.GONE : View.VISIBLE);
        });
        portal.getHeaderVisibleLiveData().observe(getViewLifecycleOwner(), show ->
                headCase.setVisibility(show && !TextUtils.isEmpty(headCase.getText()) ? View.VISIBLE : View.GONE));
        portal.getUiUpdateLiveData().observe(getViewLifecycleOwner(), update -> {
            items.setVisibility(portal.isAppVisible() ? View.VISIBLE : View.GONE);
            page.setBackgroundColor(portal.getBgColor());
        });
        portal.getAppListLiveData().observe(getViewLifecycleOwner(), apps -> {
            items.removeAllViews();
            for (List<CommonAppBean> pageApps : apps.getPageApps()) {
                for (CommonAppBean bean : pageApps) {
                    AppEntity app = new AppEntity();
                    app.appId = bean.getAppId();
                    app.appName = bean.getAppName();
                    app.appType = bean.getAppType();
                    app.appAddress = bean.getAppUrl();
                    app.pid = bean.getPid();
                    row(text(items, bean.getAppName()), v -> AppCenterLauncher.open(requireActivity(), app));
                }
            }
        });
        portal.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (type == MenuType.MESSAGE) {
            showGroups();
        } else if (type == MenuType.WORKBENCH) {
            portal.onResume();
        } else if (type == MenuType.APPLICATION) {
            loadAppCenter();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (portal != null) {
            portal.onHiddenChanged(hidden);
        }
    }

    @Override
    public void onDestroyView() {
        if (type == MenuType.MESSAGE) {
            BackgroundTasks.unregister(this);
        }
        super.onDestroyView();
    }

    @Subscribe
    public void onUnreadChanged(UnreadChangedEvent event) {
        showGroups();
    }

    /** A group changed (e.g. a message came over the IM link): its row shows the last message and unread count. */
    @Subscribe
    public void onGroupChanged(GroupChangeEvent event) {
        showGroups();
    }

    /** The stored conversations, those pinned to top first: name, last message and unread count; a tap opens the chat. */
    private void showGroups() {
        if (!isAdded()) {
            return;
        }
        items.removeAllViews();
        XTMessageDataHelper dataHelper = new XTMessageDataHelper(requireContext());
        List<Group> groups = Cache.loadGroups();
        groups.sort((a, b) -> Boolean.compare(b.isTop(), a.isTop()));
        for (Group group : groups) {
            LinearLayout item = new LinearLayout(requireContext());
            item.setOrientation(LinearLayout.VERTICAL);
            text(item, group.groupName);
            if (!TextUtils.isEmpty(group.lastMsgContent)) {
                text(item, group.lastMsgContent);
            }
            if (group.unreadCount > 0) {
                text(item, String.valueOf(group.unreadCount));
            }
            items.addView(item);
            item.setOnClickListener(v -> ActivityIntentTools.openGroupChat(getActivity(), group, dataHelper, null, 0));
        }
        ((HomeMainFragmentActivity) requireActivity()).showMessageBadge();
    }

    /** The app centre: the user's apps and the company's apps, each section under its title. */
    private void loadAppCenter() {
        items.removeAllViews();
        LinearLayout mine = new LinearLayout(requireContext());
        mine.setOrientation(LinearLayout.VERTICAL);
        LinearLayout all = new LinearLayout(requireContext());
        all.setOrientation(LinearLayout.VERTICAL);
        items.addView(mine);
        items.addView(all);
        TitleItem mineTitle = new TitleItem(getString(R.string.home_apps_mine));
        TitleItem allTitle = new TitleItem(getString(R.string.home_apps_all));
        NetManager.getInstance().sendRequest(new UserSettingAppsRequest(new Response.ResponseCallback<List<AppSortedEntity>>() {
            @Override
            protected void onSuccess(List<AppSortedEntity> categories) {
                List<AppEntity> apps = new ArrayList<>();
                for (AppSortedEntity category : categories) {
                    if (category.apps != null) {
                        for (AppEntity app : category.apps) {
                            if (app.isAppCenterShow()) {
                                apps.add(app);
                            }
                        }
                    }
                }
                showSection(mine, mineTitle, apps);
            }
        }));
        SearchAppRequest request = new SearchAppRequest(new Response.ResponseCallback<AppCenterData>() {
            @Override
            protected void onSuccess(AppCenterData data) {
                showSection(all, allTitle, data.getApps());
            }
        });
        request.key = "";
        NetManager.getInstance().sendRequest(request);
    }

    private void showSection(LinearLayout section, TitleItem title, List<AppEntity> apps) {
        if (!isAdded() || apps == null) {
            return;
        }
        for (int i = 0; i < apps.size(); i++) {
            AppEntity app = apps.get(i);
            View view = LayoutInflater.from(requireContext()).inflate(R.layout.common_list_item_app_center, section, false);
            AppCenterItemHolder holder = new AppCenterItemHolder(requireContext(), view);
            holder.headLayout.setVisibility(i == 0 ? View.VISIBLE : View.GONE);
            holder.typeText.setText(title.getTitle());
            holder.nameText.setText(app.appName);
            holder.itemLayout.setOnClickListener(v -> AppCenterLauncher.open(requireActivity(), app));
            section.addView(view);
        }
    }

    /** The user's own card as external friends see it, from the server's person info. */
    private void openExtNameCard() {
        GetPersonInfoRequest request = new GetPersonInfoRequest(new Response.ResponseCallback<PersonInfo>() {
            @Override
            protected void onSuccess(PersonInfo info) {
                if (isAdded()) {
                    startActivity(new Intent(getActivity(), ExtFriendNameCardActivity.class)
                            .putExtra(ExtFriendNameCardActivity.PERSON_INFO_EXTRA, info));
                }
            }
        });
        request.personId = Me.get().id;
        NetManager.getInstance().sendRequest(request);
    }

    private void open(Class<?> screen) {
        ActivityIntentTools.startActivityOrNewTask(requireActivity(), screen);
    }

    private TextView text(LinearLayout parent, CharSequence text) {
        TextView view = new TextView(requireContext());
        view.setText(text);
        view.setPadding(32, 24, 32, 24);
        parent.addView(view);
        return view;
    }

    private void row(int textRes, View.OnClickListener listener) {
        row(text(page, getString(textRes)), listener);
    }

    private static void row(View view, View.OnClickListener listener) {
        view.setOnClickListener(listener);
    }
}

/*
 * Binds the group chat settings screen to a presenter. bindViews looks up each row and switch in
 * the activity and routes their clicks to onClick, and the refresh methods redraw each row from
 * presenter.getGroup(). Most taps go to the presenter, which reports back through
 * onSwitchCallback, onLogoutResult and onClearRecordResult so that switches and toasts can be
 * brought back in line with the group model. Special attention, robot counting and group avatar
 * replacement send their own network requests from here. bindViews must run before refreshAll or
 * any single refresh, because every view field stays null until then.
 */
package com.galvonex.im.group.setting.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import logging.Logger;

import channel.ChannelProvider;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.KdFileInfo;
import com.dornemex.eas.eclite.cache.ChatTopCacheItem;
import com.dornemex.eas.eclite.cache.GroupNicknameStore;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.yhej.yzj.R;
import com.galvonex.domain.ChatBannerBean;
import com.galvonex.domain.GroupClassifyEntity;
import com.galvonex.im.ConcernManager;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.CountAllGroupRobotRequest;
import com.galvonex.request.SendShareLocalFileRequest;
import com.galvonex.request.UpdateGroupHeaderRequest;
import com.galvonex.ui.activity.announcement.AnnouncementDetailActivity;
import com.galvonex.ui.activity.announcement.AnnouncementEntity;
import com.galvonex.ui.activity.announcement.AnnouncementParams;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.utils.helper.AvatarPicker;
import com.galvonex.utils.FilePathUtils;
import com.galvonex.web.miniapp.MiniAppParams;

import config.AppConfig;

import db.ActivityIntentTools;
import db.LoadingDialogManager;
import db.ToastUtils;
import db.DynamicParamEncoder;

import image.BitmapUtil;
import image.ImageLoader;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import app.contact.PersonDetailFetcher;

import app.team.settings.TeamPrefs;

import app.miniapp.MiniAppRouter;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import transformations.CropCircleTransformation;

/**
 * One onClick method handles every row registered in bindViews, switching on the view id.
 */
public class GroupSettingLayout implements View.OnClickListener {
    private TextView groupIconView;
    private TextView topLabel;

    /**
     * Finishes a special-attention request started from the concern switch. onClick disables the
     * switch before sending, and both outcomes enable it again, so the user can tap a second time
     * only after the server answers.
     */
    class AttentionCallback extends Response.ResponseCallback<String> {

        SwitchCompat switchView;
        /**
         * True when this callback answers an add request and false for a remove request; it picks
         * the success toast.
         */
        boolean addAttention;

        public AttentionCallback(SwitchCompat sc, boolean addAttention) {
            this.switchView = sc;
            this.addAttention = addAttention;
        }

        @Override
        protected void onSuccess(String result) {
            switchView.setEnabled(true);
            Toast
                    .makeText(
                            activity,
                            addAttention
                                    ? activity.getString(R.string.special_attention_added)
                                    : activity.getString(R.string.special_attention_canceled),
                            Toast.LENGTH_SHORT).show();
        }

        @Override
        protected void onError(NetworkException exception) {
            switchView.setEnabled(true);
            // The tap that started the request had already flipped the switch, so toggling it
            // again on failure puts it back to the state it showed before the tap.
            switchView.toggle();
            Toast
                    .makeText(MelvenixApplication.getAppContext(),
                            exception.getErrorMessage(), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    private TextView groupNameView;
    private TextView nickNameView;
    private CommonListItem classifyItem;
    private CommonListItem nicknameItem;

    private View announcementLayout;
    private View announcementTitleBar;
    private View latestAnnouncementView;
    private TextView announcementTitleView;
    private TextView announcementContentView;
    private TextView announcementEmptyView;
    /**
     * Set only when refreshAnnouncement finds a cached announcement that is not deleted; while it
     * is null, a tap on the latest-announcement view does nothing.
     */
    private AnnouncementEntity latestAnnouncement;
    private View groupNameArrow;
    private View groupAvatarArrow;
    private ImageView groupAvatarImage;
    /**
     * Minus one means the robot count has not arrived yet. refreshRobotEntry overwrites it with
     * the server's count, and both updateRobotCount and the robot row's click branch read it.
     */
    private int robotCount = -1;
    private View groupNameLayout;
    private View qrCodeLayout;
    private View groupSearchLayout;
    private View groupAvatarLayout;
    private SwitchCompat pushSwitch;
    private SwitchCompat collectSwitch;
    private SwitchCompat topSwitch;
    private SwitchCompat concernSwitch;

    private View collectLayout;
    private View concernLayout;
    private View adminSettingLayout;
    private View logoutLayout;
    private View newMemberHistoryLayout;
    private View newMemberHistoryTipsView;
    private View complaintLayout;


    private GroupSettingActivity activity;
    private GroupSettingPresenter presenter;

    AvatarPicker avatarPicker;

    /**
     * Only stores the activity and presenter and builds the picker; no view is looked up until
     * bindViews.
     */
    public GroupSettingLayout(GroupSettingActivity activity, GroupSettingPresenter presenter) {
        this.activity = activity;
        this.presenter = presenter;
        avatarPicker = new AvatarPicker(activity);
    }

    private void refreshPushSwitch() {
        if (isActivityFinishing()) {
            return;
        }
        // The switch is the inverse of the flag: it is checked when push is disabled, so
        // isEnablePush false shows the switch as on.
        boolean chatSettingEnablePush = presenter.getGroup().isEnablePush();
        pushSwitch.setChecked(!chatSettingEnablePush);
    }

    private void refreshQrCodeVisibility() {
        if (isActivityFinishing()) {
            return;
        }
        // Only multi-person groups have a QR code row; a null group or any other type hides it.
        if (presenter.getGroup() == null
                || presenter.getGroup().groupType != Group.TYPE_MULTI) {
            qrCodeLayout.setVisibility(View.GONE);
            return;
        }
        // Shown to the manager, or to anyone when adding members is not restricted to the manager;
        // a non-manager in a restricted group gets no QR row.
        if (presenter.getGroup().isGroupManagerIsMe() || !presenter.getGroup().isOnlyManagerCanAddMember()) {
            qrCodeLayout.setVisibility(View.VISIBLE);
        } else {
            qrCodeLayout.setVisibility(View.GONE);
        }
    }

    private void refreshTopItem() {
        if (isActivityFinishing()) {
            return;
        }
        if (presenter == null || presenter.getGroup() == null) {
            return;
        }
        // Multi-person groups and one-to-one chats get different label texts for the same pin
        // switch.
        topLabel.setText(presenter.getGroup().groupType == Group.TYPE_MULTI ? R.string.chat_setting_session_top
                : R.string.chat_setting_session_top_single);
        topSwitch.setChecked(presenter.getGroup().isTop());
    }

    private void refreshComplaintVisibility() {
        if (isActivityFinishing()) {
            return;
        }
        // Needs all three at once: a loaded group, a normal chat state and complaints enabled for
        // the channel.
        if (presenter.getGroup() != null
                && presenter.getGroup().isChatNormal()
                && ChannelProvider.isComplaintEnabled()) {
            complaintLayout.setVisibility(View.VISIBLE);
        } else {
            complaintLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Reached through onSwitchCallback after the presenter's favorite request. The switch is reset
     * from isCollected rather than kept from the tap, so it shows what the group holds after the
     * request.
     */
    private void onFavoriteResult(boolean isSuccess) {
        collectSwitch.setChecked(presenter.getGroup().isCollected());
        if (isSuccess) {
            // On success the toast follows the resulting state: collected shows the success text,
            // otherwise the un-collect text.
            if (presenter.getGroup().isCollected()) {
                ToastUtils.show(activity, R.string.setting_succ);
            } else {
                ToastUtils.show(activity, R.string.toast_65);
            }
        } else {
            ToastUtils.show(activity, R.string.toast_66);
        }
    }

    private void onPushResult(boolean isSuccess) {
        Logger.log("chatsetting", "pro: *SettingLayoutViewGroup* switchPushCallBack isSuccess:" + isSuccess);
        boolean chatSettingEnablePush = presenter.getGroup().isEnablePush();
        // Same inversion as refreshPushSwitch: a group with push enabled leaves the switch
        // unchecked.
        pushSwitch.setChecked(!chatSettingEnablePush);
        if (isSuccess) {
            if (presenter.getGroup().isEnablePush()) {
                Logger.log("chatsetting", "pro: *SettingLayoutViewGroup* switchPushCallBack " + activity.getString(R.string.ext_512));
                ToastUtils.show(activity, R.string.ext_512);
            } else {
                Logger.log("chatsetting", "pro: *SettingLayoutViewGroup* switchPushCallBack " + activity.getString(R.string.ext_513));
                ToastUtils.show(activity, R.string.ext_513);
            }
        } else {
            Logger.log("chatsetting", "pro: *SettingLayoutViewGroup* switchPushCallBack " + activity.getString(R.string.ext_514));
            ToastUtils.show(activity, R.string.ext_514);
        }
    }

    private void onTopResult(boolean isSuccess) {
        // Reset from isTop after the request so the switch follows the group model, not the tapped
        // position.
        topSwitch.setChecked(presenter.getGroup().isTop());
        if (isSuccess) {
            final int topRes = presenter.getGroup().isTop() ? R.string.chat_setting_session_top_tip
                    : R.string.chat_setting_session_untop_tip;
            ToastUtils.show(activity, topRes);

        } else {
            ToastUtils.show(activity, R.string.toast_66);
        }

    }

    /**
     * Handles three cases. Below zero means not loaded: blank text and no arrow. Zero shows text
     * that depends on whether the current user is the manager, and only the manager gets an arrow.
     * Above zero formats the count; for example, robotCount 3 fills the format string with 3 and
     * shows the arrow. The arrow follows the same rule that onClick uses to decide whether the
     * robot page opens.
     */
    private void updateRobotCount(TextView robotNum, View robotArrow) {
        if (robotCount < 0) {
            robotNum.setText("");
            robotArrow.setVisibility(View.GONE);
        } else if (robotCount == 0) {
            robotNum.setText(
                    presenter.getGroup().isGroupManagerIsMe()
                            ? R.string.group_robot_not_created
                            : R.string.group_robot_manager_havent_created
            );
            robotArrow.setVisibility(
                    presenter.getGroup().isGroupManagerIsMe()
                            ? View.VISIBLE
                            : View.GONE
            );
        } else {
            robotNum.setText(activity.getString(R.string.group_robot_number_of_robots, robotCount));
            robotArrow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the other person's id for a one-to-one chat (groupType 1) and null for every other
     * type. A fake single chat carries the person id in groupId; a real one takes the first
     * participant.
     */
    private String resolveTargetId(Group group) {
        String targetId = null;
        if (group.groupType == 1) {
            if (group.isFake) {
                targetId = group.groupId;
            } else {
                // A null or empty participant list makes get(0) throw, and the catch turns that
                // into null. For example, an empty list raises IndexOutOfBoundsException and the
                // method returns null.
                try {
                    targetId = group.paticipantIds.get(0);
                } catch (Exception e) {
                    // no participant available, keep null
                }
            }
        }
        return targetId;
    }

    private void refreshAdminVisibility() {
        if (isActivityFinishing()) {
            return;
        }
        // The admin entry needs both a multi-person group and the current user as its manager.
        if (presenter.getGroup() != null && presenter.getGroup().groupType == Group.TYPE_MULTI
                && presenter.getGroup().isGroupManagerIsMe()) {
            adminSettingLayout.setVisibility(View.VISIBLE);
        } else {
            adminSettingLayout.setVisibility(View.GONE);
        }
    }

    private void refreshClassify() {
        if (isActivityFinishing()) {
            return;
        }
        if (presenter.getGroup() != null && presenter.getGroup().groupType == Group.TYPE_MULTI) {
            classifyItem.setVisibility(View.VISIBLE);
            // A null classify shows the "no classify" text instead of a name.
            GroupClassifyEntity classify = presenter.getClassify();
            String classifyStr = classify == null
                    ? activity.getString(R.string.no_classify)
                    : classify.name;
            classifyItem.getSingleHolder().setRightText(classifyStr);
        }
    }

    private void refreshHeader() {
        if (presenter == null || presenter.getGroup() == null) {
            return;
        }
        Group group = presenter.getGroup();
        // The avatar arrow uses the same isCanEditGroupName flag that gates avatar editing in
        // onClick, so it appears only where a tap has an effect.
        groupAvatarArrow.setVisibility(group.isCanEditGroupName() ? View.VISIBLE : View.GONE);
        // The displayed URL is adjusted by group type and tag before loading rather than taken raw
        // from headerUrl.
        String url = Group.getAdjustedAvatarUrl(group.headerUrl, group.groupType, group.tag);
        ImageLoader.loadAvatar(activity, url, groupAvatarImage);
        groupAvatarLayout.setVisibility(presenter.getGroup().groupType == Group.TYPE_MULTI ? View.VISIBLE : View.GONE);
    }

    private void refreshCollect() {
        if (isActivityFinishing()) {
            return;
        }
        if (presenter.getGroup() != null && presenter.getGroup().groupType == Group.TYPE_MULTI) {
            collectLayout.setVisibility(View.VISIBLE);
            collectSwitch.setChecked(presenter.getGroup().isCollected());
        } else {
            collectLayout.setVisibility(View.GONE);
        }
    }

    private void refreshConcernVisibility() {
        if (isActivityFinishing()) {
            return;
        }
        // Despite its name, this method controls the logout row: multi-person groups show it, then
        // network groups hide it. The second check runs last, so it wins for a multi-person
        // network group.
        if (presenter.getGroup() != null && presenter.getGroup().groupType == Group.TYPE_MULTI) {
            logoutLayout.setVisibility(View.VISIBLE);
        } else {
            logoutLayout.setVisibility(View.GONE);
        }
        if (presenter.getGroup() != null && presenter.getGroup().isNetworkGroup()) {
            logoutLayout.setVisibility(View.GONE);
        }
    }

    public void refreshNickname() {
        if (isActivityFinishing()) {
            return;
        }
        if (presenter.getGroup() != null && presenter.getGroup().groupType == Group.TYPE_MULTI) {
            nicknameItem.setVisibility(View.VISIBLE);
            Group group = presenter.getGroup();
            // The stored nickname is keyed by group id and the current user's id; for an external
            // group getPersonIdOrExtId receives true and returns whichever id that mode uses.
            String groupNickname = GroupNicknameStore.getNicknameByGroupIdPersonId(
                    group.groupId,
                    Me.get().getPersonIdOrExtId(group.isExtGroup())
            );
            // With no stored nickname, or an empty one, the row falls back to the user's own name
            // for the same internal or external mode.
            String nickname = TextUtils.isEmpty(groupNickname)
                    ? Me.get().getMeName(group.isExtGroup())
                    : groupNickname;
            nicknameItem.getSingleHolder().setRightText(nickname);
        }
    }

    public void refreshConcernSwitch() {
        if (isActivityFinishing()) {
            return;
        }
        // When the special-attention feature is off, the row is hidden whatever the group is.
        if (!TeamPrefs.isSpecialAttentionEnabled()) {
            concernLayout.setVisibility(View.GONE);
            return;
        }
        Group group = presenter.getGroup();
        // Only internal one-to-one chats show the row. Its checked state comes from ConcernManager
        // for the id from resolveTargetId.
        if (group != null && group.groupType == 1 && !group.isExtGroup()) {
            concernLayout.setVisibility(View.VISIBLE);
            concernSwitch.setChecked(ConcernManager.isConcerned(resolveTargetId(group)));
        } else {
            concernLayout.setVisibility(View.GONE);
        }

    }

    void refreshHistoryVisibility() {
        if (isActivityFinishing()) {
            return;
        }
        // The history row and its tip appear together, only when new members may view history and
        // the current user is not the manager.
        if (presenter.getGroup() != null && presenter.getGroup().isNewMemberCanViewHistory() && !presenter.getGroup().isGroupManagerIsMe()) {
            newMemberHistoryLayout.setVisibility(View.VISIBLE);
            newMemberHistoryTipsView.setVisibility(View.VISIBLE);
        } else {
            newMemberHistoryLayout.setVisibility(View.GONE);
            newMemberHistoryTipsView.setVisibility(View.GONE);
        }
    }

    /**
     * Receives the presenter's results for switchSetting; the key matches the string that onClick
     * passed. An empty key is logged and dropped, and an unknown key falls through the switch with
     * no effect.
     */
    public void onSwitchCallback(boolean isSuccess, String key) {
        if (TextUtils.isEmpty(key)) {
            Logger.log("chatsetting", "error: *SettingLayoutViewGroup* switchSettingCallBack key is null");
            return;
        }
        // Each handler below re-reads the group flag, so the switch for that key is redrawn from
        // the model whatever the outcome.
        switch (key) {
            case "favorite":
                onFavoriteResult(isSuccess);
                break;
            case "push":
                onPushResult(isSuccess);
                break;
            case "top":
                onTopResult(isSuccess);
                break;
        }
    }

    /**
     * Shows one toast for failure and another for success; it does not change any view.
     */
    public void onLogoutResult(boolean isSuccess) {
        if (!isSuccess) {
            ToastUtils.show(activity, R.string.ext_511);
            return;
        }
        ToastUtils.show(activity, R.string.ext_510);
    }

    public void bindViews() {
        this.groupNameView = activity.findViewById(R.id.tv_group_name);
        this.groupIconView = activity.findViewById(R.id.tv_group_icon);
        groupNameLayout = activity.findViewById(R.id.ll_group_name);
        groupNameLayout.setOnClickListener(this);
        qrCodeLayout = activity.findViewById(R.id.ll_groupQRcode);
        classifyItem = activity.findViewById(R.id.group_classify);
        nicknameItem = activity.findViewById(R.id.group_nickname);
        // Width 0 with weight 1 makes LinearLayout give the nickname text only the width left
        // after the row's other children.
        TextView nicknameTextView = nicknameItem.getSingleHolder().getRightTextView();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) nicknameTextView.getLayoutParams();
        layoutParams.weight = 1.0f;
        layoutParams.width = 0;
        nicknameTextView.setLayoutParams(layoutParams);

        qrCodeLayout.setOnClickListener(this);


        groupSearchLayout = activity.findViewById(R.id.group_search);
        TextView searchTextView = groupSearchLayout.findViewById(R.id.left_text);
        // Passing the current typeface keeps its family and adds only bold.
        searchTextView.setTypeface(searchTextView.getTypeface(), Typeface.BOLD);


        pushSwitch = activity.findViewById(R.id.switch_push);
        // The switches use click listeners rather than checked-change listeners, so redrawing them
        // with setChecked in the refresh methods never sends a request.
        pushSwitch.setOnClickListener(this);

        collectLayout = activity.findViewById(R.id.enable_collect);
        collectSwitch = activity
                .findViewById(R.id.switch_collect);
        collectSwitch.setOnClickListener(this);

        concernLayout = activity.findViewById(R.id.ll_set_concern);
        concernSwitch = activity.findViewById(R.id.switch_set_concern);
        concernSwitch.setOnClickListener(this);


        topLabel = activity.findViewById(R.id.tv_top);
        topSwitch = activity.findViewById(R.id.switch_top);
        topSwitch.setOnClickListener(this);

        adminSettingLayout = activity
                .findViewById(R.id.group_admin_setting);
        adminSettingLayout.setOnClickListener(this);

        newMemberHistoryLayout = activity.findViewById(R.id.group_new_view_history);
        newMemberHistoryTipsView = activity.findViewById(R.id.tv_group_new_member_view_history_tips);

        classifyItem.setOnClickListener(this);
        nicknameItem.setOnClickListener(this);

        CommonListItem delGroupRecord = activity.findViewById(R.id.delGroupRecord);
        // The arrow keeps its space, so the row layout stays aligned with the others.
        delGroupRecord.getSingleHolder().setArrowVisibility(View.INVISIBLE);
        delGroupRecord.setOnClickListener(this);

        logoutLayout = activity.findViewById(R.id.logoutGroup);
        logoutLayout.setOnClickListener(this);

        announcementLayout = activity.findViewById(R.id.ll_group_announcement);
        announcementTitleBar = announcementLayout.findViewById(R.id.announ_title_bar);
        latestAnnouncementView = announcementLayout.findViewById(R.id.latest_announ_view);
        announcementTitleView = announcementLayout.findViewById(R.id.announ_title);
        announcementContentView = announcementLayout.findViewById(R.id.announ_content);
        announcementEmptyView = announcementLayout.findViewById(R.id.announ_empty);
        announcementTitleBar.setOnClickListener(this);
        latestAnnouncementView.setOnClickListener(this);

        activity.findViewById(R.id.ll_group_robot).setOnClickListener(this);

        groupNameArrow = activity.findViewById(R.id.iv_group_name_arrow);
        groupAvatarArrow = activity.findViewById(R.id.iv_group_avatar_arrow);
        groupAvatarImage = activity.findViewById(R.id.iv_group_avatar);
        TextView tvGroupAvatarLabel = activity.findViewById(R.id.tv_group_avatar);
        // Pixels, because getDimensionPixelSize already returns pixels.
        tvGroupAvatarLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimensionPixelSize(R.dimen.common_font_fs3));
        groupAvatarLayout = activity.findViewById(R.id.ll_group_avatar);
        groupAvatarLayout.setOnClickListener(this);


        complaintLayout = activity.findViewById(R.id.makeComplaint);
        complaintLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_group_name:
                // In a one-to-one chat, tapping the name opens the other person's profile. Fake
                // chats use groupId; real ones need exactly one participant, and otherwise nothing
                // opens. The return keeps name editing below from applying to single chats.
                if (isSingleChat()) {
                    if (presenter.getGroup().isFake) {
                        openPersonDetail(presenter.getGroup().groupId);
                    } else {
                        if (presenter.getGroup().paticipantIds != null && presenter.getGroup().paticipantIds.size() == 1) {
                            openPersonDetail(presenter.getGroup().paticipantIds.get(0));
                        }
                    }
                    return;
                }
                // In other chats the name opens the editor only when editing is allowed; otherwise
                // the case breaks with no action.
                if (canEditGroupName()) {
                    presenter.editGroupName();
                    return;
                }
                break;
            case R.id.ll_group_avatar:
                // Avatar editing shares the name-editing permission; a missing presenter or group
                // also stops here.
                if (presenter == null || presenter.getGroup() == null || !presenter.getGroup().isCanEditGroupName()) {
                    return;
                }
                // A custom avatar adds a restore option to the picker. Its action sends an empty
                // header id to the server and then applies whatever headerUrl comes back.
                if (Group.isCustomAvatar(presenter.getGroup().headerUrl)) {
                    avatarPicker.showPicker(activity.getString(R.string.restore_default_group_avatar), () -> {
                        String groupId = presenter.getGroup().groupId;
                        // The loading dialog opens before the request, and each callback dismisses
                        // it.
                        LoadingDialogManager.getInstance().show(activity, null, true, true);
                        NetManager.getInstance().sendRequest(new UpdateGroupHeaderRequest(groupId, "",
                            new Response.ResponseCallback<JSONObject>() {
                                @Override
                                protected void onError(NetworkException error) {
                                    LoadingDialogManager.getInstance().dismiss();
                                    Toast.makeText(activity, error.getErrorMessage(), Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                protected void onSuccess(JSONObject json) {
                                    LoadingDialogManager.getInstance().dismiss();
                                    // Only a non-empty headerUrl replaces the stored value, and
                                    // refreshHeader then reloads the image; a null body or an
                                    // empty value leaves the current avatar as it is.
                                    if (json != null) {
                                        String avatarId = json.optString("headerUrl", "");
                                        if (!TextUtils.isEmpty(avatarId)) {
                                            presenter.getGroup().headerUrl = avatarId;
                                            refreshHeader();
                                        }
                                    }
                                }
                            }));
                    });
                } else {
                    avatarPicker.showPicker(null, null);
                }
                // The listener is set again on each tap, replacing the one before it. It handles a
                // newly picked file, whichever picker variant was shown.
                avatarPicker.setPickedListener(new AvatarPicker.PickedFileListener() {
                    @Override
                    public void onPicked(File picked) {
                        // The picked file is previewed right away, center-cropped and circled,
                        // before any upload; the group model changes only when the server answers.
                        com.bumptech.glide.Glide.with(activity)
                                .load(picked)
                                .bitmapTransform(new CenterCrop(activity), new CropCircleTransformation(activity))
                                .into(groupAvatarImage);

                        String path = picked.getAbsolutePath();
                        // The compressed copy's path replaces path, so the upload sends that copy
                        // while picked still names the original file.
                        path = BitmapUtil.compressImage(path, 300);
                        String outPutPath = AppConfig.getUploadPath("gavatar");
                        SendShareLocalFileRequest request = new SendShareLocalFileRequest(
                            new Response.ResponseCallback<List<KdFileInfo>>() {
                                @Override
                                protected void onSuccess(List<KdFileInfo> result) {
                                    // Continues only when the first returned file info has a
                                    // non-empty file id; any later entries are ignored.
                                    if (result != null && result.size() > 0 && !TextUtils.isEmpty(result.get(0).getFileId())) {
                                        try {
                                            // The original picked file is moved into the internal
                                            // image directory under a random UUID name. An
                                            // exception there is printed and does not stop the
                                            // header update that follows.
                                            File file = new File(FilePathUtils.getInternalImagePath(), UUID.randomUUID().toString());
                                            picked.renameTo(file);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        String groupId = presenter.getGroup().groupId;
                                        String fileId = result.get(0).getFileId();
                                        // A second request links the uploaded file id to the
                                        // group. Its success only stores the new headerUrl; the
                                        // view keeps the preview loaded from the picked file.
                                        NetManager.getInstance().sendRequest(new UpdateGroupHeaderRequest(groupId, fileId,
                                            new Response.ResponseCallback<JSONObject>() {
                                                @Override
                                                protected void onSuccess(JSONObject json) {
                                                    String avatarId = json.optString("headerUrl", "");
                                                    if (!TextUtils.isEmpty(avatarId)) {
                                                        presenter.getGroup().headerUrl = avatarId;
                                                    }
                                                }

                                                @Override
                                                protected void onError(NetworkException error) {
                                                    Toast.makeText(activity, error.getErrorMessage(), Toast.LENGTH_SHORT).show();
                                                }
                                            }));
                                    }
                                }

                                @Override
                                protected void onError(NetworkException error) {
                                    Toast.makeText(activity, error.getErrorMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }, outPutPath
                        );
                        // One file goes up, tagged with the same business type string used for the
                        // upload path.
                        request.setFilePaths(Collections.singletonList(path));
                        request.setBizType("gavatar");
                        NetManager.getInstance().sendRequest(request);
                    }
                });
                break;
            case R.id.ll_groupQRcode:
                presenter.openQrCode();
                break;
            case R.id.group_classify:
                presenter.openClassify(activity, presenter.getClassify());
                break;
            case R.id.group_nickname:
                presenter.openNickname();
                break;
            case R.id.delGroupRecord:
                presenter.clearRecord();
                break;
            case R.id.logoutGroup:
                presenter.logoutGroup();
                break;
            case R.id.announ_title_bar:
                presenter.openAnnouncement(116);
                break;
            case R.id.latest_announ_view:
                if (latestAnnouncement != null) {
                    Intent launcherIntent = new Intent(activity, AnnouncementDetailActivity.class);
                    launcherIntent.putExtra("announcement_detail", latestAnnouncement);
                    AnnouncementParams announcementParams = new AnnouncementParams();
                    // With no group loaded, the manager flag falls back to false and the group id
                    // to an empty string.
                    announcementParams.setGroupManager(presenter.getGroup() != null && presenter.getGroup().isGroupManagerIsMe());
                    announcementParams.setGroupId(presenter.getGroup() != null ? presenter.getGroup().groupId : "");
                    announcementParams.setAnnouncementId(latestAnnouncement.getId());
                    launcherIntent.putExtra(AnnouncementParams.class.getName(), announcementParams);
                    // The detail screen is started for a result, so the activity's
                    // onActivityResult receives what comes back.
                    activity.startActivityForResult(launcherIntent, 117);
                }
                break;
            case R.id.ll_group_robot:
                // Uses the same condition as the arrow in updateRobotCount: someone has created a
                // robot, or the user is the manager who can create one.
                if (robotCount > 0 || presenter.getGroup().isGroupManagerIsMe()) {
                    // Builds the query from the raw group id, the encoded group name and the
                    // manager flag as true or false, then a "#/" fragment. For example, group g1
                    // with a manager gives robot.html?groupId=g1&groupName=<encoded
                    // name>&groupAdmin=true#/.
                    String params = "?groupId=" + presenter.getGroup().groupId +
                            "&groupName=" + DynamicParamEncoder.encode(presenter.getGroup().groupName) +
                            "&groupAdmin=" + presenter.getGroup().isGroupManagerIsMe() +
                            "#/";
                    String url = "miniapp://imbu/group/robot.html" + params;
                    MiniAppRouter.startMiniAppFromBuilder(activity,
                            new MiniAppParams.Builder()
                                    .setAppId("imbu")
                                    .setUrl(url)
                                    .setAnimationType("2")
                    );
                }
                break;
            case R.id.switch_collect:
                // The switch has already toggled by the time onClick runs, so negating it gives
                // the collected value as it was before the tap.
                presenter.switchSetting(!collectSwitch.isChecked(), "favorite");
                break;
            case R.id.switch_push:
                Logger.log("chatsetting", "pro: *SettingLayoutViewGroup* onClick switch_push");
                // No negation here because the push switch is inverted: after the tap its checked
                // state equals the enabled flag as it was before the tap, in line with the other
                // two switches.
                presenter.switchSetting(pushSwitch.isChecked(), "push");
                break;
            case R.id.switch_top:
                presenter.switchSetting(!topSwitch.isChecked(), "top");
                break;
            case R.id.switch_set_concern:
                final Group group = presenter.getGroup();
                if (group != null && group.groupType == 1
                        && !group.isExtGroup()) {
                    final String targetId = resolveTargetId(group);
                    if (!TextUtils.isEmpty(targetId)) {
                        // checked is the state after the tap: checked means add attention and
                        // unchecked means remove. The switch stays disabled until
                        // AttentionCallback answers.
                        boolean checked = concernSwitch.isChecked();
                        concernSwitch.setEnabled(false);
                        if (checked) {
                            ConcernManager.addConcern(targetId, new AttentionCallback(concernSwitch, true));
                        } else {
                            ConcernManager.removeConcern(targetId, new AttentionCallback(concernSwitch, false));
                        }
                    }
                }
                break;
            case R.id.group_admin_setting:
                presenter.openAdminSetting();
                break;
            case R.id.makeComplaint:
                // Looks up the profile of a fixed account id. The full profile opens when a person
                // comes back, and the simple page for that id opens otherwise.
                new PersonDetailFetcher().fetchPersonDetail("XT-10000", new PersonDetailFetcher.Callback2() {
                    @Override
                    public void onResult(PersonDetail person) {
                        if (person != null) {
                            ActivityIntentTools.openUserInfoDefault(activity, person);//详情页
                        } else {
                            ActivityIntentTools.openUserInfoSimple(activity, "XT-10000");//简要页
                        }
                    }
                });
                break;
        }
    }

    public void onClearRecordResult(boolean isSuccess, boolean clearServerRecord) {
        if (isSuccess) {
            ToastUtils.show(activity, R.string.ext_509);
            // The record is reset with null only when the clear also covered the server side; a
            // local clear just shows the toast.
            if (clearServerRecord) {
                presenter.resetRecord(null);
            }
        } else {
            ToastUtils.show(activity, R.string.toast_66);
        }
    }

    /**
     * refreshTitle and refreshHeader run without the finishing check; each of the others checks on
     * its own. Every step reads presenter.getGroup() again rather than sharing one reference.
     */
    public void refreshAll() {
        refreshTitle();
        refreshHeader();
        refreshQrCodeVisibility();
        refreshClassify();
        refreshNickname();
        refreshCollect();
        refreshConcernSwitch();
        refreshAdminVisibility();
        refreshTopItem();
        refreshPushSwitch();
        refreshConcernVisibility();
        refreshAnnouncement();
        refreshRobotEntry();
        refreshHistoryVisibility();
        refreshComplaintVisibility();
    }

    protected void refreshAnnouncement() {
        if (isActivityFinishing()) {
            return;
        }
        View titleLayout = activity.findViewById(R.id.chatsetting_header_multi);
        boolean displayAnnouncementView = presenter.getGroup() != null && presenter.getGroup().groupType == Group.TYPE_MULTI;
        if (displayAnnouncementView) {
            titleLayout.setVisibility(View.VISIBLE);
            announcementLayout.setVisibility(View.VISIBLE);
            // The placeholder is set before the async load, so the row shows the empty text until
            // the cache answers, and keeps it if nothing usable is cached.
            announcementTitleView.setVisibility(View.GONE);
            announcementContentView.setVisibility(View.GONE);
            announcementEmptyView.setVisibility(View.VISIBLE);
            announcementEmptyView.setText(R.string.no_announcement);

            // load the cached announcement in the background, show it on the main thread
            Observable.create(new ObservableOnSubscribe<ChatBannerBean>() {
                @Override
                public void subscribe(ObservableEmitter<ChatBannerBean> emitter) throws Exception {
                    // The cache is read on an io thread. With no cached bean the source completes
                    // without onNext, so the consumer never runs and the placeholder stays.
                    ChatBannerBean bean = ChatTopCacheItem.getAnnouncement(presenter.getGroup().groupId);
                    if (bean != null) {
                        emitter.onNext(bean);
                    }
                    emitter.onComplete();
                }
            })
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<ChatBannerBean>() {
                @Override
                public void accept(ChatBannerBean bean) throws Exception {
                    // A deleted announcement also leaves the placeholder. Otherwise parseParam
                    // runs before the title, content and source id are read.
                    if (!bean.isDeleted()) {
                        bean.parseParam();
                        announcementTitleView.setVisibility(View.VISIBLE);
                        announcementContentView.setVisibility(View.VISIBLE);
                        announcementEmptyView.setVisibility(View.GONE);
                        announcementTitleView.setText(bean.getTitle());
                        announcementContentView.setText(bean.getContent());
                        // Built from the source id, title and content so a tap on the view can
                        // open the detail screen.
                        latestAnnouncement = new AnnouncementEntity(bean.getSourceId(), bean.getTitle(), bean.getContent());
                    }
                }
            });
        } else {
            announcementLayout.setVisibility(View.GONE);
            titleLayout.setVisibility(View.GONE);
        }
    }

    public void refreshTitle() {
        if (presenter == null || presenter.getGroup() == null) {
            return;
        }
        groupNameView.setText(presenter.getGroup().groupName);
        groupNameArrow.setVisibility(presenter.getGroup().isCanEditGroupName() ? View.VISIBLE : View.GONE);
        // Link-space and business groups get the same badge text and background.
        if (presenter.getGroup().isLinkSpaceGroup()) {
            groupIconView.setVisibility(View.VISIBLE);
            groupIconView.setText(R.string.ext_588_2);
            groupIconView.setBackgroundResource(R.drawable.bg_linkspace_group_icon);
        } else if (presenter.getGroup().isBusinessGroup()) {
            groupIconView.setVisibility(View.VISIBLE);
            groupIconView.setText(R.string.ext_588_2);
            groupIconView.setBackgroundResource(R.drawable.bg_linkspace_group_icon);
        } else if (presenter.getGroup().isExtGroup()) {
            // An external group only makes the badge visible and keeps whatever text and
            // background the view already has.
            groupIconView.setVisibility(View.VISIBLE);
        } else {
            groupIconView.setVisibility(View.GONE);
        }
        groupNameLayout.setVisibility(presenter.getGroup().groupType == Group.TYPE_MULTI ? View.VISIBLE : View.GONE);
    }

    void refreshRobotEntry() {
        if (isActivityFinishing()) {
            return;
        }
        // The count on hand is drawn first, which is blank on the first load because robotCount is
        // -1. A fresh count is then requested, and on success it is stored and drawn into the
        // captured views; an error leaves the display unchanged.
        if (presenter.getGroup().groupType == Group.TYPE_MULTI) {
            activity.findViewById(R.id.ll_group_robot).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.tv_group_robot_usage_tip).setVisibility(View.VISIBLE);
            TextView robotNum = activity.findViewById(R.id.tv_group_robot_num);
            View robotArrow = activity.findViewById(R.id.iv_group_robot_arrow);
            updateRobotCount(robotNum, robotArrow);
            NetManager.getInstance().sendRequest(new CountAllGroupRobotRequest(
                presenter.getGroup().groupId,
                new Response.ResponseCallback<Integer>() {
                    @Override
                    protected void onSuccess(Integer result) {
                        robotCount = result;
                        updateRobotCount(robotNum, robotArrow);
                    }

                    @Override
                    protected void onError(NetworkException error) {

                    }
                }
            ));
        } else {
            activity.findViewById(R.id.ll_group_robot).setVisibility(View.GONE);
            activity.findViewById(R.id.tv_group_robot_usage_tip).setVisibility(View.GONE);
        }
    }

    /**
     * At both call sites the parameter receives a person id: the groupId of a fake single chat or
     * the only participant id.
     */
    private void openPersonDetail(String groupId) {
        ActivityIntentTools.openUserInfoById(activity, groupId);
    }

    private boolean canEditGroupName() {
        return presenter.getGroup() != null && presenter.getGroup().isCanEditGroupName();
    }

    private boolean isActivityFinishing() {
        // A null activity counts as not finishing, so the refresh methods go ahead.
        return activity != null && activity.isFinishing();
    }

    private boolean isSingleChat() {
        // A groupType of 1 is the one-to-one case, the same test that resolveTargetId and the
        // concern logic use.
        return presenter.getGroup() != null && presenter.getGroup().groupType == 1;
    }

    public void setClassifyName(String name) {
        // Sets the text directly without reading presenter.getClassify and without changing the
        // item's visibility.
        classifyItem.getSingleHolder().setRightText(name);
    }

    public void showInvalidGroupId() {
        ToastUtils.show(activity, R.string.group_id_is_null);
    }
}

/*
 * Shows the privacy settings for external contacts and keeps three switches in step with local
 * preferences and the server. On create it reads the stored values into the switches, then forces
 * the add-external-friend switch off and disabled, hides the verify row, and sends canAdd=false
 * with needVerify=true to the server. The group-agree switch is mirrored in the user pref
 * "extGroupNeedAgree". loadRemoteStatus pulls the server value and saveGroupAgree pushes changes,
 * and comparing against the pref stops each side from echoing the other.
 */
package com.galvonex.contact.extfriends;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import logging.Logger;

import app.team.settings.PrefsManager;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.UrlUtils;
import com.yhej.yzj.R;
import com.galvonex.meeting.common.request.ObjectJsonRequest;
import com.galvonex.meeting.common.request.RequestCallback;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.SetUserExtProfileRequest;
import com.galvonex.ui.common.CommonListItem;

import db.ToastUtils;

/**
 * 外部联系人好友的添加权限设置
 */
public class AddExtFriendPermissonActivity extends SwipeBackActivity implements
        View.OnClickListener {

    private static final String TAG = AddExtFriendPermissonActivity.class
            .getSimpleName();
    CommonListItem permissionItem;
    TextView warningText;
    CommonListItem sendVerifyItem;
    private CommonListItem groupAgreeItem;

    /**
     * Copies stored preferences into the switches; the verify row is shown only while the
     * add-permission pref is true. It runs before bindListeners, so these setSwitchChecked calls
     * trigger no save.
     */
    private void initViews() {
        groupAgreeItem = findViewById(R.ViewIds.act_privacy_setting_group_agree);
        permissionItem = findViewById(R.ViewIds.layout_add_extfriend_permission);
        warningText = findViewById(R.ViewIds.tv_contact_add_extfriend_warning);
        sendVerifyItem = findViewById(R.ViewIds.layout_add_extfriend_send_verify);
        sendVerifyItem.getSingleHolder().setSwitchChecked(UserPrefs.getAddExtPersonNeedSendVerify());

        permissionItem.getSingleHolder().setSwitchChecked(UserPrefs.getUserExtProfile());
        if (UserPrefs.getUserExtProfile()) {
            sendVerifyItem.setVisibility(View.VISIBLE);
        } else {
            sendVerifyItem.setVisibility(View.GONE);
        }

        // Group-agree reads as true when the pref has never been written (see readGroupAgree).
        groupAgreeItem.getSingleHolder().setSwitchChecked(readGroupAgree());
    }

    /**
     * A row click only flips its switch (see onClick); the switch listeners are what send changes
     * to the server.
     */
    private void bindListeners() {
        permissionItem.getSingleHolder().setOnItemClickListener(this);
        permissionItem.getSingleHolder().setOnSwitchCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         final boolean isChecked) {
                if (isChecked) {
                    sendVerifyItem.setVisibility(View.VISIBLE);
                } else {
                    sendVerifyItem.setVisibility(View.GONE);
                }
                // Sends the new permission together with the stored verify flag, not the verify
                // switch's shown state; saveExtProfile stores only canAdd, so no code here writes
                // the verify flag to UserPrefs.
                saveExtProfile(isChecked, UserPrefs.getAddExtPersonNeedSendVerify());
            }
        });

        sendVerifyItem.getSingleHolder().setOnItemClickListener(this);
        sendVerifyItem.getSingleHolder().setOnSwitchCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Pairs the new verify value with the stored permission pref, which onCreate's
                // forced save sets to false once the server accepts it.
                saveExtProfile(UserPrefs.getUserExtProfile(), isChecked);
            }
        });

        groupAgreeItem.getSingleHolder().setOnSwitchCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Logger.e(TAG, "onCheckedChanged: " + isChecked);
                saveGroupAgree(isChecked);
            }
        });
    }

    /**
     * Fetches the server's extGroupNeedAgree value and adopts it only when it differs from the
     * pref.
     */
    private void loadRemoteStatus() {
        final ObjectJsonRequest<UserStatusModel> categoryRequest = ObjectJsonRequest.newRequest(
                UrlUtils.buildUrl("xuntong/ecLite/convers/user/getStatus.action"),
                new RequestCallback<UserStatusModel>(true) {

                    @Override
                    protected void onSuccess(UserStatusModel userStatusModel) {
                        super.onSuccess(userStatusModel);
                        if (!isAgreeUnchanged(userStatusModel.isExtGroupNeedAgree())) {
                            // The pref is written before the switch is set. The switch change
                            // fires the listener, which calls saveGroupAgree, and that call now
                            // finds the value unchanged and returns without a request. Example:
                            // pref true, server false → pref becomes false, switch set false,
                            // saveGroupAgree(false) sees false == false and stops.
                            PrefsManager.sharedUserPrefs().putBoolean("extGroupNeedAgree", userStatusModel.isExtGroupNeedAgree());
                            groupAgreeItem.getSingleHolder().setSwitchChecked(userStatusModel.isExtGroupNeedAgree());
                        }

                    }

                }, UserStatusModel.class);

        categoryRequest.addPostJsonParam("name", "extGroupNeedAgree").send();
    }

    /**
     * Posts both add-permission flags in one request. canAdd is written to UserPrefs only on
     * success; on failure a toast shows the error and the switches keep the state they were set
     * to.
     */
    private void saveExtProfile(final boolean canAdd,final boolean needSendVerify) {
        SetUserExtProfileRequest request = new SetUserExtProfileRequest(
                new Response.ResponseCallback<Void>() {
                    @Override
                    protected void onFail(NetworkException e) {
                        ToastUtils.show(AddExtFriendPermissonActivity.this, e.getErrorMessage());
                    }

                    @Override
                    protected void onSuccess(Void objectResult) {
                        UserPrefs.setUserExtProfile(canAdd);
                    }
                });
        request.setCanAdd(canAdd);
        request.setNeedVerify(needSendVerify);
        NetManager.getInstance().sendRequest(request);
    }

    /**
     * Skips the request when agree already matches the pref; this is what stops the switch resets
     * from loadRemoteStatus and onFail from sending requests.
     */
    private void saveGroupAgree(final boolean agree) {
        if (isAgreeUnchanged(agree)) {
            return;
        }

        final ObjectJsonRequest<UserStatusModel> categoryRequest = ObjectJsonRequest.newRequest(
                UrlUtils.buildUrl("xuntong/ecLite/convers/user/setStatus.action"),
                new RequestCallback<UserStatusModel>(false) {

                    @Override
                    protected void onFail(NetworkException networkException) {
                        super.onFail(networkException);
                        // Reverts the switch to the stored value, which fires the listener again,
                        // but saveGroupAgree then sees no change and returns. Example: pref true,
                        // user turns it off, request fails → switch set back to true, and
                        // saveGroupAgree(true) returns at once.
                        groupAgreeItem.getSingleHolder().setSwitchChecked(readGroupAgree());
                    }

                    @Override
                    protected void onSuccess(UserStatusModel userStatusModel) {
                        super.onSuccess(userStatusModel);
                        // The pref is updated only after the server confirms, so it tracks values
                        // the server accepted or reported rather than unconfirmed taps.
                        PrefsManager.sharedUserPrefs().putBoolean("extGroupNeedAgree", agree);
                    }
                }, UserStatusModel.class);

        // The boolean is sent as the string "true" or "false".
        categoryRequest.addPostJsonParam("name", "extGroupNeedAgree").addPostJsonParam("value", String.valueOf(agree)).send();
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setTopTitle(getString(R.string.feature_setting_layout_newmsg_left_privicy));
    }

    /**
     * Row clicks flip the switch relative to the stored pref, not the switch's shown state; the
     * switch listener then does the saving.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.ViewIds.layout_add_extfriend_permission:
                boolean extProfile = UserPrefs.getUserExtProfile();
                permissionItem.getSingleHolder().setSwitchChecked(!extProfile);
                break;
            case R.ViewIds.layout_add_extfriend_send_verify:
                boolean needSendVerify = UserPrefs.getAddExtPersonNeedSendVerify();
                sendVerifyItem.getSingleHolder().setSwitchChecked(!needSendVerify);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_privacy_setting);
        initTitleBar(this);
        initViews();

        // 关闭并锁定添加外部好友开关
        permissionItem.getSingleHolder().setSwitchChecked(false);
        sendVerifyItem.setVisibility(View.GONE);
        // Listeners are bound only after the forced-off state is applied, so that
        // setSwitchChecked(false) triggers no save of its own; the explicit saveExtProfile below
        // sends it instead.
        bindListeners();
        permissionItem.getSingleHolder().setSwitchEnabled(false);
        permissionItem.setOnClickListener(null);

        // Sends canAdd=false and needVerify=true on every onCreate; on success the add-permission
        // flag in UserPrefs becomes false.
        saveExtProfile(false, true);

        loadRemoteStatus();
    }

    /**
     * True when agree equals the stored pref, which reads as true if never written.
     */
    private boolean isAgreeUnchanged(boolean agree) {
        return readGroupAgree() == agree;
    }

    private boolean readGroupAgree() {
        return PrefsManager.sharedUserPrefs().getBooleanOrDefault("extGroupNeedAgree", true);
    }
}

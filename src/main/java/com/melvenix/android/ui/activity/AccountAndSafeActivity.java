/*
 * Account and security settings screen. It shows the bound phone, email and bindWechatItem state,
 * and routes taps to password change, phone binding, device management, the login and operation
 * log pages, or account deletion. onCreate finds the items and fills their right-hand texts from
 * UserPrefs. It then registers this activity as their click handler and turns on dividers. The
 * phone-binding screens report back through onActivityResult, which updates the shown number.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.SwipeBackActivity;
import com.yhej.yzj.R;
import com.galvonex.account.login.activity.ModifyPwdActivity;
import com.galvonex.account.logout.AccountDeleteActivity;
import com.galvonex.account.safe.ManageDevicesActivity;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.web.ui.LightAppUIHelper;

import db.ActivityIntentTools;
import db.HighlightUtils;
import db.ResourceUtils;
import db.StringUtils;
import app.team.settings.TeamPrefs;

public class AccountAndSafeActivity extends SwipeBackActivity implements View.OnClickListener {
    private CommonListItem bindEmailItem;
    private CommonListItem bindPhoneItem;
    private CommonListItem bindWechatItem;
    private CommonListItem setPwdItem;

    private CommonListItem accountSafeItem;
    private CommonListItem loginLogItem;
    private CommonListItem operationLogItem;
    private String modifyPwdUrl;

    private CommonListItem destroyAccountItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_accountandsafe);
        initTitleBar(this);
        initItems();
        bindItemClickListeners();
        // Must run after initItems has hidden the unbound email and bindWechatItem rows, because
        // the divider pass depends on visibility.
        updateItemVisibility();
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setRightBtnStatus(View.INVISIBLE);
        titleBar.setTopTitle(R.string.ext_53);
    }

    /**
     * Non-item children mark group boundaries. In each group, every item except the first visible
     * one gets its divider turned on, hidden items before it included. For [header, A gone, B, C],
     * A and C get dividers and B does not. Dividers are only turned on, never off.
     */
    private void updateItemVisibility() {
        ViewGroup items = (ViewGroup) findViewById(R.id.accountandsafe_itemgroup);
        if (items == null) {
            return;
        }

        // 每组中第一个可见项之后的项都显示分隔线
        boolean groupStart = true;
        for (int i = 0; i < items.getChildCount(); i++) {
            View child = items.getChildAt(i);
            if (child instanceof CommonListItem) {
                if (groupStart && child.getVisibility() == View.VISIBLE) {
                    groupStart = false;
                } else {
                    CommonListItem item = (CommonListItem) child;
                    // Items without a single holder are left alone.
                    if (item.getSingleHolder() != null) {
                        item.getSingleHolder().setDividerVisible(true);
                    }
                }
            } else {
                groupStart = true;
            }
        }
    }

    private void bindItemClickListeners() {
        // The same empty check in startMobileBind picks which binding screen opens.
        String bindedPhone = UserPrefs.getBindPhone();
        if (HighlightUtils.isEmpty(bindedPhone)) {
            bindPhoneItem.getSingleHolder().setRightTextRes(
                    R.string.account_and_safe_unbounded);
        } else {
            bindPhoneItem.getSingleHolder().setRightText(bindedPhone);
        }

        bindPhoneItem.setOnClickListener(this);
        setPwdItem.setOnClickListener(this);
        accountSafeItem.setOnClickListener(this);
        loginLogItem.setOnClickListener(this);
        operationLogItem.setOnClickListener(this);
        destroyAccountItem.setOnClickListener(this);
    }

    private void initItems() {
        bindEmailItem = (CommonListItem) findViewById(R.id.rl_accountandsafe_bindemail);
        bindPhoneItem = (CommonListItem) findViewById(R.id.rl_setting_bindphone);
        setPwdItem = (CommonListItem) findViewById(R.id.rl_set_pwd);
        bindWechatItem = (CommonListItem) findViewById(R.id.rl_setting_bindwechat);
        accountSafeItem = (CommonListItem) findViewById(R.id.layout_account_safe);
        loginLogItem = (CommonListItem) findViewById(R.id.layout_login_log);
        operationLogItem = (CommonListItem) findViewById(R.id.layout_operation_log);

        destroyAccountItem = (CommonListItem) findViewById(R.id.rl_setting_destroy_account);

        // When not bound, the row is hidden entirely instead of showing a label.
        if (UserPrefs.isBindedWechat()) {
            bindWechatItem.getSingleHolder().setRightTextRes(
                    R.string.account_and_safe_binded);
        } else {
            bindWechatItem.setVisibility(View.GONE);
        }

        // An empty bound email hides the row; otherwise its right text shows the address.
        if (StringUtils.isEmpty(UserPrefs
                .getBindEmail())) {
            bindEmailItem.setVisibility(View.GONE);
            bindEmailItem.getSingleHolder().setRightTextVisibility(View.GONE);
        } else {
            bindEmailItem.getSingleHolder().setRightText(
                    UserPrefs
                            .getBindEmail());
        }
    }

    /**
     * Static so any activity can start the flow. With no bound phone it opens the input screen
     * with MobileBindFromWhere 0; otherwise it opens the replace screen with the current number.
     * Both use request code 108, which only this activity's onActivityResult handles.
     */
    public static void startMobileBind(Activity caller) {
        String bindedPhone = UserPrefs.getBindPhone();
        if (HighlightUtils.isEmpty(bindedPhone)) {
            Intent intent = new Intent(caller,
                    MobileBindInputActivity.class);
            intent.putExtra("MobileBindFromWhere", 0);
            caller.startActivityForResult(intent, 108);
        } else {
            Intent intent = new Intent(caller,
                    MobileBindReplacePhoneActivity.class);
            intent.putExtra("MobileBindPhoneNumber", bindedPhone);
            caller.startActivityForResult(intent, 108);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for code 108 with data updates the row; getStringExtra yields null
        // when MobileBindPhoneNumber is absent, and that null is passed on as is.
        if (108 == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                if (data != null) {
                    String phoneNumber = data.getStringExtra("MobileBindPhoneNumber");
                    bindPhoneItem.getSingleHolder().setRightText(phoneNumber);
                }
            }
        }
        // Always forwarded to super, including for code 108.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_set_pwd:
                // Empty includes null, in which case the native password screen opens instead of a
                // light app page.
                if (!TextUtils.isEmpty(modifyPwdUrl)) {
                    LightAppUIHelper.goToApp(this, modifyPwdUrl);
                } else {
                    ActivityIntentTools.startActivityOrNewTask(this, ModifyPwdActivity.class);
                }
                break;
            case R.id.rl_setting_bindphone:
                AccountAndSafeActivity.startMobileBind(AccountAndSafeActivity.this);
                break;
            case R.id.layout_account_safe:
                ActivityIntentTools.startActivityOrNewTask(this, ManageDevicesActivity.class);
                break;
            case R.id.layout_login_log:
                // Both log rows open the same app id with different in-page paths; the login log
                // adds the loginLog route.
                LightAppUIHelper.goToApp(this, "101091014", ResourceUtils.getString(R.string.act_accountandsafe_login_log), "/accountSecurity.html#/loginLog");
                break;
            case R.id.layout_operation_log:
                LightAppUIHelper.goToApp(this, "101091014", ResourceUtils.getString(R.string.act_accountandsafe_operation_log), "/accountSecurity.html");
                break;
            case R.id.rl_setting_destroy_account:
                // Either flag opens the self-service deletion screen, and the break skips the
                // fallback; otherwise the cancellation screen, which dials customer service,
                // opens.
                if(TeamPrefs.isPerfectCancellation() || UserPrefs.isPersonalSpace()) {
                    ActivityIntentTools.startActivityOrNewTask(this, AccountDeleteActivity.class);
                    break;
                }
                ActivityIntentTools.startActivityOrNewTask(this, AccountCancellationActivity.class);
                break;
            default:
                break;
        }
    }

}

/*
 * Settings screen for the web core. Check boxes toggle stored debug options, and each is preset
 * from its stored value before its listener is attached. A radio group stores the core choice
 * (auto, X5 or system) and offers an install dialog when X5 is chosen but cannot load. A status
 * line, refreshed on every resume, shows the X5 versions or a marked "not available" text whose
 * tail opens the debug site. The dialog, the link text and that tail all lead to openDebugSite.
 */
package com.galvonex.web.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.tencent.smtt.sdk.QbSdk;
import com.yhej.yzj.R;
import com.galvonex.portal.console.PortalConsoleUIHelper;
import com.galvonex.ui.dialog.MeetingDialogFragment;

import af.OnSpanClickListener;
import db.ResourceUtils;
import db.ToastUtils;
import app.team.settings.TeamPrefs;
import app.hybrid.WebCoreManager;
import ze.SpanBuilder;

public class WebSettingActivity extends SwipeBackActivity {
    private TextView coreStatusView;

    /**
     * Opens the debug site in a light-app page and shows an install toast right away, without
     * waiting for the page.
     */
    private void openDebugSite() {
        LightAppUIHelper.goToUrl(this, "http://debugtbs.qq.com");
        ToastUtils.show(R.string.web_core_install_core_toast);
    }

    private void showInstallCoreDialog() {
        // Only the right button has an action: opening the debug site.
        new MeetingDialogFragment.Builder().setTitle(R.string.web_core_install_core_dialog).setOnRightClickListener(new MeetingDialogFragment.Builder.OnRightClickListener() {
            @Override
            public void onRightClick(MeetingDialogFragment fragment) {
                openDebugSite();
            }
        }).create().show(getSupportFragmentManager(), MeetingDialogFragment.TAG);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context,WebSettingActivity.class));
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setTopTitle(R.string.web_core);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_web_setting);
        initTitleBar(this);
        CheckBox showCoreLog = findViewById(R.id.act_web_setting_cb_show_core);
        // Each box is set from storage before its listener is attached, so restoring the state
        // writes nothing back.
        showCoreLog.setChecked(WebCoreManager.getInstance().isShowCore());
        showCoreLog.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                WebCoreManager.getInstance().setShowCore(isChecked);
            }
        });
        CheckBox cbEnableRemoteDebug = findViewById(R.id.act_web_setting_cb_remote_debug);
        cbEnableRemoteDebug.setChecked(TeamPrefs.isOpenWebViewRemoteDebug());
        cbEnableRemoteDebug.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                TeamPrefs.setOpenWebViewRemoteDebug(isChecked);
            }
        });
        CheckBox showCoreConsole = findViewById(R.id.act_web_setting_cb_local_debug);
        showCoreConsole.setChecked(WebCoreManager.getInstance().isShowConsole());
        showCoreConsole.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                WebCoreManager.getInstance().setShowConsole(isChecked);
            }
        });
        CheckBox showCoreWorkbench = findViewById(R.id.act_web_setting_cb_local_debug_workbench);
        showCoreWorkbench.setChecked(WebCoreManager.getInstance().isShowConsoleWorkbench());
        showCoreWorkbench.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                WebCoreManager.getInstance().setShowConsoleWorkbench(isChecked);
            }
        });

        CheckBox showPortalLog = findViewById(R.id.act_web_setting_cb_portal_log);
        // The portal-log box is wired entirely by the portal console helper.
        PortalConsoleUIHelper.INSTANCE.bindSwitch(this, showPortalLog);

        // Filled in by refreshCoreStatus, which first runs from onResume after onCreate.
        coreStatusView = findViewById(R.id.act_web_setting_core_enable);
        ((RadioButton)findViewById(R.id.act_web_setting_core_auto)).setText(WebCoreManager.getInstance().getAutoCoreReason());
        RadioGroup radioGroup = findViewById(R.id.act_web_setting_core_rg);
        // 0: auto, 1: X5, 2: system core
        int type = WebCoreManager.getInstance().getCoreSetting();
        // Runs before the group listener is attached, so restoring the selection neither saves nor
        // shows the dialog; any other stored value leaves no button checked.
        switch (type) {
            case 0:
                ((RadioButton)findViewById(R.id.act_web_setting_core_auto)).setChecked(true);
                break;
            case 1:
                ((RadioButton)findViewById(R.id.act_web_setting_core_x5)).setChecked(true);
                break;
            case 2:
                ((RadioButton)findViewById(R.id.act_web_setting_core_sys)).setChecked(true);
                break;
        }
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.act_web_setting_core_auto) {
                    WebCoreManager.getInstance().setCoreSetting(0);
                } else if (checkedId == R.id.act_web_setting_core_x5) {
                    WebCoreManager.getInstance().setCoreSetting(1);
                    // X5 is saved even when it cannot load; the dialog is extra, not a rollback.
                    if (!QbSdk.canLoadX5(getApplicationContext())) {
                        showInstallCoreDialog();
                    }
                } else if (checkedId == R.id.act_web_setting_core_sys) {
                    WebCoreManager.getInstance().setCoreSetting(2);
                }
            }
        });
        TextView tvLink = (TextView) findViewById(R.id.act_web_core_link);
        // Makes the link text inside the formatted string open the debug site.
        SpanBuilder.create(tvLink,
                ResourceUtils.getFormattedString(R.string.web_core_link, "http://debugtbs.qq.com"))
                .clickText(new OnSpanClickListener() {
                    @Override
                    public void onSpanClick(View v, String clickText) {
                        openDebugSite();
                    }
                }, true, "http://debugtbs.qq.com")
                .build();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here updates the status after returning from the debug site or other screens.
        refreshCoreStatus();
    }

    /**
     * The span offsets count from the end of the text, so the resource string's last six
     * characters must keep their layout. For example, a 20-character text is coloured over offsets
     * 14 to 15 and clickable over 16 to 20.
     */
    private void refreshCoreStatus() {
        if (QbSdk.canLoadX5(getApplicationContext())) {
            coreStatusView.setText(ResourceUtils.getFormattedString
                    (R.string.web_x5_core_enable,
                            ResourceUtils.getFormattedString(R.string.web_x5_enable_y, QbSdk.getTbsSdkVersion(), QbSdk.getTbsVersion(this))));
        } else {
            String text = ResourceUtils.getFormattedResString(R.string.web_x5_core_enable, R.string.web_x5_enable_n_update);
            SpanBuilder.create(coreStatusView, text)
                    .color(R.color.red, text.length() - 6, text.length() - 5)
                    .click(new OnSpanClickListener() {
                        @Override
                        public void onSpanClick(View v, String clickText) {
                            openDebugSite();
                        }
                    }, text.length() - 4, text.length(), true)
                    .build();
        }
    }
}

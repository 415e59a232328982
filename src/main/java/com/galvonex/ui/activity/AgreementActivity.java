/*
 * Shows a user protocol page in a web view and records whether the user agrees. onCreate finds the
 * web view, binds the two buttons, then loads the URL from the "userProtocolInfo" intent extra,
 * closing at once if that extra is absent. Agree shows a loading dialog and sends a
 * SetUserProtocolRequest with the protocol id. On success it stores the agreement in TeamPrefs for
 * the current user and closes; on failure it closes and shows the error. Disagree opens the home
 * activity with an "exit" flag, the back key is ignored, and every close plays a bottom-to-top
 * transition.
 */
package com.galvonex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.yhej.yzj.R;
import com.galvonex.domain.UserProtocolInfo;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.SetUserProtocolRequest;
import com.galvonex.web.view.SampleWebView;

import db.LoadingDialogManager;
import db.ToastUtils;

import user.CurrentUser;

import app.team.settings.TeamPrefs;

/**
 * 协议
 */
public class AgreementActivity extends SwipeBackActivity {
    private SampleWebView webView;
    /**
     * Read from the intent in loadProtocolPage; its protocolId is what the agree button sends.
     */
    private UserProtocolInfo userProtocolInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_agreement_detail);
        initWebView();
        // Handlers are bound before the extra is checked; if it is missing, finish() closes the
        // screen before either button can be used.
        bindActions();
        loadProtocolPage();
    }

    private void loadProtocolPage() {
        userProtocolInfo = (UserProtocolInfo) getIntent().getSerializableExtra("userProtocolInfo");
        if (userProtocolInfo == null) {
            finish();
            return;
        }
        webView.getWebControl().getWebView().loadUrl(userProtocolInfo.protocolUrl);
    }

    private void bindActions() {
        findViewById(R.id.tv_disagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AgreementActivity.this, HomeMainFragmentActivity.class);
                // This handler does not finish the screen itself; it only passes "exit" set to
                // true to the home activity.
                intent.putExtra("exit", true);
                startActivity(intent);
            }
        });
        findViewById(R.id.tv_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadingDialogManager.getInstance().showLoading(AgreementActivity.this, "");
                SetUserProtocolRequest request = new SetUserProtocolRequest(new Response.ResponseCallback<Void>() {
                    @Override
                    protected void onFail(NetworkException networkException) {
                        LoadingDialogManager.getInstance().dismissLoading();
                        AgreementActivity.this.finish();
                        ToastUtils.show(AgreementActivity.this, networkException.getErrorMessage());
                    }

                    @Override
                    protected void onSuccess(Void voidResult) {
                        LoadingDialogManager.getInstance().dismissLoading();
                        // The agreement is recorded against the current user id, and only after
                        // the request succeeds.
                        TeamPrefs.setProtocolAgreed(CurrentUser.getUserId());
                        AgreementActivity.this.finish();
                    }
                });
                request.setProtocolId(userProtocolInfo.protocolId);
                NetManager.getInstance().sendRequest(request);
            }
        });
    }

    /**
     * The empty body swallows the back key, so the screen closes only after agree, or when the
     * extra is missing.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() so this closing animation pair replaces the default
        // transition.
        overridePendingTransition(R.anim.bottom_to_top_in, R.anim.bottom_to_top_out);
    }

    private void initWebView() {
        webView = (SampleWebView) findViewById(R.id.wv_simple_webview);
    }
}

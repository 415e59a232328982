/*
 * Screen where the user types a numeric PIN to connect to a cast receiver. onCreate builds
 * everything in order: it finds the views, wires the clicks and the PIN watcher, then obtains the
 * view model and observes its Wi-Fi state. A tap on connect parses the PIN and checks that Wi-Fi
 * is on. It then goes through connectHelper's permission step, shows a loading dialog and asks the
 * shared NetClient to connect. ConnectCallback is registered with NetClient while the screen
 * lives, and it closes that dialog on success or error.
 */
package com.galvonex.cast.pin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.melvenix.android.ui.V10TipsPopWindow;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.cast.help.CastHelpActivity;
import com.galvonex.cast.home.CastHomeActivity;
import com.galvonex.cast.home.WifiInfo;
import com.galvonex.cast.wifi.AbsCastConnectActivity;
import com.galvonex.hpplay.listener.OnConnectListener;
import com.galvonex.hpplay.listener.SimpleConnectListener;
import com.galvonex.utils.ClickUtils;

import cj.ConnectHelper;
import db.LoadingDialogManager;
import db.ResourceUtils;
import db.ToastUtils;
import di.R;
import di.SearchTipHelper;
import router.RouterUtils;
import fn.NetClient;
import ha.StatusBarUtils;
import ij.KeyboardUtils;
import util.NetworkUtils;
import rh.PermissionHelper;
import rk.AppContext;

/**
 * 投屏pin码输入页面
 */
public class CastPinActivity extends AbsCastConnectActivity {

    private EditText pinInput;
    private TextView connectView;
    private TextView wifiStateView;
    /**
     * One instance for the whole screen, so the same object is added in initPinInput and removed
     * in onDestroy.
     */
    private ConnectCallback connectCallback = new ConnectCallback();
    private ConnectHelper connectHelper = new ConnectHelper();
    private CastPinViewModel viewModel;

    /**
     * Needs findViews to have run first, since the listeners are attached to connectView and
     * wifiStateView.
     */
    private void bindClicks() {
        ClickUtils.setClickListener(connectView, new ClickUtils.ClickAction() {
            @Override
            public void call() {
                try {
                    String pin = pinInput.getText().toString();
                    // Empty text, non-digits or a number beyond int range throw here and land in
                    // the catch as a wrong-code toast. Leading zeros are dropped, so "0123" is
                    // sent as 123.
                    int pinValue = Integer.parseInt(pin);
                    KeyboardUtils.hideKeyboard(CastPinActivity.this);
                    pinInput.clearFocus();
                    connectWithPin(pinValue);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    ToastUtils.show(R.string.cast_pin_error_code);
                }
            }
        });

        // This view is made clickable only in the NO_NAME Wi-Fi state (see observeWifiState), so a
        // tap here re-checks the network after the SSID could not be read.
        ClickUtils.setClickListener(wifiStateView, new ClickUtils.ClickAction() {
            @Override
            public void call() {
                //重新去检测网络状态
                KeyboardUtils.hideKeyboard(CastPinActivity.this);
                viewModel.refresh();
            }
        });

        ClickUtils.setClickListenerById(this, R.id.cast_act_pin_hp, new ClickUtils.ClickAction() {
            @Override
            public void call() {
                Bundle bundle = new Bundle();
                // Opens the projection help page in a web container through the router, passing
                // the URL and the page title in the bundle.
                bundle.putString("webviewUrl", UrlUtils.buildUrl("/meeting-book/projection.html"));
                bundle.putString("titleName", ResourceUtils.getString(R.string.cast_pin_hp_desc));
                RouterUtils.open(AppContext.get(), "cloudhub://web/new", bundle);
            }
        });
    }

    private void initPinInput() {
        pinInput = findViewById(R.id.act_pin_et);
        // Enables the connect button only while the field has text. Clearing the field disables it
        // again.
        pinInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                connectView.setEnabled(!TextUtils.isEmpty(s.toString()));
            }
        });

        // Start listening for connect results. This is undone in onDestroy.
        NetClient.getInstance().addConnectCallback(connectCallback);
    }

    /**
     * 显示搜索tip
     */
    private void showSearchTip() {
        // The flag is set only when the popup is dismissed. If the screen closes while the popup
        // is still up, it can be shown again next time.
        if (SearchTipHelper.isShown()) {
            return;
        }
        // Waits 500 ms before building the popup, then anchors it under the title bar's second
        // right icon (the search icon set in initTitleBar).
        topBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                //显示一次
                V10TipsPopWindow popWindow = new V10TipsPopWindow(CastPinActivity.this, V10TipsPopWindow.ShowType.SHOW_TITLE_ONLY);
                popWindow.setTitle(ResourceUtils.getString(R.string.cast_pin_tip_search));
                popWindow.setKeyLineSide(1);

                popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        SearchTipHelper.markShown();
                    }
                });
                // The -40 y offset pulls the popup 40 pixels up over its anchor.
                popWindow.showAsDropDown(topBar.getRightBtnIconTwo(), 0, -40);
            }
        }, 500);
    }

    private void findViews() {
        connectView = findViewById(R.id.cast_act_pin_connect);
        wifiStateView = findViewById(R.id.cast_act_pin_wifi_state);
    }

    @SuppressLint("MissingPermission")
    private void connectWithPin(final int pin) {
        // With Wi-Fi off, no connect is tried. The toast tells "other error" apart from "no
        // network", depending on whether some other network is up.
        if (!NetworkUtils.isWifiEnabled()) {
            ToastUtils.show(this, NetworkUtils.isNetworkConnected() ? R.string.cast_pin_error_other : R.string.cast_pin_error_notwork);
            return;
        }
        // connectHelper runs its permission step first. Only inside its callback is the loading
        // dialog shown and the NetClient connect started.
        connectHelper.connect(this, new PermissionHelper.PermissionCallback() {
            @Override
            public void onResult(boolean allGranted, boolean hasAskAgain) {
                super.onResult(allGranted, hasAskAgain);
                // The dialog stays up until ConnectCallback dismisses it on success or error.
                LoadingDialogManager.getInstance().show(CastPinActivity.this, null, true, true);
                NetClient.getInstance().connect(CastPinActivity.this, pin, false);
            }
        });
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, CastPinActivity.class);
        // A non-Activity context has no task to start into, so Android requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        StatusBarUtils.setColor(this, R.color.fc6);
        topBar.setTitleBackgroundResource(android.R.color.transparent);
        topBar.setTopTitle(R.string.cast_pin_title);
        topBar.setRightBtnIcon(R.mipmap.cast_icon_help);
        topBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CastHelpActivity.start(CastPinActivity.this);
            }
        });
        topBar.setRightBtnIconTwo(R.mipmap.cast_icon_search);
        topBar.setTopRightTwoClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CastHomeActivity.start(CastPinActivity.this);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is passed to connectHelper. The result code and data are not used
        // here.
        connectHelper.handleResult(requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cast_act_pin);
        // The views must be found before bindClicks and initPinInput run, and the view model must
        // be obtained before observeWifiState.
        initHelper(this);
        findViews();
        bindClicks();
        initPinInput();
        viewModel = CastPinViewModel.obtain(this);
        bindViewModel(viewModel);
        observeWifiState();

        showSearchTip();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the addConnectCallback in initPinInput, so NetClient stops calling into this
        // destroyed screen.
        NetClient.getInstance().removeConnectCallback(connectCallback);
    }

    @Override
    protected void onPause() {
        super.onPause();
        KeyboardUtils.hideKeyboard(this);
    }

    private void observeWifiState() {
        viewModel.getWifiInfo().observe(this, new Observer<WifiInfo>() {
            @Override
            public void onChanged(WifiInfo wifiInfo) {
                // Only NO_NAME makes the label clickable, which lets the user tap it to call
                // refresh. YES shows the SSID through a format string.
                switch (wifiInfo.getStatus()) {
                    case YES:
                        wifiStateView.setText(getString(R.string.cast_pin_format_wifi, wifiInfo.getSsid()));
                        wifiStateView.setTextColor(ContextCompat.getColor(CastPinActivity.this, R.color.fc2));
                        wifiStateView.setClickable(false);
                        break;
                    case NO:
                        wifiStateView.setText(R.string.cast_pin_wifi_no);
                        wifiStateView.setTextColor(ContextCompat.getColor(CastPinActivity.this, R.color.fc31));
                        wifiStateView.setClickable(false);
                        break;
                    case NO_NAME:
                        wifiStateView.setText(R.string.cast_pin_wifi_unknown);
                        wifiStateView.setTextColor(ContextCompat.getColor(CastPinActivity.this, R.color.cast_00a094));
                        wifiStateView.setClickable(true);
                        break;
                }
            }
        });
    }

    /**
     * 绑定pin码成功与否
     */
    private class ConnectCallback extends SimpleConnectListener {
        /**
         * Hides the loading dialog that connectWithPin's permission callback showed.
         */
        @Override
        public void onConnectSuccess(LelinkServiceInfo info) {
            super.onConnectSuccess(info);
            LoadingDialogManager.getInstance().dismiss();
        }

        @Override
        public void onConnectError(OnConnectListener.Error error, String msg) {
            super.onConnectError(error, msg);
            LoadingDialogManager.getInstance().dismiss();
            // A PIN error gets the wrong-code message. Every other error type gets the generic
            // failure message.
            ToastUtils.show(CastPinActivity.this, error == OnConnectListener.Error.PIN ? R.string.cast_pin_error_code : R.string.cast_pin_error_other);
        }
    }
}

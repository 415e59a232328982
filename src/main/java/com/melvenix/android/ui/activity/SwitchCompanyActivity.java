/*
 * Shows a waiting screen that switches the signed-in user to the network whose id comes in the
 * "networkid" extra, then opens the next screen. onCreate runs startup setup and push
 * registration, and sets a timer that shows the back view after 3.5 s. It then calls init, which
 * calls startSwitch. A blank id skips the switch and goes straight to openNextScreen. Otherwise
 * performLogin calls AppUtil.switchCompany with the stored token. On success it chains a
 * person-index check, a contact sync and a 200 ms delay before broadcasting the login and opening
 * home. A failed or errored switch shows a dialog whose button also ends in openNextScreen.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import login.LoginState;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.DatabaseHelper;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.ui.push.PushHelper;
import com.dornemex.eas.eclite.support.net.ServerClock;
import com.yhej.yzj.R;
import com.galvonex.account.login.activity.LoginActivity;
import com.galvonex.account.login.fragment.PhoneLoginFragment;
import com.galvonex.router.MultipleTaskStackManger;
import com.galvonex.utils.DatabaseMigrationHelper;
import com.galvonex.utils.ShortcutBadgeHelper;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;

import async.AsyncExecutor;

import app.contact.PersonIndexChecker;
import app.session.LogoutHelper;
import app.session.UserSession;

import attend.AttendEvent;

import ic.CacheManager;

import chat.ChatCleaner;

import db.ActivityIntentTools;
import db.AppUtil;
import db.StringUtils;

import event.LoginNotifier;

import java.util.Timer;
import java.util.TimerTask;

import module.ModuleManager;

import startup.StartupHelper;

import sync.ProcessHelper;
import sync.SyncFlags;

import app.hybrid.WebCoreManager;

public class SwitchCompanyActivity extends MelveNixFragmentActivity {

    /**
     * Handle returned by AppUtil.switchCompany, kept so exitSwitch can cancel a pending switch; it
     * stays null when no token was stored.
     */
    private ServerClock loginRequest;
    private ImageView backView;
    /**
     * Fires once to reveal the back view; cancelled in onDestroy.
     */
    private Timer timer;
    /**
     * Created on the main thread in onCreate; the TimerTask runs on the Timer's own thread, so it
     * posts through this handler before touching the view.
     */
    private Handler handler;
    private String networkId;
    private AttendEvent authManager = AttendEvent.getInstance();
    /**
     * Read from the "BUNDLE_COM_FROM_LOGIN" extra; openNextScreen uses it to choose between
     * logging out to the login screen and opening home.
     */
    private boolean fromLogin = false;

    /**
     * The back listener is attached before the switch starts, so the view works as soon as the
     * timer makes it visible.
     */
    private void init() {
        backView = (ImageView) findViewById(R.id.switch_network_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitSwitch();
            }
        });
        startSwitch();
    }

    /**
     * When fromLogin is true, logs out in the background and then, on success or failure alike,
     * finishes the home instance and launches LoginActivity as root with the phone-login fragment
     * named in "extra_show_fagment"; only the success path also sets the badge to 0. Otherwise it
     * reloads the session and starts home. Every caller calls finish() right after.
     */
    private void openNextScreen() {
        if (fromLogin) {
            AsyncExecutor.execute(null, new AsyncExecutor.AsyncCallback<Object>() {
                @Override
                public void onFail(Object o, AbsException e) {
                    HomeMainFragmentActivity.finishInstance();
                    Bundle bundle = new Bundle();
                    bundle.putString("extra_show_fagment", PhoneLoginFragment.class.getSimpleName());
                    ActivityIntentTools.launchAsRoot(SwitchCompanyActivity.this, LoginActivity.class, bundle);
                }

                @Override
                public void onSuccess(Object o) {
                    ShortcutBadgeHelper.updateBadge(getApplicationContext(), 0);
                    HomeMainFragmentActivity.finishInstance();
                    Bundle bundle = new Bundle();
                    bundle.putString("extra_show_fagment", PhoneLoginFragment.class.getSimpleName());
                    ActivityIntentTools.launchAsRoot(SwitchCompanyActivity.this, LoginActivity.class, bundle);
                }

                @Override
                public void doInBackground(Object o) throws AbsException {
                    LogoutHelper.logout(SwitchCompanyActivity.this);
                }
            });
        } else {
            // The session is reloaded before home starts, so home reads the current account.
            UserSession.loadSession();
            Intent intent = new Intent(getApplicationContext(), HomeMainFragmentActivity.class);
            startActivity(intent);
        }
    }

    private void startSwitch() {
        networkId = getIntent().getStringExtra("networkid");
        if (StringUtils.isBlank(networkId)) {
            openNextScreen();
            finish();
            // These still run after finish(), which only marks the activity to close; the blank-id
            // path clears both relation flags.
            UserPrefs.setIsChgRelation(false);
            UserPrefs.setIsRelation(false);
        } else {
            // Login state is cleared before the new switch request starts.
            LoginState.getInstance().clear();
            performLogin();
        }

    }

    /**
     * Cancels the switch request if one was started, then leaves the same way as the other exits.
     */
    private void exitSwitch() {
        if (loginRequest != null) {
            loginRequest.cancel();
        }
        openNextScreen();
        finish();
    }

    /**
     * With a null token no switch request is made, but the background ProcessHelper.refresh and
     * DatabaseHelper.init below still run.
     */
    private void performLogin() {

        final String token = UserPrefs.getToken();
        final String tokenSecret = UserPrefs.getTokenSecret();

        if (token != null) {
            loginRequest = AppUtil.switchCompany(this, token, tokenSecret, networkId, null, new AppUtil.LoginCallback() {
                @Override
                public void onSuccess() {
                    // The in-progress flag is cleared first, before migration and the index check.
                    LoginState.getInstance().loginInProgress.set(false);
                    if (DatabaseMigrationHelper.isRequired()) {
                        DatabaseMigrationHelper.migrate();
                    }
                    // The success boolean is not read, so the contact sync runs whether or not the
                    // index check succeeded.
                    PersonIndexChecker.getInstance().checkAndCreateIndex(new PersonIndexChecker.Callback2() {
                        @Override
                        public void onResult(boolean success) {
                            ActivityIntentTools.syncContacts(SwitchCompanyActivity.this, null, new AppUtil.CompletionListener() {
                                @Override
                                public void onComplete() {
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            LoginNotifier.getInstance().notifyLogin(SwitchCompanyActivity.this);
                                            PushHelper.onLoggedIn(SwitchCompanyActivity.this);
                                            Intent intent = new Intent("com.dornemex.xt.login_succeed");
                                            sendBroadcast(intent);
                                            startActivity(new Intent(getApplicationContext(), HomeMainFragmentActivity.class));
                                            finish();
                                            // IsChgRelation is read into IsRelation before it is
                                            // cleared; reversing these two lines would always
                                            // store false.
                                            UserPrefs.setIsRelation(UserPrefs.getIsChgRelation());
                                            UserPrefs.setIsChgRelation(false);
                                        }
                                    }, 200);

                                }
                            }, false, false);
                        }
                    });
                    // These singletons are reset in the same onSuccess call, right after the index
                    // check has been started.
                    WebCoreManager.getInstance().reset();
                    ChatCleaner.clear();
                    CacheManager.getInstance().clear();
                    ModuleManager.getInstance().reset();
                    MultipleTaskStackManger.getInstance().clear();
                }

                @Override
                public void onFailed() {
                    // Both relation flags are cleared, so a failed switch carries no relation
                    // change; the dialog button then leads to openNextScreen.
                    UserPrefs.setIsChgRelation(false);
                    UserPrefs.setIsRelation(false);
                    showErrorDialog(getString(R.string.ext_162));
                }

                @Override
                public void onError(String message) {
                    UserPrefs.setIsChgRelation(false);
                    UserPrefs.setIsRelation(false);
                    showErrorDialog(message);
                }
            }, false);
        }

        // Refreshes the process helper off the main thread; the outcome is ignored.
        AsyncExecutor.execute(null, new AsyncExecutor.AsyncCallback<Object>() {
            @Override
            public void onFail(Object o, AbsException e) {
            }

            @Override
            public void onSuccess(Object o) {
            }

            @Override
            public void doInBackground(Object o) throws AbsException {
                ProcessHelper.refresh(MelvenixApplication.getAppContext());
            }
        });
        DatabaseHelper.init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.switch_network);
        // Clears the sync-started flag before the startup steps below.
        SyncFlags.started = false;
        fromLogin = getIntent().getBooleanExtra("BUNDLE_COM_FROM_LOGIN", false);

        // 从切换公司页面，直接走启动的初始化逻辑
        StartupHelper.prepare();
        StartupHelper.initModules();
        PushHelper.register(SwitchCompanyActivity.this);

        handler = new Handler();
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        backView.setVisibility(View.VISIBLE);
                    }
                });
            }
        };
        // 定时休息3.5s，超时显示取消btn。
        timer.schedule(timerTask, 3500);

        init();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops the task from posting to a destroyed activity's view.
        if (timer != null)
            timer.cancel();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key is ignored while switching
        if (keyCode == KeyEvent.KEYCODE_BACK)
            return true;

        // Only the back key is swallowed, so the back view is the one way to leave during a
        // switch.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Alert with no title and a single confirm button; tapping it runs openNextScreen and then
     * finishes this screen.
     */
    protected void showErrorDialog(String message) {
        DialogUtils.showAlert(this, null, message, getString(R.string.sure), new MyDialogBase.DialogClickListener() {
            @Override
            public void onClick(View v) {
                openNextScreen();
                finish();
            }
        });
    }
}

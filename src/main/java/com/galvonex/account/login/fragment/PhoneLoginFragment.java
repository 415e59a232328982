package com.galvonex.account.login.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.NetworkExecutor;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.galvonex.account.login.request.BaseLoginRequest;
import com.galvonex.account.login.request.PasswordLoginRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.User;
import com.melvenix.android.ui.activity.StartActivity;
import com.yhej.yzj.R;

import account.AccountPrefs;
import ao.MessageManager;
import app.session.UserSession;
import app.team.settings.AppPrefs;
import db.ActivityIntentTools;
import logging.Logger;

/**
 * Sign-in with an account (phone number or e-mail) and its password. The arguments may prefill
 * both ("account", "password", e.g. from a login link). On success the session is stored (token
 * and secret, the login flag, the signed-in account), the app takes the login result and the home
 * screen opens; a refused sign-in shows the server's error.
 */
public class PhoneLoginFragment extends Fragment {

    private static final String TAG = "PhoneLoginFragment";

    private EditText accountView;
    private EditText passwordView;
    private TextView errorView;
    private Button submitButton;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_phone_login, container, false);
        accountView = (EditText) view.findViewById(R.id.phone_login_account);
        passwordView = (EditText) view.findViewById(R.id.phone_login_password);
        errorView = (TextView) view.findViewById(R.id.phone_login_error);
        submitButton = (Button) view.findViewById(R.id.phone_login_submit);

        Bundle args = getArguments();
        String account = args != null ? args.getString("account") : null;
        if (TextUtils.isEmpty(account)) {
            account = AccountPrefs.getInstance().getString("login_user_name");
        }
        accountView.setText(account);
        if (args != null && !TextUtils.isEmpty(args.getString("password"))) {
            passwordView.setText(args.getString("password"));
        }
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        return view;
    }

    private void login() {
        final String account = accountView.getText().toString().trim();
        String password = passwordView.getText().toString();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            showError(getString(R.string.phone_login_empty));
            return;
        }
        errorView.setVisibility(View.GONE);
        submitButton.setEnabled(false);
        NetManager.getInstance().sendRequest(new PasswordLoginRequest(account, password,
                new Response.ResponseCallback<BaseLoginRequest.LoginResult>() {
                    @Override
                    protected void onSuccess(BaseLoginRequest.LoginResult result) {
                        onLoggedIn(account, result);
                    }

                    @Override
                    protected void onFail(NetworkException exception) {
                        if (!isAdded()) {
                            return;
                        }
                        submitButton.setEnabled(true);
                        String message = exception.getErrorMessage();
                        showError(TextUtils.isEmpty(message) ? getString(R.string.phone_login_failed) : message);
                    }
                }));
    }

    private void onLoggedIn(String account, BaseLoginRequest.LoginResult result) {
        Logger.i(TAG, "signed in: " + result.userId);
        UserPrefs.setTokenWithSecret(result.token, result.tokenSecret);
        UserPrefs.setNetwork(result.networkId);
        NetManager.getInstance().setTokenWithSecret(result.token, result.tokenSecret);
        // the older requests go through NetworkExecutor, as after a restart (restoreSession)
        NetworkExecutor.setCredentials(result.token, result.tokenSecret);
        UserSession.setToken(result.token);
        AppPrefs.setLoggedIn(true);
        AccountPrefs.getInstance().putString("login_user_name", account);
        AccountPrefs.getInstance().setCurrentUser(account);
        UserPrefs.setBindPhone(result.defaultPhone);
        User user = new User();
        user.id = result.userId;
        user.screenName = result.getName();
        user.profileImageUrl = result.getPhotoUrl();
        UserPrefs.saveCurrentLoginUser(user);

        Me me = Me.get();
        me.userId = result.userId;
        me.openId = result.openId;
        me.open_eid = result.eid;
        me.companyName = result.companyName;
        Me.put(me);
        EContactApplication.getInstance().onLoginResult(result);
        // the new session signs in on the IM long link too
        MessageManager.getInstance().login();
        // the new user's chat groups (and public accounts), at once
        ActivityIntentTools.syncContacts(getActivity(), null, null, false, true);

        StartActivity.startEntryActivity(null);
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    private void showError(String message) {
        errorView.setText(message);
        errorView.setVisibility(View.VISIBLE);
    }
}

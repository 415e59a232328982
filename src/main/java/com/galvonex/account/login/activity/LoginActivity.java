package com.galvonex.account.login.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.Fragment.InstantiationException;

import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.yhej.yzj.R;

import logging.Logger;

/**
 * The sign-in screen. It shows the login fragment whose simple name the extra
 * "extra_show_fagment" gives (a class of com.galvonex.account.login.fragment), the account and
 * password form when none is given or the named one is not in the app. The starting intent's
 * extras become the fragment's arguments (e.g. a prefilled account).
 */
public class LoginActivity extends MelveNixFragmentActivity {

    private static final String TAG = "LoginActivity";

    public static final String EXTRA_SHOW_FRAGMENT = "extra_show_fagment";
    public static final String DEFAULT_FRAGMENT = "PhoneLoginFragment";
    private static final String FRAGMENT_PACKAGE = "com.galvonex.account.login.fragment.";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login);
        if (savedInstanceState != null) {
            return;
        }
        String name = getIntent().getStringExtra(EXTRA_SHOW_FRAGMENT);
        Fragment fragment = instantiate(name == null || name.isEmpty() ? DEFAULT_FRAGMENT : name);
        if (fragment == null && !DEFAULT_FRAGMENT.equals(name)) {
            fragment = instantiate(DEFAULT_FRAGMENT);
        }
        if (fragment == null) {
            Logger.e(TAG, "no login fragment in the app");
            finish();
            return;
        }
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.login_fragment_container, fragment, name)
                .commit();
    }

    private Fragment instantiate(String simpleName) {
        try {
            return getSupportFragmentManager().getFragmentFactory()
                    .instantiate(getClassLoader(), FRAGMENT_PACKAGE + simpleName);
        } catch (InstantiationException e) {
            Logger.e(TAG, "login fragment " + simpleName + ": " + e.getMessage());
            return null;
        }
    }
}

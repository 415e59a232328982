package com.galvonex.checkin.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.yhej.yzj.R;

/**
 * Whether the user checks in automatically when the device joins one Wi-Fi network; the network
 * name (SSID) comes as the intent's data. The choice is kept per network.
 */
public class WifiAutoSignSettingActivity extends AppCompatActivity {

    static final String PREFS = "wifi_auto_sign";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_wifi_auto_sign_setting);
        setTitle(R.string.wifi_auto_sign_title);
        final String ssid = getIntent().getData() == null ? "" : getIntent().getData().toString();
        ((TextView) findViewById(R.id.tv_wifi_auto_sign_ssid)).setText(getString(R.string.wifi_auto_sign_ssid, ssid));
        final SharedPreferences prefs = getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        Switch autoSign = (Switch) findViewById(R.id.sw_wifi_auto_sign);
        autoSign.setChecked(prefs.getBoolean(ssid, false));
        autoSign.setOnCheckedChangeListener((CompoundButton button, boolean checked) ->
                prefs.edit().putBoolean(ssid, checked).apply());
    }
}

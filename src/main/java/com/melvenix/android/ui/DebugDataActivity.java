/*
 * Debug screen that fills one text view with build details. It shows the distribution channel,
 * three fixed build identifiers and five key values read from the environment config, one
 * "Label:value" entry per line.
 */
package com.melvenix.android.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.yhej.yzj.R;
import com.galvonex.config.EnvConfig;

import db.ResourceUtils;

import channel.ChannelProvider;

public class DebugDataActivity extends SwipeBackActivity {
    private TextView dataView;

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        // Hides the right-hand title-bar button; the title comes from a string resource.
        titleBar.setRightBtnStatus(View.INVISIBLE);
        titleBar.setTopTitle(ResourceUtils.getString(R.string.about_findbugs_148902877738892356_text));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_debug_data);
        initTitleBar(this);
        // Must run before showBuildInfo, which writes into the view found here.
        findViews();
        showBuildInfo();
    }

    private void findViews() {
        dataView = findViewById(R.id.tv_data);
    }

    private void showBuildInfo() {
        String channel = ChannelProvider.getChannel();
        String BUILD_TIME = "2022092518";
        String BUILD_COUNT = "30552";
        String BUILD_REVISION = "2ffcccc";
        String ConsumerKey = EnvConfig.getConsumerKey();
        String ConsumerSecret = EnvConfig.getConsumerSecret();
        String ShareKey = EnvConfig.getShareKey();
        String HeaderSigntureKey = EnvConfig.getHeaderSignatureKey();
        String encryptKey = EnvConfig.getEncryptKey();


        // The last entry has no trailing newline.
        String contentData = "Channel:" + channel + "\n"
                + "BuildTime:" + BUILD_TIME + "\n"
                + "BuildCount:" + BUILD_COUNT + "\n"
                + "BuildRev:" + BUILD_REVISION + "\n"
                + "ConsumerKey:" + ConsumerKey + "\n"
                + "ConsumerSecret:" + ConsumerSecret + "\n"
                + "ShareKey:" + ShareKey + "\n"
                + "HeaderSignature:" + HeaderSigntureKey + "\n"
                + "EncryptKey:" + encryptKey;

        dataView.setText(contentData);
    }

    
}

package com.galvonex.im.group.setting.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.chat.groupsetting.GroupSettingClickListener;

import com.yhej.yzj.R;

/**
 * The group settings screen. Its helpers (app.chat.groupsetting) show loading and toasts on it
 * while it is not finishing.
 */
public class GroupSettingActivity extends AppCompatActivity {

    private GroupSettingLayout layout;
    private GroupSettingPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_group_setting);
        presenter = new GroupSettingPresenter(this);
        layout = new GroupSettingLayout(this, presenter);
        presenter.setLayout(layout);
        if (!presenter.loadGroup(getIntent())) {
            layout.showInvalidGroupId();
            finish();
            return;
        }
        layout.bindViews();
        new GroupSettingClickListener(this, presenter).bindListeners();
        layout.refreshAll();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (!layout.avatarPicker.onActivityResult(requestCode, resultCode, data)) {
            presenter.onActivityResult(requestCode, resultCode, data);
        }
    }
}

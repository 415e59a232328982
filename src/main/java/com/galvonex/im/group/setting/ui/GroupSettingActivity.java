package com.galvonex.im.group.setting.ui;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The group settings screen. Its helpers (app.chat.groupsetting) show loading and toasts on it
 * while it is not finishing.
 */
public class GroupSettingActivity extends AppCompatActivity {
}

package com.galvonex.ui.activity;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

/**
 * 调试用：显示设备与应用版本信息
 */
public class DebugActivity_yimin extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = "device: " + Build.MANUFACTURER + " " + Build.MODEL + "\nandroid: " + Build.VERSION.RELEASE
                + " (" + Build.VERSION.SDK_INT + ")\npackage: " + getPackageName();
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            text += "\nversion: " + info.versionName + " (" + info.versionCode + ")";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        TextView textView = new TextView(this);
        textView.setTextIsSelectable(true);
        textView.setText(text);
        setContentView(textView);
    }
}

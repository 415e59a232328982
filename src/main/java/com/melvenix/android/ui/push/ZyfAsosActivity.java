package com.melvenix.android.ui.push;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.Me;

/**
 * 调试用：显示当前登录用户的标识（id、open_eid、oId 等）
 */
public class ZyfAsosActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Me me = Me.get();
        TextView textView = new TextView(this);
        textView.setTextIsSelectable(true);
        textView.setText("id: " + me.id + "\nuserId: " + me.userId + "\nopen_eid: " + me.open_eid
                + "\noId: " + me.oId + "\nname: " + me.name);
        setContentView(textView);
    }
}

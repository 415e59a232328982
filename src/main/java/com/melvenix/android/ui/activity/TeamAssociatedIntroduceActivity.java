package com.melvenix.android.ui.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.yhej.yzj.R;

/**
 * Explains team association the first time the user opens it; "Got it" closes the page.
 */
public class TeamAssociatedIntroduceActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_team_associated_introduce);
        setTitle(R.string.team_associated_intro_title);
        findViewById(R.id.btn_team_associated_intro_ok).setOnClickListener(v -> finish());
    }
}

package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dornemex.eas.eclite.model.Me;
import com.yhej.yzj.R;

/**
 * Invites colleagues to the current company: the invitation text is shared through any app
 * (ACTION_SEND). "IsAdmin" tells whether the user is an admin, whose invitees join directly;
 * others' invitees wait for an admin's approval. "fromwhere" names the entry it was opened from.
 */
public class InviteColleagueActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_invite_colleague);
        setTitle(R.string.invite_colleague_title);
        boolean isAdmin = getIntent().getBooleanExtra("IsAdmin", false);
        String company = Me.get().companyName == null ? "" : Me.get().companyName;
        ((TextView) findViewById(R.id.tv_invite_colleague_company)).setText(company);
        ((TextView) findViewById(R.id.tv_invite_colleague_hint)).setText(isAdmin
                ? R.string.invite_colleague_hint_admin : R.string.invite_colleague_hint_member);
        final String text = getString(R.string.invite_colleague_text,
                TextUtils.isEmpty(Me.get().name) ? "" : Me.get().name, company);
        findViewById(R.id.btn_invite_colleague_share).setOnClickListener(v -> {
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_TEXT, text);
            startActivity(Intent.createChooser(send, getString(R.string.invite_colleague_share)));
        });
    }
}

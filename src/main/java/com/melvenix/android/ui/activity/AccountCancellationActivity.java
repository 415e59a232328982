/*
 * Account cancellation screen that tells the user to contact customer service. A button, and a
 * link near the end of the tips text, both dial the first customer service number. onResume
 * rebuilds the tips text whenever the default locale's language differs from the one it was last
 * built for, so a language change while paused is picked up.
 */
package com.melvenix.android.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melvenix.android.ui.SwipeBackActivity;
import com.yhej.yzj.R;

import db.ResourceUtils;
import phone.PhoneDialer;
import app.session.CustomerServiceNumbers;

import java.util.Locale;

public class AccountCancellationActivity extends SwipeBackActivity {

    private TextView tipsView;
    /**
     * Null until the first onResume; it then holds the language the tips were last built for.
     */
    private String language = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_account_cancellation);
        initTitleBar(this);
        bindViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (language == null || !TextUtils.equals(language, Locale.getDefault().getLanguage())) {
            setupTipsText();
        }
    }

    private void setupTipsText() {
        language = Locale.getDefault().getLanguage();

        SpannableString span = new SpannableString(ResourceUtils.getFormattedString(R.string.act_account_cancellation_tips, CustomerServiceNumbers.customerServiceNumbers[0]));
        ClickableSpan cancel_btn = new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Fixed opaque link color with no underline.
                ds.setColor(Color.argb(0xFF, 0x02, 0x88, 0xD1));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View v) {
                PhoneDialer.dial(AccountCancellationActivity.this, CustomerServiceNumbers.customerServiceNumbers[0]);
            }
        };
        // The link covers from 11 characters before the end up to, but not including, the last
        // character: in a 60-character text it spans indices 49 to 59 exclusive. The translated
        // text must therefore end with the number plus one more character.
        span.setSpan(cancel_btn, span.length() - 11, span.length() - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tipsView.setText(span);
        tipsView.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight hides the background LinkMovementMethod would otherwise draw
        // behind a tapped span.
        tipsView.setHighlightColor(getResources().getColor(android.R.color.transparent));
    }


    private void bindViews() {
        Button cancel_btn = (Button) findViewById(R.id.account_cancellation_button);
        cancel_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                PhoneDialer.dial(AccountCancellationActivity.this, CustomerServiceNumbers.customerServiceNumbers[0]);
            }
        });

        // Found during onCreate, before the first onResume uses it.
        tipsView = (TextView) findViewById(R.id.account_cancellation_text);
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setRightBtnStatus(View.INVISIBLE);
        titleBar.setTopTitle(R.string.act_accountandsafe_rl_setting_destroyaccount_left_text);
    }

}

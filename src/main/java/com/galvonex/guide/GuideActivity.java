package com.galvonex.guide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galvonex.account.login.activity.LoginActivity;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.yhej.yzj.R;

/**
 * The guide pages shown on a first start. After the last page the user goes on to sign in,
 * unless the guide was opened only to be looked at again.
 */
public class GuideActivity extends MelveNixFragmentActivity {

    private static final String EXTRA_VIEW_ONLY = "guide_view_only";
    private static final int[] PAGES = {R.string.guide_page_1, R.string.guide_page_2, R.string.guide_page_3};

    private boolean viewOnly;
    private int page;
    private TextView textView;
    private Button nextButton;

    /**
     * @param viewOnly     the guide is only looked at again: its end closes it instead of going
     *                     on to sign in
     * @param finishCaller the calling activity is finished
     */
    public static void start(Context context, boolean viewOnly, boolean finishCaller) {
        Intent intent = new Intent(context, GuideActivity.class);
        intent.putExtra(EXTRA_VIEW_ONLY, viewOnly);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (finishCaller && context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_guide);
        viewOnly = getIntent().getBooleanExtra(EXTRA_VIEW_ONLY, false);
        textView = (TextView) findViewById(R.id.guide_text);
        nextButton = (Button) findViewById(R.id.guide_next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (page < PAGES.length - 1) {
                    page++;
                    showPage();
                } else {
                    onGuideEnd();
                }
            }
        });
        showPage();
    }

    private void showPage() {
        textView.setText(PAGES[page]);
        nextButton.setText(page < PAGES.length - 1 ? R.string.guide_next : R.string.guide_start);
    }

    private void onGuideEnd() {
        if (!viewOnly) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra(LoginActivity.EXTRA_SHOW_FRAGMENT, LoginActivity.DEFAULT_FRAGMENT);
            startActivity(intent);
        }
        finish();
    }
}

package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.yhej.yzj.R;

import db.StringUtils;

/**
 * Picks the label of a contact row: typed in, or (unless "is_show_tag" is false) one of the labels
 * a name card knows. The label comes back as "extra_contact_tag"; "extra_contact_tag" in also
 * holds the current one.
 */
public class SettingContactTagsActivity extends SwipeBackActivity {

    private static final int[] LABELS = {R.string.contact_department, R.string.contact_jobtitle,
            R.string.contact_email, R.string.contact_offical_phone};

    private EditText tagEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_setting_contact_tags);
        initTitleBar(this);
        tagEdit = findViewById(R.id.et_contact_tag);
        tagEdit.setText(getIntent().getStringExtra("extra_contact_tag"));
        LinearLayout choices = findViewById(R.id.ll_contact_tag_choices);
        if (getIntent().getBooleanExtra("is_show_tag", true)) {
            for (int label : LABELS) {
                final TextView row = new TextView(this);
                row.setText(label);
                row.setPadding(0, 24, 0, 24);
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        answer(row.getText().toString());
                    }
                });
                choices.addView(row);
            }
        }
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setTopTitle(R.string.contact_tag_title);
        titleBar.setRightBtnText(R.string.btn_save);
        titleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tag = tagEdit.getText().toString().trim();
                if (!StringUtils.isBlank(tag)) {
                    answer(tag);
                }
            }
        });
    }

    private void answer(String tag) {
        setResult(RESULT_OK, new Intent().putExtra("extra_contact_tag", tag));
        finish();
    }
}

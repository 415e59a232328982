package com.galvonex.contact.extfriends;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.melvenix.android.ui.SwipeBackActivity;
import com.yhej.yzj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits an external friend's tags, typed as one text separated by commas. "intent_tags_list" holds
 * the current tags; the edited ones come back as "intent_tags_list_back" (the first also as
 * "intent_new_tags_back").
 */
public class SetExtFriendTags extends SwipeBackActivity {

    private EditText tagsEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_set_ext_friend_tags);
        initTitleBar(this);
        tagsEdit = findViewById(R.id.et_ext_friend_tags);
        List<String> tags = (List<String>) getIntent().getSerializableExtra("intent_tags_list");
        if (tags != null) {
            tagsEdit.setText(android.text.TextUtils.join("，", tags));
        }
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setTopTitle(R.string.extfriend_set_tags);
        titleBar.setRightBtnText(R.string.btn_save);
        titleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> tags = new ArrayList<>();
                for (String tag : tagsEdit.getText().toString().split("[,，]")) {
                    if (!tag.trim().isEmpty()) {
                        tags.add(tag.trim());
                    }
                }
                setResult(RESULT_OK, new Intent().putExtra("intent_tags_list_back", tags)
                        .putExtra("intent_new_tags_back", tags.isEmpty() ? null : tags.get(0)));
                finish();
            }
        });
    }
}

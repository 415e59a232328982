package com.galvonex.im.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.yhej.yzj.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import paths.PathConstants;

/**
 * Confirms a new group before it is created: the user sees the members, names the group (the
 * given theme is the proposal) and sets who may @all and whether new members see the history.
 * The caller creates the group from the result: "resultType" 3 (internal group) or 4 (group with
 * external members), "personIds", "groupName", "onlyManagerAtAll", "allowNewMemberViewHistory";
 * every extra the caller put on the intent is passed back too.
 */
public class CreateGroupActivity extends Activity {

    private static final String EXTRA_PERSON_IDS = "personIds";
    private static final String EXTRA_THEME = "theme";
    private static final String EXTRA_PERSONS = "selectedPersons";

    public static Intent createIntent(Context context, ArrayList<String> personIds, String theme,
                                      List<PersonDetail> selectedPersons) {
        Intent intent = new Intent(context, CreateGroupActivity.class);
        intent.putStringArrayListExtra(EXTRA_PERSON_IDS, personIds);
        intent.putExtra(EXTRA_THEME, theme);
        intent.putExtra(EXTRA_PERSONS, selectedPersons == null ? new ArrayList<PersonDetail>()
                : new ArrayList<>(selectedPersons));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ArrayList<String> personIds = getIntent().getStringArrayListExtra(EXTRA_PERSON_IDS);
        Serializable persons = getIntent().getSerializableExtra(EXTRA_PERSONS);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = dp(16);
        root.setPadding(padding, padding, padding, padding);

        TextView membersView = new TextView(this);
        membersView.setText(memberNames(persons, personIds));
        root.addView(membersView);

        final EditText nameEdit = new EditText(this);
        nameEdit.setSingleLine(true);
        nameEdit.setText(getIntent().getStringExtra(EXTRA_THEME));
        root.addView(nameEdit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        final CheckBox onlyManagerAtAll = new CheckBox(this);
        onlyManagerAtAll.setText(R.string.create_group_only_manager_at_all);
        root.addView(onlyManagerAtAll);
        final CheckBox viewHistory = new CheckBox(this);
        viewHistory.setText(R.string.create_group_new_member_view_history);
        viewHistory.setChecked(true);
        root.addView(viewHistory);

        Button confirm = new Button(this);
        confirm.setText(android.R.string.ok);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent(getIntent());
                data.setComponent(null);
                data.putExtra("resultType", hasExternal(personIds) ? 4 : 3);
                data.putStringArrayListExtra("personIds", personIds == null ? new ArrayList<String>() : personIds);
                data.putExtra("groupName", nameEdit.getText().toString().trim());
                data.putExtra("onlyManagerAtAll", onlyManagerAtAll.isChecked());
                data.putExtra("allowNewMemberViewHistory", viewHistory.isChecked());
                setResult(RESULT_OK, data);
                finish();
            }
        });
        root.addView(confirm, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
        setContentView(root);
    }

    private static boolean hasExternal(List<String> personIds) {
        if (personIds != null) {
            for (String id : personIds) {
                if (id != null && id.endsWith(PathConstants.OUTER_ENDING)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String memberNames(Serializable persons, List<String> personIds) {
        List<String> names = new ArrayList<>();
        if (persons instanceof List) {
            for (Object person : (List<?>) persons) {
                if (person instanceof PersonDetail && !TextUtils.isEmpty(((PersonDetail) person).name)) {
                    names.add(((PersonDetail) person).name);
                }
            }
        }
        if (names.isEmpty() && personIds != null) {
            names.addAll(personIds);
        }
        return TextUtils.join(", ", names);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}

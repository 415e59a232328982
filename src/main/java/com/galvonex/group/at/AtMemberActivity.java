package com.galvonex.group.at;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.melvenix.android.dao.ExternalDatabaseHelper;
import com.melvenix.android.dao.PersonDao;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import database.DatabaseManager;

/**
 * Picks the group members to @ in a message. The first row mentions everyone ("at_all"); the
 * others are the stored members of the group except the user. The chosen people come back as
 * "reply_contact_result" (ArrayList of PersonDetail); "isEnterAtByHand" is passed back as given.
 */
public class AtMemberActivity extends Activity {

    private static final String EXTRA_GROUP_ID = "groupId";

    private final List<PersonDetail> members = new ArrayList<>();
    private ListView listView;

    public static Intent createIntent(Context context, String groupId) {
        Intent intent = new Intent(context, AtMemberActivity.class);
        intent.putExtra(EXTRA_GROUP_ID, groupId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String groupId = getIntent().getStringExtra(EXTRA_GROUP_ID);
        members.addAll(loadMembers(groupId));

        List<String> rows = new ArrayList<>();
        rows.add("@all");
        for (PersonDetail member : members) {
            rows.add(TextUtils.isEmpty(member.name) ? member.id : member.name);
        }
        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, rows));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0 && listView.isItemChecked(0)) {
                    // Mentioning everyone replaces single picks.
                    finishWithResult(true);
                }
            }
        });

        Button done = new Button(this);
        done.setText(android.R.string.ok);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(listView.isItemChecked(0));
            }
        });

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        root.addView(done, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        setContentView(root);
    }

    private void finishWithResult(boolean atAll) {
        ArrayList<PersonDetail> chosen = new ArrayList<>();
        for (int i = 0; i < members.size(); i++) {
            if (listView.isItemChecked(i + 1)) {
                chosen.add(members.get(i));
            }
        }
        if (!atAll && chosen.isEmpty()) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Intent data = new Intent();
        data.putExtra("at_all", atAll);
        data.putExtra("reply_contact_result", chosen);
        data.putExtra("isEnterAtByHand", getIntent().getBooleanExtra("isEnterAtByHand", false));
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * The stored members of the group (internal members in the app database, external ones in
     * the external database), without the user.
     */
    private static List<PersonDetail> loadMembers(String groupId) {
        List<PersonDetail> result = new ArrayList<>();
        if (TextUtils.isEmpty(groupId)) {
            return result;
        }
        query(DatabaseManager.getInstance().getDatabase(), groupId, result);
        query(ExternalDatabaseHelper.getInstance().getWritableDatabase(), groupId, result);
        return result;
    }

    private static void query(SQLiteDatabase database, String groupId, List<PersonDetail> into) {
        database.execSQL("CREATE TABLE IF NOT EXISTS " + PersonDao.PARTICIPANT_TABLE
                + " (groupId TEXT, personId TEXT, PRIMARY KEY (groupId, personId))");
        database.execSQL("CREATE TABLE IF NOT EXISTS " + PersonDao.TABLE + " (personId TEXT, name TEXT, photoUrl TEXT, "
                + "wbUserId TEXT, jobTitle TEXT, defaultPhone TEXT, contactName TEXT, sortLetter TEXT, "
                + "workStatus TEXT, teamName TEXT, status INTEGER DEFAULT 0)");
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT p.* FROM " + PersonDao.TABLE + " p JOIN " + PersonDao.PARTICIPANT_TABLE
                    + " g ON g.personId = p.personId WHERE g.groupId = ?", new String[]{groupId});
            while (cursor.moveToNext()) {
                PersonDetail person = PersonDao.getInstance().parsePerson(cursor);
                if (!Me.get().isCurrentMe(person.id)) {
                    into.add(person);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}

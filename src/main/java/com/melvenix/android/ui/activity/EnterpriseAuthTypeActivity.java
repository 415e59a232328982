package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.yhej.yzj.R;

/**
 * Enterprise certification: the user picks how the company is to be certified; the screen ends
 * with RESULT_OK and the picked type ("authType", its position) or is left with back.
 */
public class EnterpriseAuthTypeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.enterprise_auth_title);
        ListView types = new ListView(this);
        types.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.enterprise_auth_types)));
        types.setOnItemClickListener((parent, view, position, id) -> {
            setResult(RESULT_OK, new Intent().putExtra("authType", position));
            finish();
        });
        setContentView(types);
    }
}

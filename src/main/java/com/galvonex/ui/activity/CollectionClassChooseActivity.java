package com.galvonex.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.yhej.yzj.R;

/**
 * Where the user picks the favorites category for messages being collected. It is started with
 * the checked collection (the FavoriteCheckRequest body) and closes at once without one.
 */
public class CollectionClassChooseActivity extends Activity {

    public static final String EXTRA_FAVORITE_JSON = "favorite_json";

    private String favoriteJson;

    public static void start(Activity activity, String favoriteJson) {
        Intent intent = new Intent(activity, CollectionClassChooseActivity.class);
        intent.putExtra(EXTRA_FAVORITE_JSON, favoriteJson);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        favoriteJson = getIntent().getStringExtra(EXTRA_FAVORITE_JSON);
        if (TextUtils.isEmpty(favoriteJson)) {
            finish();
            return;
        }
        setTitle(R.string.collection_choose_class);
    }
}

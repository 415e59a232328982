package com.galvonex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.galvonex.utils.DatabaseMigrationHelper;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.ui.activity.StartActivity;
import com.yhej.yzj.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import logging.Logger;

/**
 * Shown while the local data of an older version is upgraded after an update; then the home
 * screen opens with the intent that started the app.
 */
public class DataMigrateActivity extends MelveNixFragmentActivity {

    private static final String TAG = "DataMigrateActivity";
    private static final String EXTRA_NEXT_INTENT = "nextIntent";

    private Disposable migration;

    /**
     * @param nextIntent the intent that started the app, handed on to the home screen
     */
    public static void start(@Nullable Intent nextIntent) {
        Intent intent = new Intent(MelvenixApplication.getAppContext(), DataMigrateActivity.class);
        if (nextIntent != null) {
            intent.putExtra(EXTRA_NEXT_INTENT, nextIntent);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MelvenixApplication.getAppContext().startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        textView.setText(R.string.data_migrate_text);
        setContentView(textView);

        final Intent nextIntent = getIntent().getParcelableExtra(EXTRA_NEXT_INTENT);
        migration = Observable.fromCallable(() -> {
                    DatabaseMigrationHelper.migrate();
                    return true;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(done -> openHome(nextIntent), error -> {
                    Logger.e(TAG, "migration failed: " + error);
                    openHome(nextIntent);
                });
    }

    private void openHome(Intent nextIntent) {
        StartActivity.startEntryActivity(nextIntent);
        finish();
    }

    @Override
    protected void onDestroy() {
        if (migration != null) {
            migration.dispose();
        }
        super.onDestroy();
    }
}

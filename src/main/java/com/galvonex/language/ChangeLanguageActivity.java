package com.galvonex.language;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import app.AppContext;

/**
 * The language setting screen. restart() starts the app afresh so that every screen is built
 * in the new language.
 */
public class ChangeLanguageActivity extends AppCompatActivity {

    public static void restart() {
        Context context = AppContext.getContext();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null) {
            return;
        }
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(launch);
    }
}

/*
 * Shows a one-time birthday tip popup under an anchor view: the stored flag is checked and
 * cleared, and only then is the popup built and shown.
 */
package com.galvonex.utils;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.melvenix.android.config.MelvenixApplication;
import com.yhej.yzj.R;

import popup.TitlebarPopup;

import app.team.settings.AppPrefs;

public class BirthdayTipHelper {
    public static void showBirthdayTip(int xOffset, int yOffset, View anchor) {
        if (anchor == null) {
            return;
        }
        final boolean needShow = AppPrefs.getShowSetBirthdayTip();
        if (!needShow) {
            return;
        }
        // The flag is cleared before the popup is built, so the tip is offered at most once even
        // if showing it fails afterwards.
        AppPrefs.setShowSetBirthdayTip(false);
        TitlebarPopup titlebarPopup =
                new TitlebarPopup(MelvenixApplication.getAppContext(),
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT,
                        R.style.adminlocation_popupwindow_anim, xOffset, yOffset);
        if (!titlebarPopup.isShowing()) {
            titlebarPopup.getTextView()
                    .setText(R.string.tips_birthday);
            titlebarPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Offsets are pixels from the anchor's bottom-left corner: 300 to the right and 10
            // upward.
            titlebarPopup.showAsDropDown(anchor, 300,
                    -10);
        }
    }
}

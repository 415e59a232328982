/*
 * Checks whether a file name has a presentation extension, and whether a specific office app is
 * installed, offering to open the app market when it is not.
 */
package com.galvonex.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.yhej.yzj.R;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;

import db.ActivityIntentTools;
import db.AppInfo;
import db.ResourceUtils;

public class OfficeFileHelper {
    /**
     * 判断文件名是否为ppt类型
     */
    public static boolean isPptFile(String extName) {
        // The name needs a dot, and the part after the last dot is compared case-insensitively.
        // Example: "deck.PPTX" matches, "ppt" and "a.ppt.txt" do not, and a name ending in "." has
        // an empty extension and fails.
        if (TextUtils.isEmpty(extName) || !extName.contains(".")) {
            return false;
        }
        String lastName = extName.substring(extName.lastIndexOf(".") + 1);
        return "pptx".equalsIgnoreCase(lastName) ||
                "ppt".equalsIgnoreCase(lastName) ||
                "pot".equalsIgnoreCase(lastName) ||
                "potx".equalsIgnoreCase(lastName) ||
                "pps".equalsIgnoreCase(lastName) ||
                "ppsx".equalsIgnoreCase(lastName) ||
                "dpt".equalsIgnoreCase(lastName) ||
                "pptm".equalsIgnoreCase(lastName) ||
                "potm".equalsIgnoreCase(lastName);
    }


    /**
     * Returns true only if the package is installed. Otherwise it shows the dialog and returns
     * false at once, before the user answers. When isFinishOnCancel is set, both buttons finish
     * the activity, and the confirm button does so after opening the market page for the package.
     */
    public static boolean checkWpsInstalled(final Activity activity, final boolean isFinishOnCancel) {
        final String PACKAGENAME_WPS_MOFFICE = "cn.wps.moffice_eng";
        if (!ResourceUtils.isPackageInstalled(activity, PACKAGENAME_WPS_MOFFICE)) {
            DialogUtils.showTwoButtonDialog(
                    activity,
                    ResourceUtils.getString(R.string.warm_tips_im),
                    ResourceUtils.getString(R.string.scheme_out_no_install, AppInfo.name),
                    ResourceUtils.getString(R.string.btn_dialog_cancel),
                    new MyDialogBase.DialogClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isFinishOnCancel) {
                                activity.finish();
                            }
                        }
                    },
                    ResourceUtils.getString(R.string.btn_dialog_ok),
                    new MyDialogBase.DialogClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityIntentTools.openAppMarket(activity, PACKAGENAME_WPS_MOFFICE);
                            if (isFinishOnCancel) {
                                activity.finish();
                            }
                        }
                    });
            return false;
        }
        return true;
    }
}

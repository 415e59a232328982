/*
 * Picks the first device profile in a parsed permission guide whose ROM conditions all match the
 * current device. Each condition names a key that RomConfigResolver resolves locally. The
 * condition is then checked either by case-insensitive equality or by substring containment. The
 * matching entry's phone name and OS version are copied into a new PermissionPhoneBean.
 */
package com.galvonex.navigatorlib.permissionguide;

import android.text.TextUtils;

import nr.RomConfigResolver;

public class PermissionGuideRetrieval {

    public PermissionGuideRetrieval() {

    }

    /**
     * Fails on an empty key, an empty expected value or an empty resolved local value, so an
     * unresolved key never matches; otherwise it compares ignoring case.
     */
    private static boolean isRomConfigValid(String key, String value) {

        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return false;
        }
        String localRomValue = RomConfigResolver.resolve(key, "");
        if (TextUtils.isEmpty(localRomValue)) {
            return false;
        }
        return localRomValue.equalsIgnoreCase(value);
    }

    /**
     * Uses the same guards as the exact check, but the local value need only contain containValue,
     * and this comparison is case-sensitive.
     */
    private static boolean isRomConfigValidByContain(String key, String containValue) {

        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(containValue)) {
            return false;
        }
        String localRomValue = RomConfigResolver.resolve(key, "");
        if (TextUtils.isEmpty(localRomValue)) {
            return false;
        }
        return localRomValue.contains(containValue);
    }


    public static PermissionPhoneBean retrievalGuideBean(PermissionGuideBean guideBean) {
        if (guideBean == null) {
            return null;
        }
        if (guideBean.getPermission() == null)
            return null;

        for (PermissionGuideBean.PermissionBean item : guideBean.getPermission()) {
            // An entry with an empty rom_config list keeps find true and therefore matches at
            // once.
            boolean find = true;
            for (PermissionGuideBean.PermissionBean.RomConfigBean romConfigBean : item
                    .getRom_config()) {
                String key = romConfigBean.getKey();
                String value = romConfigBean.getValue();
                String contain_value = romConfigBean.getContain_value();
                boolean isRomConfigvalid;
                // A non-empty contain_value takes precedence, so value is ignored for that
                // condition.
                if (!TextUtils.isEmpty(contain_value)) {
                    isRomConfigvalid = isRomConfigValidByContain(key, contain_value);
                } else {
                    isRomConfigvalid = isRomConfigValid(key, value);
                }
                if (!isRomConfigvalid) {
                    find = false;
                    break;
                }
            }
            if (find) {
                PermissionPhoneBean phoneBean = new PermissionPhoneBean();
                phoneBean.phoneName = item.getPhone_name();
                phoneBean.phoneOSVersion = item.getPhone_os_version();
                return phoneBean;
            }
        }
        return null;
    }

}

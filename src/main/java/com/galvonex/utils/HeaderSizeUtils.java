/*
 * Header height in pixels: 24 dp plus 16 sp, each converted by DensityUtils.
 */
package com.galvonex.utils;

import android.content.Context;

import db.DensityUtils;

public class HeaderSizeUtils {
    public static int getHeaderHeight(Context context) {
        return DensityUtils.dp2px(context, 24) + DensityUtils.sp2px(16);
    }
}

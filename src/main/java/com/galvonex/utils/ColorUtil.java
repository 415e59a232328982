/*
 * Turns color text into Android color ints. parseColorOrDefault passes the string to
 * Color.parseColor and falls back to a default. parseArgbColor rebuilds comma-separated decimal
 * channels into a #AARRGGBB string through toHexByte before parsing it.
 */
package com.galvonex.utils;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.ColorInt;

import logging.AppLogger;

public final class ColorUtil {

    /**
     * 安全地解析颜色
     *
     * @param colorStr     颜色字符串, 如: "#00FF00"
     * @param defaultColor 解析失败时的默认颜色值
     * @return 解析出的颜色, 或者默认颜色
     */
    public static int parseColorOrDefault(String colorStr, int defaultColor) {
        // Null and empty strings skip parsing and go straight to the default; a parse failure is
        // printed and also ends at the default.
        if (!TextUtils.isEmpty(colorStr)) {
            try {
                return Color.parseColor(colorStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return defaultColor;
    }

    /**
     * 解析格式为 "R,G,B,A" 的颜色成 {@link ColorInt}
     * @param value 数值, 包含四个值, 使用","分割. 如: 255,255,255,255
     */
    @ColorInt
    public static int parseArgbColor(String value) throws IllegalArgumentException{
        if(value == null) throw new IllegalArgumentException("格式错误");
        // Input lists red, green, blue and then alpha, but the built string puts alpha first,
        // since Color.parseColor reads eight hex digits as AARRGGBB.
        String[] color = value.split(",");
        if(color.length == 4){ // 数组长度
            StringBuilder sb = new StringBuilder();
            sb.append("#");
            // A non-numeric part throws NumberFormatException, which is itself an
            // IllegalArgumentException, so callers catch one exception type for bad input.
            int alpha = Integer.parseInt(color[3]);
            String alphaStr = toHexByte(alpha);
            sb.append(alphaStr);
            // Example: "255,0,128,255" gives "#ff" for alpha, then "ff", "00" and "80", building
            // "#ffff0080".
            for(int i = 0;i<color.length - 1;i++) { // 最后一个元素是alpha
                int paramInt = Integer.parseInt(color[i]);
                sb.append(toHexByte(paramInt));
            }
            String colorStr = sb.toString();
            Log.d("ColorUtil", "颜色解析成功 ["+ value + "] => " + colorStr);
            try {
                return Color.parseColor(colorStr);
            }catch (Exception e){
                AppLogger.i("ColorUtil", colorStr+"不能解析成Color",e );
                throw new IllegalArgumentException(colorStr+"不能解析成Color", e);
            }

        }else{
            throw new IllegalArgumentException("格式错误");
        }
    }

    // 返回0~255字节的十六进制
    private static String toHexByte(int value){
        StringBuilder alphaSB = new StringBuilder();
        String alphaStr = Integer.toHexString(value);
        // Pads a single hex digit, e.g. 5 becomes "05", so each channel takes two places.
        if(alphaStr.length() == 1){
            alphaSB.append("0");
        }
        alphaSB.append(alphaStr);
        return alphaSB.toString();
    }
}

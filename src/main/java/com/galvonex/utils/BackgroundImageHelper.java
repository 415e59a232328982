package com.galvonex.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import app.team.settings.TeamPrefs;

/**
 * Lays the team's custom background image under a view (a person card's list). The style is
 * "cover" (the image stretched over the view) or "tile" (the image repeated); the colour shows
 * while the image loads or when it cannot be loaded.
 */
public class BackgroundImageHelper {

    public static final String STYLE_COVER = "cover";
    public static final String STYLE_TILE = "tile";

    /** Disabled while the team has set no background image. */
    public static boolean isDisabled() {
        return TextUtils.isEmpty(TeamPrefs.getBackgroundImage());
    }

    public static String getDefaultStyle() {
        return STYLE_COVER;
    }

    /** style falls back to defaultStyle when empty; color is a colour value. */
    public static void apply(Activity activity, final View view, String imageUrl, String style, String defaultStyle, final int color) {
        view.setBackgroundColor(color);
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(imageUrl)) {
            return;
        }
        final boolean tile = STYLE_TILE.equals(TextUtils.isEmpty(style) ? defaultStyle : style);
        Glide.with(activity).load(imageUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                BitmapDrawable drawable = new BitmapDrawable(view.getResources(), resource);
                if (tile) {
                    drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                }
                view.setBackground(drawable);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
                view.setBackgroundColor(color);
            }
        });
    }
}

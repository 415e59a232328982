package com.galvonex.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import com.dornemex.eas.eclite.model.Me;

import app.team.settings.TeamPrefs;

/**
 * The watermark laid over chat screens: one or two lines of text repeated slanted over the whole
 * view, drawn in front of the view's content (its background stays as it is).
 */
public final class WatermarkUtils {

    private WatermarkUtils() {
    }

    /**
     * The team has switched the watermark off (alpha 0 in its configuration).
     */
    public static boolean isDisabled() {
        return TeamPrefs.getWatermarkAlpha() <= 0;
    }

    /**
     * The team's watermark lines (the second only when set; the first falls back to the user's job
     * number) in grey at the team's alpha.
     */
    public static void applyDefaultWatermark(Context context, View view) {
        String first = TeamPrefs.getFirstWatermark();
        if (TextUtils.isEmpty(first)) {
            first = Me.get().jobNo;
        }
        int alpha = Math.min(255, TeamPrefs.getWatermarkAlpha() * 255 / 100);
        applyWatermark(context, view, first, TeamPrefs.getSecondWatermark(),
                Color.argb(alpha, 0x80, 0x80, 0x80), Color.TRANSPARENT);
    }

    public static void applyWatermark(Context context, View view, String firstLine, String secondLine,
                                      int textColor, int backgroundColor) {
        if (view == null) {
            return;
        }
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                context.getResources().getDisplayMetrics());
        view.setForeground(new WatermarkDrawable(firstLine, secondLine, textColor, backgroundColor, textSize));
    }

    private static final class WatermarkDrawable extends Drawable {

        private final String firstLine;
        private final String secondLine;
        private final int backgroundColor;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        WatermarkDrawable(String firstLine, String secondLine, int textColor, int backgroundColor, float textSize) {
            this.firstLine = firstLine == null ? "" : firstLine;
            this.secondLine = secondLine == null ? "" : secondLine;
            this.backgroundColor = backgroundColor;
            paint.setColor(textColor);
            paint.setTextSize(textSize);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            canvas.drawColor(backgroundColor);
            if (firstLine.isEmpty() && secondLine.isEmpty()) {
                return;
            }
            float lineHeight = paint.getTextSize() * 1.4f;
            float stepX = Math.max(paint.measureText(firstLine), paint.measureText(secondLine)) + lineHeight * 3;
            float stepY = lineHeight * 6;
            canvas.save();
            canvas.rotate(-20, bounds.exactCenterX(), bounds.exactCenterY());
            int diagonal = (int) Math.hypot(bounds.width(), bounds.height());
            for (float y = bounds.centerY() - diagonal; y < bounds.centerY() + diagonal; y += stepY) {
                for (float x = bounds.centerX() - diagonal; x < bounds.centerX() + diagonal; x += stepX) {
                    canvas.drawText(firstLine, x, y, paint);
                    if (!secondLine.isEmpty()) {
                        canvas.drawText(secondLine, x, y + lineHeight, paint);
                    }
                }
            }
            canvas.restore();
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}

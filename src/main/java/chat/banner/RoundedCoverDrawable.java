/*
 * Wraps another drawable, scales it to cover its bounds while keeping its aspect ratio, centers
 * it, and clips it to a rectangle with 4dp rounded corners when drawn. onBoundsChange gives the
 * inner drawable bounds that may be larger than this drawable's, and draw trims that overflow with
 * the clip path.
 */
package chat.banner;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.melvenix.android.config.MelvenixApplication;

import db.DensityUtils;

public class RoundedCoverDrawable extends Drawable {


    private final Drawable drawable;
    private int radius;

    public RoundedCoverDrawable(Drawable drawable) {
        this.drawable = drawable;
        radius = DensityUtils.dp2px(MelvenixApplication.getAppContext(), 4);
    }

    @Override
    public void draw(Canvas canvas) {

        RectF rectF = new RectF(getBounds().left, getBounds().top, getBounds().right,
                getBounds().top + getBounds().height());
        Path path = new Path();
        path.reset();
        path.addRoundRect(rectF, radius, radius, Path.Direction.CW);
        path.close();

        canvas.save();
        canvas.clipPath(path);//允许我们裁剪掉 clip区域 之外的部分（也就是说只绘制 clip内的部分）
        drawable.draw(canvas);
        canvas.restore(); //要在这使用，不然之前 clip过的区域将始终保持被 clip 的状态（这是针对 canvas ），所以我们调用 Canvas 的save和 restore，告诉Canvas要保存和恢复当前的绘制状态。

    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        //计算对应的缩放比例和偏移值
        float scale = 1.0f;
        float translateX = 0;
        float translateY = 0;
        int bWidth = bounds.width();
        int bHeight = bounds.height();
        int dWidth = drawable.getIntrinsicWidth();
        int dHeight = drawable.getIntrinsicHeight();

        // Compares aspect ratios without division: when the drawable is relatively wider, height
        // sets the scale and the extra width is split evenly on both sides, otherwise width sets
        // it and the extra height is split. Example: 100x100 bounds and a 200x100 image give scale
        // 1 and translateX -50, so the image spans -50 to 150 and draw clips it back to 0 to 100.
        if (dWidth * bHeight > bWidth * dHeight) {
            //如果图片太pan了，缩放以高度为准
            scale = (float) bHeight / (float) dHeight;

            //居中
            translateX = (bWidth - scale * dWidth) * 0.5f;
        } else {
            //缩放以宽度为准
            scale = (float) bWidth / (float) dWidth;
            translateY = (bHeight - scale * dHeight) * 0.5f;
        }
        int left = (int) translateX + bounds.left;
        int top = (int) translateY + bounds.top;
        int right = (int) (left + scale * dWidth);
        int bottom = (int) (top + scale * dHeight);
        drawable.setBounds(left, top,right, bottom);
    }

    /**
     * Alpha, color filter and opacity are all passed straight through to the wrapped drawable.
     */
    @Override
    public void setAlpha(int alpha) {
        drawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        drawable.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return drawable.getOpacity();
    }
}

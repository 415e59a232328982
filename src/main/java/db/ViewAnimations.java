package db;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Short view animations.
 */
public final class ViewAnimations {

    private static final long DURATION = 300;

    private ViewAnimations() {
    }

    /** Moves view from (fromX, fromY) to (toX, toY) pixels off its place, staying there; listener may be null. */
    public static void translate(View view, float fromX, float toX, float fromY, float toY,
                                 Animation.AnimationListener listener) {
        TranslateAnimation animation = new TranslateAnimation(fromX, toX, fromY, toY);
        animation.setDuration(DURATION);
        animation.setFillAfter(true);
        animation.setAnimationListener(listener);
        view.startAnimation(animation);
    }
}

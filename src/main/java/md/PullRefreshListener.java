package md;

import android.view.View;

/**
 * The footer view of a pull-to-refresh layout, driven by the layout's pull callbacks: pulling up,
 * releasing, the load animation, finishing and resetting.
 */
public interface PullRefreshListener {

    View getView();

    void startAnim(float pxDragDiff, float offsetDiff);

    void onPullReleasing(float totalDragDistance, float pxDragDiff, float offsetDiff);

    void onPullingUp(float totalDragDistance, float pxDragDiff, float offsetDiff);

    void onFinish();

    void reset();
}

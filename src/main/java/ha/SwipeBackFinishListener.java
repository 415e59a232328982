package ha;

/**
 * Told when a swipe-back gesture has moved the screen fully off and the activity is about to
 * finish.
 */
public interface SwipeBackFinishListener {

    void onSwipeBackFinish();
}

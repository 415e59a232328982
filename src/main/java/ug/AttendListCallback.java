package ug;

/**
 * What the home's clock list asks of its screen: a pull to load more, a reload of the shifts
 * (pull to refresh or the retry of a failed load), and the rules from the empty list.
 */
public interface AttendListCallback {
    void onLoadMore();

    void onRetry();

    void onRuleOpen();
}

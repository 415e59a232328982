package refresh;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;

/**
 * The refresh and load-more listener the app's lists give a TwinklingRefreshLayout; subclasses
 * override the callbacks they need, the others do nothing.
 */
public class PullRefreshListener extends RefreshListenerAdapter {
}

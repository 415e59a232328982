package delegate;

import android.view.View;

import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;

/**
 * The layout side of a list item delegate: which layout its rows use and the one-time setup of a
 * row view after it is inflated.
 */
public interface ItemLayoutDelegate<T> {

    int getLayoutRes();

    void onViewCreated(ViewHolder holder, View itemView);
}

/*
 * Callbacks for a screen that lists external-friend tags, with empty and loading states.
 */
package contact.view;

import com.galvonex.domain.ExtFriendTagInfo;

import java.util.List;

public interface ExtFriendTagView {
    void showTags(List<ExtFriendTagInfo> list);

    void showEmpty();

    void setLoading(boolean loading);

    void hideLoading();
}

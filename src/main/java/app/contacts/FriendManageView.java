/*
 * Display contract for friend management. It shows friends for an option with a refresh flag,
 * reacts to person sync, and reports success, error and alert messages. It also shows tag info and
 * a loading state.
 */
package app.contacts;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.domain.ExtFriendTagInfo;

import java.util.List;

import contact.view.PersonLoadView;

public interface FriendManageView {
    void setDetailView(PersonLoadView view);

    void showFriendList(String option, List<PersonDetail> list, boolean isRefresh);

    void onSyncPersonEvent();

    void showSuccess(String msg);

    void showTagInfo(ExtFriendTagInfo info);
    void setLoading(boolean isLoading);
    void showFriendError(String msg);
    void showAlert(String message);

    /**
     * These two helpers compare friend lists and test whether a list holds a person, so callers
     * can decide whether the shown list changed.
     */
    boolean isSamePersonList(List<PersonDetail> oldList, List<PersonDetail> newList);
    boolean containsPerson(PersonDetail personDetail, List<PersonDetail> personDetails);
}

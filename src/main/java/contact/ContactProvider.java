package contact;

import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.entity.SearchResultWrapper;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

/**
 * The contacts source the search module reads persons from; the app hands its own through
 * SearchHost.getContactProvider.
 */
public interface ContactProvider {

    /** The stored groups whose names hold keyword, from index start on, to callback. */
    void searchLocalContacts(String keyword, int start, Consumer<List<SearchInfo>> callback);

    /** The stored public accounts whose names hold name, from index start on, to callback. */
    void searchLocalPublicAccounts(String name, int start, Consumer<List<SearchInfo>> callback);

    /** The stored persons (external contacts when external) whose names hold keyword. */
    Observable<SearchResultWrapper> queryLocal(boolean external, String keyword);
}

package searchinfo;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.search.entity.SearchInfo;

/**
 * Makes search results.
 */
public final class SearchInfoFactory {

    private SearchInfoFactory() {
    }

    /** A person result of the given search type. */
    public static SearchInfo create(PersonDetail person, int searchType) {
        SearchInfo info = new SearchInfo();
        info.person = person;
        info.searchType = searchType;
        return info;
    }
}

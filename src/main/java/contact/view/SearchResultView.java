/*
 * Receives persons found by a search, or an error message.
 */
package contact.view;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

public interface SearchResultView {
    void showPersons(List<PersonDetail> personDetailList);

    void showError(String message);
}

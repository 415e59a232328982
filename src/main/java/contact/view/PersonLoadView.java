/*
 * Receives a first list of persons, later batches through showMore, or an error message.
 */
package contact.view;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

public interface PersonLoadView {

    void showPersons(List<PersonDetail> list);

    void showError(String message);

    void showMore(List<PersonDetail> list);
}

/*
 * Receives a list of PersonDetail entries for the view to display.
 */
package chat.view;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

public interface PersonDetailView {
    void showPersonDetails(List<PersonDetail> persons);
}

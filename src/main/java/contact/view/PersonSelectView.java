/*
 * Callbacks for a person picker: selected persons, a total count, recent persons and a loading
 * flag.
 */
package contact.view;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

public interface PersonSelectView {
    void showSelected(List<PersonDetail> list);

    void showCount(int total);

    void showRecent(List<PersonDetail> recentList);

    void setLoading(boolean isLoading);
}

package personlist;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

/**
 * A person list screen as PersonListPresenter drives it.
 */
public interface PersonListView {

    void showLoading(boolean isLoading);

    /** The persons to show; searchModel marks the result of a search. */
    void showPersons(List<PersonDetail> persons, boolean searchModel);
}

package personlist;

import android.content.Context;
import android.text.TextUtils;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.contact.commperson.persondatas.PersonInitData;

import java.util.ArrayList;
import java.util.List;

import t9.ContactClickEvent;

/**
 * Lists the persons of the init data: a search filters them by name or phone, a removal drops
 * one from them.
 */
public class PersonListPresenterImpl implements PersonListPresenter {

    private PersonListView view;
    private final List<PersonDetail> persons = new ArrayList<>();

    @Override
    public void setContext(Context context) {
    }

    @Override
    public void setView(PersonListView view) {
        this.view = view;
    }

    @Override
    public void setListType(int listType) {
    }

    @Override
    public void setGroupId(String groupId) {
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setInitData(PersonInitData initData) {
        persons.clear();
        if (initData != null && initData.getObject() instanceof List) {
            persons.addAll((List<PersonDetail>) initData.getObject());
            view.showPersons(new ArrayList<>(persons), false);
        }
    }

    @Override
    public void search(String text) {
        if (TextUtils.isEmpty(text)) {
            view.showPersons(new ArrayList<>(persons), false);
            return;
        }
        List<PersonDetail> found = new ArrayList<>();
        for (PersonDetail person : persons) {
            if ((person.name != null && person.name.contains(text))
                    || (person.defaultPhone != null && person.defaultPhone.contains(text))) {
                found.add(person);
            }
        }
        view.showPersons(found, true);
    }

    @Override
    public void removeSelectedPerson(ContactClickEvent event) {
        if (persons.remove(event.getPerson())) {
            view.showPersons(new ArrayList<>(persons), false);
        }
    }
}

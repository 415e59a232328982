package personlist;

import android.content.Context;
import android.text.TextUtils;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.contact.commperson.persondatas.PersonInitData;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.network.exception.AbsException;

import java.util.ArrayList;
import java.util.List;

import async.AsyncExecutor;
import t9.ContactClickEvent;

/**
 * Lists the persons of the init data, or, without them, the stored members of the group (not for
 * list type 2, which lists the selection it is handed): a search filters them by name or phone, a
 * removal drops one from them.
 */
public class PersonListPresenterImpl implements PersonListPresenter {

    private PersonListView view;
    private final List<PersonDetail> persons = new ArrayList<>();
    private int listType;
    private String groupId;

    @Override
    public void setContext(Context context) {
    }

    @Override
    public void setView(PersonListView view) {
        this.view = view;
    }

    @Override
    public void setListType(int listType) {
        this.listType = listType;
    }

    @Override
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setInitData(PersonInitData initData) {
        persons.clear();
        if (initData != null && initData.getObject() instanceof List) {
            persons.addAll((List<PersonDetail>) initData.getObject());
            view.showPersons(new ArrayList<>(persons), false);
        } else if (listType != 2 && !TextUtils.isEmpty(groupId)) {
            view.showLoading(true);
            AsyncExecutor.execute(groupId, new AsyncExecutor.AsyncCallback<String>() {
                private List<PersonDetail> members;

                @Override
                public void doInBackground(String groupId) throws AbsException {
                    members = XTMessageDataHelper.queryParticipants(groupId);
                }

                @Override
                public void onSuccess(String groupId) {
                    view.showLoading(false);
                    persons.addAll(members);
                    view.showPersons(new ArrayList<>(persons), false);
                }
            });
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

/*
 * Wraps a list of PersonDetail; getPersons returns the same list object passed to the constructor.
 */
package contact.data;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

/**
 * 联系人列表数据对象。
 * **/
public class PersonListHolder {
    /** 联系人列表 **/
    private List<PersonDetail> persons;

    public PersonListHolder(List<PersonDetail> persons) {
        this.persons = persons;
    }

    public List<PersonDetail> getPersons() {
        return persons;
    }
}

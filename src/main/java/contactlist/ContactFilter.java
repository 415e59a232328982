package contactlist;

import com.dornemex.eas.eclite.model.PersonDetail;

/**
 * The header row of a colleague's card (name, avatar, online state), drawn for the person it
 * holds.
 */
public class ContactFilter {

    private final PersonDetail personDetail;

    public ContactFilter(PersonDetail personDetail) {
        this.personDetail = personDetail;
    }

    public PersonDetail getPersonDetail() {
        return personDetail;
    }
}

package contactlist;

import com.dornemex.eas.eclite.model.PersonDetail;

/**
 * The header row of an external person's card, drawn for the person it holds.
 */
public class ContactHeader {

    private final PersonDetail personDetail;

    public ContactHeader(PersonDetail personDetail) {
        this.personDetail = personDetail;
    }

    public PersonDetail getPersonDetail() {
        return personDetail;
    }
}

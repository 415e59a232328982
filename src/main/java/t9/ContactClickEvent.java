package t9;

import com.dornemex.eas.eclite.model.PersonDetail;

/**
 * Posted on the event bus when an action of a contact row is tapped. type tells which action
 * (1 = call, 2 = send message); an event built from an id is the row's action button.
 */
public class ContactClickEvent {

    private String personId;
    public PersonDetail person;
    /** The phone contact the row shows, and where the click came from (1 select, 2 add, 3 detail). */
    private PersonDetail contact;
    private int source;
    private int position;
    private int type;

    public ContactClickEvent() {
    }

    public ContactClickEvent(String personId, PersonDetail person) {
        this.personId = personId;
        this.person = person;
    }

    public String getPersonId() {
        return personId;
    }

    public PersonDetail getPerson() {
        return person;
    }

    public void setPerson(PersonDetail person) {
        this.person = person;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public PersonDetail getContact() {
        return contact;
    }

    public void setContact(PersonDetail contact) {
        this.contact = contact;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}

package t9;

import com.dornemex.eas.eclite.model.PersonDetail;

/**
 * Posted on the event bus when an action of a contact row is tapped. type tells which action
 * (1 = call, 2 = send message); an event built from an id is the row's action button.
 */
public class ContactClickEvent {

    private String personId;
    private PersonDetail person;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}

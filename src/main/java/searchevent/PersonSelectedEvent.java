package searchevent;

/**
 * Posted on the event bus when a group member has been picked in search: the member's name and
 * id (the external id when the current user is picked in an external group).
 */
public class PersonSelectedEvent {

    public final String name;
    public final String id;

    public PersonSelectedEvent(String name, String id) {
        this.name = name;
        this.id = id;
    }
}

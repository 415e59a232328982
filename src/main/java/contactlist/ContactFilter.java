package contactlist;

import com.dornemex.eas.eclite.model.PersonDetail;

/**
 * The header row of a colleague's card (name, avatar, online state), drawn for the person it
 * holds, with whether the user follows the person (friendStatus 2) or not (0 unknown, 1).
 */
public class ContactFilter {

    private final PersonDetail personDetail;
    private final int friendStatus;

    public ContactFilter(PersonDetail personDetail, int friendStatus) {
        this.personDetail = personDetail;
        this.friendStatus = friendStatus;
    }

    public int getFriendStatus() {
        return friendStatus;
    }

    public PersonDetail getPersonDetail() {
        return personDetail;
    }
}

package infoitems;

/**
 * The row of a person's card that shows the one leader (default or assigned) of the person.
 */
public class ContactLeader {

    private String title;
    private String name;
    private String photoUrl;
    private String personId;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }
}

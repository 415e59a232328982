package ck;

/**
 * A section title row of the org search list ("colleagues", "departments").
 */
public class BaseOperation {

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

package infoitems;

/**
 * The blacklist row of a person's card: the keyword it was found with and whether the person is
 * on the blacklist (isData).
 */
public class ContactBlacklistItem {

    private final String keyword;
    private final boolean isData;

    public ContactBlacklistItem(String keyword, boolean isData) {
        this.keyword = keyword;
        this.isData = isData;
    }

    public String getKeyword() {
        return keyword;
    }

    public boolean isData() {
        return isData;
    }
}

package infoitems;

import com.melvenix.android.domain.PhoneContact;

import java.util.List;

/**
 * The row of a person's card that shows several leaders; leaderType tells default from assigned
 * leaders.
 */
public class ContactMultiLeader {

    private Enum<?> leaderType;
    private String title;
    private List<PhoneContact> leaders;
    private boolean tbCollect;
    private boolean archive;

    public void setLeaderType(Enum<?> leaderType) {
        this.leaderType = leaderType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLeaders(List<PhoneContact> leaders) {
        this.leaders = leaders;
    }

    public void setTBCollect(boolean tbCollect) {
        this.tbCollect = tbCollect;
    }

    public void setArchive(boolean archive) {
        this.archive = archive;
    }

    public Enum<?> getLeaderType() {
        return leaderType;
    }

    public String getTitle() {
        return title;
    }

    public List<PhoneContact> getLeaders() {
        return leaders;
    }
}

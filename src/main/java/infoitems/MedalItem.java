package infoitems;

import java.util.List;

import medal.MedalInfo;

/**
 * The medal row of a person's card: the medals, their count as shown ("" for none) and their
 * owner.
 */
public class MedalItem {

    private String count;
    private List<MedalInfo> medals;
    private String userId;

    public void setCount(String count) {
        this.count = count;
    }

    public void setMedals(List<MedalInfo> medals) {
        this.medals = medals;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCount() {
        return count;
    }
}

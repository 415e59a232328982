/*
 * Pairs a live id with a person's details. Equality and hashing depend on the live id alone, so
 * hash-based collections treat two entries with the same live id as one, whatever their person
 * details.
 */
package app.live;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.PersonDetail;

public class LivePerson {

    /**
     * 直播ID
     */
    private String liveId;
    /**
     * 人员信息
     */
    private PersonDetail personDetail;
    /**
     * 其他信息
     */
    private String extraValue;

    public LivePerson(String liveId, PersonDetail personDetail) {
        this.liveId = liveId;
        this.personDetail = personDetail;
    }

    @Override
    public boolean equals(Object obj) {
        // TextUtils.equals counts two null ids as equal, and any argument that is not a LivePerson
        // gives false.
        return obj instanceof LivePerson && TextUtils.equals(((LivePerson) obj).getLiveId(), liveId);
    }

    public String getLiveId() {
        return liveId;
    }

    public PersonDetail getPersonDetail() {
        return personDetail;
    }

    @Override
    public int hashCode() {
        return liveId.hashCode();
    }

    @Override
    public String toString() {
        return "LivePerson{" +
                "liveId='" + liveId + '\'' +
                ", personDetail=" + personDetail +
                ", extraValue='" + extraValue + '\'' +
                '}';
    }
}

/*
 * Declares the operations of a store of ads: reading them grouped into CommonAdList entries, and
 * adding, updating, testing for, removing or clearing single CommonAd items.
 */
package ads;

import com.dornemex.eas.eclite.model.CommonAd;
import com.dornemex.eas.eclite.model.CommonAdList;

import java.util.List;

/**
 * ClassName: AdStore
 */
public interface AdStore {
    List<CommonAdList> getAdLists();

    void addAd(CommonAd ad);

    void updateAd(CommonAd ad);

    boolean containsAd(CommonAd ad);

    void removeAd(CommonAd ad);

    void clearAds();
}

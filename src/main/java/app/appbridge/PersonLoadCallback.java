package app.appbridge;

import com.dornemex.eas.eclite.model.PersonDetail;

/**
 * Receives a person once it has been loaded.
 */
public interface PersonLoadCallback {

    void onLoaded(PersonDetail personDetail);
}

package contract;

import android.content.Intent;

import com.dornemex.eas.eclite.model.PersonDetail;

/**
 * Told when a search result is picked.
 */
public interface SelectCallback {

    /** selectOrUnselect: true when the person is picked, false when the pick is taken back. */
    void onPersonSelected(PersonDetail person, boolean selectOrUnselect);

    void onResult(int requestCode, Intent data);
}

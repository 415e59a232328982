package searchhost;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.search.entity.SearchInfo;

import java.util.List;

import contact.ContactProvider;

/**
 * What the search module needs from the app: persons and groups, opening results, saving images
 * and file icons.
 */
public interface SearchHost {

    /** Receives a person loaded by {@link #loadPerson}. */
    interface PersonLoadCallback {
        void onLoaded(PersonDetail person);
    }

    void openLightApp(Context context, String id, String name, String iconUrl);

    void saveImage(Context context, Bitmap bitmap, String successHint);

    PersonDetail getPersonDetail(String id);

    void onSearchInfoSelected(Activity activity, SearchInfo info);

    List<PersonDetail> getPersonsByExtId(String extId);

    void onScanResult(Activity activity, String result);

    void loadPerson(Context context, String id, PersonLoadCallback callback);

    void selectGroupMember(Activity activity, String groupId);

    int getFileIconRes(String path);

    int getFileIconResWithOptions(String path, boolean removePhoto);

    Group getGroup(String groupId);

    ContactProvider getContactProvider();

    PersonDetail getSinglePerson(Group group);
}

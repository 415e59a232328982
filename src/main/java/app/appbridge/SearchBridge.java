/*
 * Search host that passes search-module requests to app services. Lookups of persons and groups
 * read the local cache or message store. Scan results go to the scan handler, and images are saved
 * to the album. Selecting a search item returns it to the forwarding-select screen. Picking a
 * group member opens a router screen for a result and posts the choice on the default EventBus.
 * The contact provider is held per instance and created again if it becomes null.
 */
package app.appbridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.melvenix.android.dao.XTMessageDataHelper;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.scan.ScanSuccessUtil;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.forwardingselect.SearchForwardingSelectActivity;
import com.galvonex.utils.PersonDetailResolver;
import com.galvonex.web.ui.LightAppUIHelper;
import com.galvonex.framework.router.RouterRequest;

import app.callback2.ResultCallback;

import contact.ContactProvider;
import contact.DefaultContactProvider;

import db.ImageSaveUtils;

import person.PersonHelper;

import searchevent.PersonSelectedEvent;

import searchhost.SearchHost;

import java.util.List;

public class SearchBridge implements SearchHost {
    private ContactProvider contactProvider = new DefaultContactProvider();

    @Override
    public void openLightApp(android.content.Context context, String id, String name, String iconUrl) {
        LightAppUIHelper.goToApp(context, id, name, iconUrl);
    }

    @Override
    public void saveImage(android.content.Context context, Bitmap bitmap, String successHint) {
        ImageSaveUtils.saveToAlbum(context, bitmap, successHint);
    }

    @Override
    public PersonDetail getPersonDetail(String id) {
        return Cache.getPersonDetail(id);
    }

    @Override
    public void onSearchInfoSelected(Activity activity, SearchInfo info) {
        // Only the forwarding-select screen gets a result; for any other activity the selected
        // info is ignored.
        if (activity instanceof SearchForwardingSelectActivity) {
            Intent intent = new Intent();
            // The info goes under the "search_info" key, which the receiving screen must read with
            // the same key.
            intent.putExtra("search_info", info);
            SearchForwardingSelectActivity forwardingSelectActivity = (SearchForwardingSelectActivity) activity;
            // The same intent is also handed to finishWithResult.
            forwardingSelectActivity.setResult(Activity.RESULT_OK, intent);
            forwardingSelectActivity.finishWithResult(intent);
        }
    }

    @Override
    public List<PersonDetail> getPersonsByExtId(String extId) {
        return XTMessageDataHelper.queryPersonsByExtId(extId);

    }

    @Override
    public void onScanResult(Activity activity, String result) {
        new ScanSuccessUtil(activity).handleResult(result);
    }

    @Override
    public void loadPerson(Context activity, String id, final PersonLoadCallback callback) {
        // Passes null as the third resolver argument; only onResolved forwards the person to the
        // callback.
        new PersonDetailResolver(activity, id, null
                , new PersonDetailResolver.PersonResolveCallback() {
            @Override
            public void onResolved(PersonDetail personDetail, String uid) {
                callback.onLoaded(personDetail);
            }

            @Override
            public void onUnresolved(PersonDetail personDetail) {
            }
        }).loadPerson();
    }

    @Override
    public void selectGroupMember(Activity activity, String groupId) {
        Bundle bundle = new Bundle();
        // The router screen reads the group from the "groupId" bundle key.
        bundle.putString("groupId", groupId);
        RouterRequest.build(activity, "cloudhub://group_person_one/select/data/back")
                .withBundle(bundle)
                .navigateForResult(new ResultCallback<Pair<Group, PersonDetail>>() {
                    @Override
                    public void onDone(boolean success, Pair<Group, PersonDetail> result) {
                        if (success && result != null) {

                            // In an external group where the picked person is the current user,
                            // the current user's ext id is used; in every other case the person's
                            // own id is used.
                            String id = result.first != null && result.first.isExtGroup()
                                    && TextUtils.equals(Me.get().id, result.second.id) ? Me.get().getExtId() : result.second.id;
                            org.greenrobot.eventbus.EventBus.getDefault().post(new PersonSelectedEvent(result.second.name, id));
                        }

                    }

                    @Override
                    public void onFailure(Object reason) {

                    }
                });

    }

    @Override
    public int getFileIconRes(String path) {
        // Always passes false for the extra flag; getFileIconResWithOptions lets the caller set
        // the photo option.
        return com.dornemex.eas.eclite.ui.image.lib.ImageUitls.getFileIconRes(path, false);
    }

    @Override
    public Group getGroup(String groupId) {
        return Cache.getGroup(groupId);
    }

    @Override
    public ContactProvider getContactProvider() {
        // Recreates the default provider if the field has been cleared, so callers never get null
        // here.
        if (contactProvider == null) {
            contactProvider = new DefaultContactProvider();
        }
        return contactProvider;
    }

    @Override
    public PersonDetail getSinglePerson(Group group) {
        return PersonHelper.getSinglePerson(group);
    }

    @Override
    public int getFileIconResWithOptions(String path, boolean removePhoto) {
        return com.dornemex.eas.eclite.ui.image.lib.ImageUitls.getFileIconResWithOptions(path, false, false, removePhoto);
    }
}

/*
 * Resolves an open person ID into a local person ID. It asks the server for the person's details,
 * caches them through PersonDao, and reports the resulting ID through OpenPersonCallback. The
 * context is used only to check that it is still alive when the response arrives. The callback
 * fires from that response, or at once for an empty ID.
 */
package com.galvonex.utils;

import android.content.Context;

import com.melvenix.android.dao.PersonDao;
import com.dornemex.eas.eclite.message.openserver.OpenPersonRequest;
import com.dornemex.eas.eclite.message.openserver.OpenPersonResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.NetResponse;

import app.session.ServerEndpoints;
import db.ActivityUtils;
import db.StringUtils;
import prefs.AppPrefs;
import callback.NetCallback;

public class OpenPersonLoader {
    private Context context;
    private OpenPersonCallback callback;

    public OpenPersonLoader(Context activity, OpenPersonCallback callback) {
        this.context = activity;
        this.callback = callback;
    }

    /**
     * 解析人员ID并通过回调返回
     */
    public void resolveAndOpenPerson(String opId) {
        // An empty ID fails synchronously, before any request is sent.
        if (StringUtils.isEmpty(opId)) {
            callback.onUnavailable(true);
            return;
        }
        OpenPersonRequest request = new OpenPersonRequest();
        request.setPersonId(opId);
        request.setToken(AppPrefs.getInstance().getToken());
        NetClient.send(request, new OpenPersonResponse(), new NetCallback<NetResponse>() {
            @Override
            public void onResult(NetResponse res) {
                // If the context has been destroyed no callback fires at all, so callers may never
                // hear back.
                if (ActivityUtils.isActivityDestroyed(context)) {
                    return;
                }
                if (res.isOk()) {
                    OpenPersonResponse openPersonResponse = (OpenPersonResponse) res;
                    PersonDetail personDetail = openPersonResponse.getPersonDetail();
                    if (personDetail != null) {
                        final String wbUserId = personDetail.wbUserId;
                        final String personId = personDetail.id;
                        final String personEid = personDetail.eid;
                        // Only a person whose eid equals the current user's open_eid keeps the
                        // server ID. With no eid or a different one, the ID becomes wbUserId plus
                        // the endpoint suffix. That ID is written into the detail before saving,
                        // so the stored record and the reported ID match.
                        if (StringUtils.isEmpty(personEid)) {
                            personDetail.id = personDetail.wbUserId + ServerEndpoints.suffix;
                            PersonDao.getInstance().savePerson(personDetail);
                            callback.onPersonId(wbUserId + ServerEndpoints.suffix);
                        } else {
                            if (Me.get().open_eid.equals(personEid)) {
                                PersonDao.getInstance().savePerson(personDetail);
                                callback.onPersonId(personId);
                            } else {
                                personDetail.id = personDetail.wbUserId + ServerEndpoints.suffix;
                                PersonDao.getInstance().savePerson(personDetail);
                                callback.onPersonId(wbUserId + ServerEndpoints.suffix);
                            }
                        }
                    } else {
                        callback.onUnavailable(true);
                    }
                } else {
                    callback.onUnavailable(true);
                }
            }
        });
    }

    public interface OpenPersonCallback {

        void onPersonId(String personId);

        /**
         * Every failure path in resolveAndOpenPerson passes true.
         */
        void onUnavailable(boolean isOpenId);
    }
}

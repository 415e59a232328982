/*
 * Resolves a PersonDetail and its canonical id off the calling flow. The source is either the
 * personId given at construction or, when that is empty, the "id" query parameter of the Intent's
 * data Uri. loadPerson runs the lookups through AsyncExecutor, writing currentPerson and personId
 * as it goes, then reports through PersonResolveCallback. If the background step finishes normally
 * it calls onResolved, even when no person was found. If it throws AbsException it calls
 * onUnresolved(null). Ids ending with ServerEndpoints.suffix have that suffix removed before the
 * PersonDao lookups.
 */
package com.galvonex.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import account.AccountStatus;
import async.AsyncExecutor;
import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.network.exception.AbsException;
import com.dornemex.eas.eclite.model.PersonDetail;
import app.session.ServerEndpoints;
import db.ActivityIntentTools;
import db.AppUtil;
import db.StringUtils;

/**
 * 可能是由personDetail对象确定，也可能是由Intent对象携带的Uri解析。
 */
public class PersonDetailResolver {
    /**
     * currentPerson stays null until a lookup finds someone. personId is then replaced by the
     * found person's id, so the callback receives the canonical id rather than the raw input.
     */
    private PersonDetail currentPerson;
    private String personId;
    private PersonResolveCallback callback;
    private Intent intent;
    private Context context;

    public PersonDetailResolver(Context context, String personId, Intent intent, PersonResolveCallback callback) {
        this.context = context;
        this.personId = personId;
        this.intent = intent;
        this.callback = callback;
    }

    public interface PersonResolveCallback {
        void onResolved(PersonDetail person, String personId);

        void onUnresolved(PersonDetail person);
    }

    public void loadPerson() {
        AsyncExecutor.execute(null, new AsyncExecutor.AsyncCallback<Object>() {

            @Override
            public void doInBackground(Object param) throws AbsException {
                // An empty personId switches to resolving from the Intent's Uri.
                if (StringUtils.isEmpty(personId)) {
                    resolvePersonFromIntent(intent);
                } else {
                    if (personId.endsWith(ServerEndpoints.suffix)) {
                        // memberId is the text before the last occurrence of the suffix; with
                        // suffix "S", "42S" gives "42".
                        String memberId = personId.substring(0, personId.lastIndexOf(ServerEndpoints.suffix));
                        PersonDetail person = PersonDao.getInstance().queryPersonDetail(memberId, false);
                        // On this path a person is accepted only if isAcitived() is true: first
                        // from the false-flag query, then from the true-flag query. If neither
                        // qualifies, currentPerson stays null and personId keeps its suffixed
                        // form.
                        if (person != null && person.isAcitived()) {
                            currentPerson = person;
                            personId = person.id;
                        } else {
                            PersonDetail fallback = PersonDao.getInstance().queryPersonDetail(memberId, true);
                            if (fallback != null && fallback.isAcitived()) {
                                currentPerson = fallback;
                                personId = fallback.id;
                            }
                        }
                    } else {
                        // Without the suffix, three lookups are tried in order: getPersonDetail,
                        // then queryPersonDetail with false, then with true. The first non-null
                        // result wins, and no active check applies. If all return null, personId
                        // is unchanged.
                        PersonDetail person = PersonDao.getInstance().getPersonDetail(personId);
                        if (person != null) {
                            currentPerson = person;
                            personId = currentPerson.id;
                        } else {
                            PersonDetail fallback = PersonDao.getInstance().queryPersonDetail(personId, false);
                            if (fallback != null) {
                                currentPerson = fallback;
                                personId = currentPerson.id;
                            } else {
                                PersonDetail lastFallback = PersonDao.getInstance().queryPersonDetail(personId, true);
                                if (lastFallback != null) {
                                    currentPerson = lastFallback;
                                    personId = lastFallback.id;
                                }
                            }
                        }
                    }

                }
            }

            @Override
            public void onFail(Object param, AbsException excetion) {
                // The exception is not passed on, and callback is used without a null check, so it
                // must be non-null.
                callback.onUnresolved(null);
            }

            @Override
            public void onSuccess(Object param) {
                // Runs after doInBackground returns normally, so currentPerson may still be null
                // here.
                callback.onResolved(currentPerson, personId);
            }
        });
    }

    private void resolvePersonFromIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // An id that is already set is left untouched.
        if (!StringUtils.isEmpty(personId)) {
            return;
        }
        Uri data = intent.getData();
        if (data == null) {
            return;
        }
        String id = AppUtil.getQueryParameter(data, "id");
        if (StringUtils.isEmpty(id)) {
            return;
        }
        if(!AccountStatus.isAvailable()){
            // Without an available account, startFallback is called and nothing is resolved. The
            // callback later gets a null person and the still-empty personId.
            ActivityIntentTools.startFallback(context, null);
        }else{
            String memberId;
            if (id.endsWith(ServerEndpoints.suffix)) {
                memberId = id.substring(0, id.lastIndexOf(ServerEndpoints.suffix));
            } else {
                memberId = id;
            }

            // The true-flag lookup is kept only when isExtFriend() is true, and then personId
            // keeps the raw id, suffix included. Otherwise the false-flag lookup replaces
            // currentPerson, and its id is used, or the raw id if it found nobody. For example, a
            // raw id "42S" that matches an external friend yields personId "42S".
            currentPerson = PersonDao.getInstance().queryPersonDetail(memberId, true);
            // 检查是否为外部联系人
            if (currentPerson != null && currentPerson.isExtFriend()) {
                personId = id;
            } else {
                currentPerson = PersonDao.getInstance().queryPersonDetail(memberId, false);
                if (currentPerson != null) {
                    personId = currentPerson.id;
                } else {
                    personId = id;
                }
            }
        }

    }
}

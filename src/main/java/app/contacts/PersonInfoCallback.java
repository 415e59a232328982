/*
 * Display contract for a person's profile. The implementer renders PersonInfo and PersonDetail
 * piece by piece: relation, avatar, block and follow state, status text and the full detail. It
 * also reacts to StatusChangeEvent.
 */
package app.contacts;

import android.graphics.drawable.BitmapDrawable;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;

import contact.view.ContactsMainView;

import events.StatusChangeEvent;

public interface PersonInfoCallback {
    void hidePersonDetail(PersonDetail detail);

    /**
     * showRelation, showBlock and updateFollow each take an isCurrent flag alongside the person
     * data.
     */
    void showRelation(PersonInfo personInfo, PersonDetail detail, boolean isCurrent);

    void showAvatar(String url, PersonDetail detail, int add, BitmapDrawable drawable);

    void bindPerson(PersonInfo personInfo, PersonDetail detail);

    void showStatus(String personEvent);

    void showBlock(PersonInfo personInfo, boolean isCurrent);

    void updateFollow(PersonInfo personInfo, int showType, boolean isCurrent);

    void updatePersonInfo(PersonInfo personInfo, boolean isGetPerson);

    void showPersonDetail(PersonDetail detail);

    void onStatusChangeEvent(StatusChangeEvent personEvent);

    void showPersonInfo(PersonInfo personInfo, boolean isShowServiceAccount);

    void setInfoListener(ContactsMainView listener);
}

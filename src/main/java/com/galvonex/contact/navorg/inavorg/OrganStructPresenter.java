package com.galvonex.contact.navorg.inavorg;

import com.dornemex.eas.eclite.model.PersonDetail;

/**
 * Rules of the org structure screens.
 */
public final class OrganStructPresenter {

    private OrganStructPresenter() {
    }

    /** Public accounts and groups standing in a person list are no members of the organisation. */
    public static boolean isExcludedPerson(PersonDetail person) {
        return person.isPublicAccount() || person.isFake;
    }
}

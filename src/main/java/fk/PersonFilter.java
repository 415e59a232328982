package fk;

import com.dornemex.eas.eclite.model.PersonDetail;

/**
 * Which persons a person picker leaves out: those who have left the company (account status
 * set, active bit clear).
 */
public final class PersonFilter {

    private PersonFilter() {
    }

    public static boolean isExcludedPerson(PersonDetail person) {
        return person.status != 0 && !person.isAcitived();
    }
}

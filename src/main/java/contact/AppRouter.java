package contact;

import android.app.Activity;
import android.content.Intent;

import com.galvonex.contact.domain.PersonContactResultBackType;
import com.galvonex.contact.domain.PersonContactUIInfo;
import com.galvonex.contact.personselected.PersonContactsSelectActivity;
import com.yhej.yzj.R;

import java.util.List;

/**
 * The contact module as other modules reach it.
 */
public final class AppRouter {

    private static final ContactService CONTACTS = new ContactService();

    private AppRouter() {
    }

    public static ContactService getContactService() {
        return CONTACTS;
    }

    public static final class ContactService {

        /**
         * Opens the multiple person picker (the user left out); the picked persons come back to
         * requestCode through PersonSelectionHolder. The picker takes no preselection, so
         * selectedPersonIds is not passed on.
         */
        public void pickContacts(Activity activity, List<String> selectedPersonIds, int requestCode) {
            PersonContactUIInfo uiInfo = new PersonContactUIInfo();
            uiInfo.setBottomBtnText(activity.getString(R.string.personcontactselect_btnText_confirm));
            uiInfo.setShowOrganizationView(true);
            uiInfo.setShowGroupView(true);
            uiInfo.setShowMe(false);
            PersonContactResultBackType backType = new PersonContactResultBackType();
            backType.setNeedPersonListBack(true);
            Intent intent = new Intent(activity, PersonContactsSelectActivity.class);
            intent.putExtra("intent_personcontact_select_personcontactuiinfo", uiInfo);
            intent.putExtra("personcontactselect_needresult_type", backType);
            intent.putExtra("is_multiple_choice", true);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}

package app.namecard;

import com.galvonex.account.login.LoginContact;

import java.util.List;
import java.util.Map;

/**
 * Adds an external friend for an ExtFriendAddView.
 */
public interface ExtFriendPresenter {

    /** Hands the view its choices (CRM types) and whether the customer field applies. */
    void loadData();

    /**
     * Saves the external friend: source (e.g. "CARD"), a greeting message, phone to name, the
     * contact rows, CRM type, customer name (null: none), the card picture and the tags.
     */
    void saveExtFriend(String source, String message, Map<String, String> phoneNames, List<LoginContact> contacts,
                       String crmType, String customerName, String imagePath, List<String> tags);

    /** The view is gone: answers still on their way are dropped. */
    void destroy();
}

package app.namecard;

import java.util.List;

/**
 * The screen that adds an external friend (from a business card): what ExtFriendPresenter tells
 * it while loading the choices and saving.
 */
public interface ExtFriendAddView extends mvp.IView<ExtFriendPresenter> {

    void showLoading();

    void hideLoading();

    void showToast(String message);

    void onEmptyAction();

    /** Saved: the new contact's id and the CRM app to open (appId may be blank). */
    void onSaveSuccess(String contactId, String appId, String appName);

    void onSaveFailed(String message);

    /** Whether the contact belongs to a customer, whose field is then shown. */
    void onCustomerResult(boolean hasCustomer);

    void onCustomerCleared();

    void onCrmLinkResult(String appId, String appName);

    /** The CRM type choices. */
    void setTagList(List<String> list);

    boolean isCrmMode();
}

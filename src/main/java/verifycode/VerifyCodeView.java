package verifycode;

/**
 * The screen a VerifyCodePresenter reports to while a code is being sent.
 */
public interface VerifyCodeView {

    void showError(String errorMessage);

    /** A code the server sent back with the reply (none in production: it comes by SMS). */
    void onCodeReceived(String verifyCode);

    void showLoading();

    void hideLoading();
}

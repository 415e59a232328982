package verifycode;

/**
 * Told whether a verification code request went through (VerifyCodePresenter.setCallback).
 */
public interface BaseOperation {

    void onGetCodeResult(boolean isReq);
}

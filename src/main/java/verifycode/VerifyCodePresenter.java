package verifycode;

import android.content.Context;
import android.text.TextUtils;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

import openaccess.OpenAccessUrls;

/**
 * Sends SMS verification codes to a phone number, for sign-in or (setModifyPwd) for changing the
 * password. The view hears loading and errors; the callback hears whether the code went out.
 */
public class VerifyCodePresenter {

    private VerifyCodeView view;
    private BaseOperation callback;
    private boolean modifyPwd;
    private boolean started;
    /** True while a send is on its way; a second send waits for its reply. */
    private boolean sending;

    public VerifyCodePresenter(Context context) {
        // The context is not needed: requests go through NetManager.
    }

    public void attachView(VerifyCodeView view) {
        this.view = view;
    }

    /** Replies reach the view and callback only after start. */
    public void start() {
        started = true;
    }

    public void setModifyPwd(boolean modifyPwd) {
        this.modifyPwd = modifyPwd;
    }

    /** Forgets a send still on its way, so the next one goes out. */
    public void prepare() {
        sending = false;
    }

    public void setCallback(BaseOperation callback) {
        this.callback = callback;
    }

    /** First send of a code to phone; extra is the picture code when one was asked for. */
    public void sendCode(String phone, String extra) {
        send(phone, "0", extra);
    }

    /** Sends the code again; codeType "0" is a text message. */
    public void resendCode(String codeType, String phone) {
        send(phone, codeType, "");
    }

    private void send(String phone, String codeType, String extra) {
        if (sending || TextUtils.isEmpty(phone)) {
            return;
        }
        sending = true;
        if (started && view != null) {
            view.showLoading();
        }
        SendCodeRequest request = new SendCodeRequest(new Response.ResponseCallback<String>() {
            @Override
            protected void onSuccess(String code) {
                sending = false;
                if (!started) {
                    return;
                }
                if (view != null) {
                    view.hideLoading();
                    if (!TextUtils.isEmpty(code)) {
                        view.onCodeReceived(code);
                    }
                }
                if (callback != null) {
                    callback.onGetCodeResult(true);
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
                sending = false;
                if (!started) {
                    return;
                }
                if (view != null) {
                    view.hideLoading();
                    view.showError(exception.getErrorMessage());
                }
                if (callback != null) {
                    callback.onGetCodeResult(false);
                }
            }
        });
        request.phone = phone;
        request.codeType = codeType;
        request.picCode = extra;
        request.scene = modifyPwd ? "modifyPwd" : "login";
        NetManager.getInstance().sendRequest(request);
    }

    /** The send; the reply data may carry the code (a test server does). */
    private static class SendCodeRequest extends PureJSONRequest<String> {
        String phone;
        String codeType;
        String picCode;
        String scene;

        SendCodeRequest(Response.ResponseCallback<String> listener) {
            super(OpenAccessUrls.INSTANCE.getSendSmsCodeUrl(), listener);
        }

        @Override
        public String getPureJSON() throws JSONException {
            return new JSONObject().put("phone", phone).put("codeType", codeType)
                    .put("picCode", picCode).put("scene", scene).toString();
        }

        @Override
        protected String parse(String result) throws ParseException {
            try {
                return TextUtils.isEmpty(result) ? "" : new JSONObject(result).optString("code");
            } catch (JSONException e) {
                throw new ParseException(e);
            }
        }
    }
}

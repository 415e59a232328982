package com.galvonex.account.login.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.melvenix.android.util.UrlUtils;

/**
 * A sign-in request. Whatever a login sends, the server answers with the signed-in user and the
 * OAuth token and secret of the new session (LoginResult).
 */
public abstract class BaseLoginRequest extends PureJSONRequest<BaseLoginRequest.LoginResult> {

    public BaseLoginRequest(String path, Response.ResponseCallback<LoginResult> callback) {
        super(UrlUtils.buildUrl(path), callback);
    }

    @Override
    protected LoginResult parse(String result) throws ParseException {
        try {
            LoginResult loginResult = new Gson().fromJson(result, LoginResult.class);
            if (loginResult == null) {
                throw new ParseException(new JsonSyntaxException("empty login result"));
            }
            return loginResult;
        } catch (JsonSyntaxException e) {
            throw new ParseException(e);
        }
    }

    /**
     * The signed-in user (fields as the server names them) and the session's token and secret.
     */
    public static class LoginResult {
        public String token;
        public String tokenSecret;
        public String userId;
        public String openId;
        public String eid;
        public String networkId;
        public String companyName;
        public String department;
        public String defaultPhone;
        public String jobNo;
        public String jobTitle;
        public String email;
        public boolean isAdmin;
        private String name;
        private String photoUrl;

        public String getName() {
            return name;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }
    }
}

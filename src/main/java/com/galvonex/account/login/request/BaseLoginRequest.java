package com.galvonex.account.login.request;

import com.dornemex.eas.eclite.support.net.NetRequest;

/**
 * Base of the sign-in requests (by phone, by account...). The server answers with a
 * {@link LoginResult} describing the signed-in user.
 */
public abstract class BaseLoginRequest extends NetRequest {

    /** The signed-in user as the sign-in answer describes him. */
    public static class LoginResult {
        /** Person id. */
        public String userId;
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

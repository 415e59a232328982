package com.dornemex.eas.eclite.model;

import java.io.Serializable;

/**
 * The signed-in user. There is one instance per process, filled in when the account is loaded;
 * its fields are empty until then.
 */
public class Me implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final Me INSTANCE = new Me();

    /** Person id in the current organisation. */
    public String id;
    /** Account user id, the same in every organisation. */
    public String userId;
    /** Open id of the current organisation (enterprise id). */
    public String open_eid;
    /** Open id of the account in the current organisation. */
    public String openId;
    /** Job number, which some organisations sign in with. */
    public String jobNo;
    /** Open id of the user (person) in the current organisation. */
    public String oId = "";
    /** Display name. */
    public String name = "";
    public String email = "";
    /** Open biz id of the user's current organisation. */
    public String open_bizId = "";
    public String open_photoUrl = "";
    public String open_gender = "";
    /** Linked ERP account ("100" and empty mean none), its name and role. */
    public String erpId;
    public String erpName;
    public String erpRoleId;
    public String erpRoleName;
    /** Name of the organisation the user is working in now. */
    public String currentCompanyName;

    public String getUserId() {
        return userId;
    }

    public String getCurrentCompanyName() {
        return currentCompanyName;
    }

    public static Me get() {
        return INSTANCE;
    }

    /**
     * Whether personId names the signed-in user: his person id, or his external id
     * (user id + "_ext").
     */
    public boolean isCurrentMe(String personId) {
        if (personId == null || personId.isEmpty()) {
            return false;
        }
        if (personId.equals(id)) {
            return true;
        }
        return userId != null && !userId.isEmpty() && personId.equals(userId + PersonDetail.EXT_SUFFIX);
    }
}

package com.dornemex.eas.eclite.model;

import android.content.Context;

import com.google.gson.Gson;

import java.io.Serializable;

import app.AppContext;

/**
 * The signed-in user. There is one instance per process, filled in when the account is loaded;
 * its fields are empty until then.
 */
public class Me implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final String PREFS = "me";
    private static final String KEY = "me_json";

    private static final Me INSTANCE = restore();

    /** Person id in the current organisation. */
    public String id;
    /** Account user id, the same in every organisation. */
    public String userId;
    /** Open id of the current organisation (enterprise id). */
    public String open_eid;
    /** Open id of the account in the current organisation. */
    public String openId;
    public String name;
    public String photoUrl;
    /** photoUrl encrypted, "" without a photo. */
    public String photoId;
    public String department;
    public String defaultPhone;
    /** Job number, which some organisations sign in with. */
    public String jobNo;
    public String jobTitle;
    public String email;
    public boolean isAdmin;
    /** ERP system the current organisation is bound to; "" or null when none. */
    public String erpId;
    /** Name of the current organisation. */
    public String companyName;
    /** Open id of the user in the current organisation; "" until known. */
    public String oId = "";
    /** Kind of the current organisation ("COMPANY", "SPACE"...); empty when unknown. */
    public String subType;

    /** Open biz id of the user's current organisation. */
    public String open_bizId = "";
    public String open_photoUrl = "";
    public String open_gender = "";
    /** Name and role of the linked ERP account. */
    public String erpName;
    public String erpRoleId;
    public String erpRoleName;

    public static Me get() {
        return INSTANCE;
    }

    /**
     * Stores me as the signed-in user: copies its fields into the process instance (when it is
     * another object) and saves them for the next start.
     */
    public static void put(Me me) {
        Gson gson = new Gson();
        String json = gson.toJson(me);
        if (me != INSTANCE) {
            copy(gson.fromJson(json, Me.class), INSTANCE);
        }
        AppContext.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit().putString(KEY, json).apply();
    }

    /** The user saved by the last put, or an empty one (also when no app context is there yet). */
    private static Me restore() {
        Me me = new Me();
        try {
            String json = AppContext.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                    .getString(KEY, null);
            if (json != null) {
                copy(new Gson().fromJson(json, Me.class), me);
            }
        } catch (RuntimeException e) {
            // no application yet, or unreadable data: start empty
        }
        return me;
    }

    private static void copy(Me from, Me to) {
        to.id = from.id;
        to.userId = from.userId;
        to.open_eid = from.open_eid;
        to.openId = from.openId;
        to.name = from.name;
        to.photoUrl = from.photoUrl;
        to.photoId = from.photoId;
        to.department = from.department;
        to.defaultPhone = from.defaultPhone;
        to.jobNo = from.jobNo;
        to.jobTitle = from.jobTitle;
        to.email = from.email;
        to.isAdmin = from.isAdmin;
        to.erpId = from.erpId;
        to.companyName = from.companyName;
        to.oId = from.oId == null ? "" : from.oId;
        to.subType = from.subType;
        to.open_bizId = from.open_bizId == null ? "" : from.open_bizId;
        to.open_photoUrl = from.open_photoUrl == null ? "" : from.open_photoUrl;
        to.open_gender = from.open_gender == null ? "" : from.open_gender;
        to.erpName = from.erpName;
        to.erpRoleId = from.erpRoleId;
        to.erpRoleName = from.erpRoleName;
    }

    /** The signed-in user himself, as a person of the contacts. */
    public PersonDetail getMe() {
        PersonDetail me = new PersonDetail();
        me.id = id;
        me.wbUserId = userId;
        me.name = name;
        me.photoUrl = photoUrl;
        me.jobTitle = jobTitle;
        me.defaultPhone = defaultPhone;
        me.oid = oId;
        return me;
    }

    /** The user's id as external contacts see him: user id + "_ext". */
    public String getExtId() {
        return userId + PersonDetail.EXT_SUFFIX;
    }

    /** The user's id in an external group (user id + "_ext"), else his person id. */
    public String getPersonIdOrExtId(boolean external) {
        return external ? userId + PersonDetail.EXT_SUFFIX : id;
    }

    /** The user's name as members of a group see it; the account has one name, internal or external. */
    public String getMeName(boolean external) {
        return name;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    public String getCurrentCompanyName() {
        return companyName;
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

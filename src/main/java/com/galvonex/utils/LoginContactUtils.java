/*
 * Builds LoginContact records and serialises a list of them into a JSON array holding one plain
 * object per non-null contact.
 */
package com.galvonex.utils;

import com.galvonex.account.login.LoginContact;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginContactUtils {
    public static LoginContact createContact(String name, String value, String type) {
        LoginContact contact = new LoginContact();
        contact.name = name;
        contact.value = value;
        contact.type = type;
        // New contacts always get permission W.
        contact.permission = "W";
        return contact;
    }

    public static JSONArray toJsonArray(List<LoginContact> list) {
        // Null or empty input returns null rather than an empty array, so callers must handle
        // null.
        if (list != null && list.size() > 0) {
            JSONArray result = new JSONArray();
            for (int i = 0; i < list.size(); i++) {
                LoginContact contact = list.get(i);
                if (contact != null) {
                    JSONObject obj = new JSONObject();
                    // A failure while building one object skips just that contact. With org.json,
                    // a null field is dropped from the object instead of written as null.
                    try {
                        obj.put("name", contact.name);
                        obj.put("value", contact.value);
                        obj.put("permission", contact.permission);
                        obj.put("publicid", contact.publicid);
                        obj.put("type", contact.type);
                        obj.put("uri", contact.uri);
                        result.put(obj);
                    } catch (Exception e) {
                    }
                }
            }
            return result;
        }

        return null;
    }
}

/*
 * Resolves a scanned ContactInfo to the colleague, if any, who owns its phone number.
 * onContactInfo sorts the card items, converts them to LoginContacts and keeps the type "P" ones
 * in the contacts field. findPhoneContact picks a number from them, and checkRelationship sends it
 * to the server and passes the returned PersonInfo to the callback. A missing card or number is
 * reported as null at once.
 */
package com.galvonex.utils;

import android.content.Context;

import com.intsig.sdk.ContactInfo;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.galvonex.account.login.LoginContact;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.CheckRelationshipByPhoneRequest;
import com.galvonex.ui.model.CompanyItemComparator;

import db.CollectionHelper;
import db.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PhoneContactChecker {
    private Context context;
    private PersonInfo personInfo;
    private PersonInfoCallback listener;

    public PhoneContactChecker(Context context, PersonInfoCallback cb) {
        this.context = context;
        this.listener = cb;
    }

    /**
     * Filled by onContactInfo and read by findPhoneContact, which needs it non-null.
     */
    List<LoginContact> contacts;

    /**
     * Returns the value of the first "P" contact named PHONE with a valid number, else of the
     * first "P" contact named PHONE, or "" when none matches.
     */
    private String findPhoneContact() {
        String phone = "";
        for (LoginContact contact : contacts) {
            if (!contact.type.equals("P"))
                continue;
            if (contact.name.equals(LoginContact.PhoneKeys.PHONE)) {
                phone = contact.value;
                break;
            }
        }

        if (!StringUtils.isBlank(phone) && CollectionHelper.isValidPhone(phone))
            return phone;

        // Reached when the first PHONE entry is blank or invalid. If no PHONE entry validates,
        // phone keeps that first value, which may be blank.
        for (LoginContact contact : contacts) {
            if (!contact.type.equals("P"))
                continue;
            if (contact.name.equals(LoginContact.PhoneKeys.PHONE) && CollectionHelper.isValidPhone(contact.value)) {
                phone = contact.value;
                break;
            }
        }

        return phone;
    }

    private void filterByType(List<LoginContact> src, List<LoginContact> dest, String type) {
        for (LoginContact contact : src) {
            if (contact.type.equals(type))
                dest.add(contact);
        }
    }

    public void onContactInfo(ContactInfo contactInfo) {
        //获取ContactInfo失败，默认未绑定
        if (contactInfo == null) {
            listener.onResult(null);
            return;
        }
        String phone = "";
        try {
            ArrayList items = contactInfo.getItems();
            // Sorting comes before conversion, so CompanyItemComparator decides which PHONE entry
            // findPhoneContact treats as first.
            Collections.sort(items, new CompanyItemComparator());
            List<LoginContact> allContact = LoginContact.dealwith(items);
            contacts = new ArrayList<>();
            filterByType(allContact, contacts, "P");
            phone = findPhoneContact();
        } catch (Exception e) {

        }
        // If reading the card threw, phone is still "", and checkRelationship reports null without
        // a request.
        checkRelationship(phone);
    }

    /**
     * 判断用户是不是本公司的同事
     *
     * @param phone 手机号
     */
    public void checkRelationship(String phone) {
        // A null or empty phone reports null and sends no request.
        if (StringUtils.isEmpty(phone)) {
            listener.onResult(null);
            return;
        }
        CheckRelationshipByPhoneRequest request = new CheckRelationshipByPhoneRequest(new Response.ResponseCallback<PersonInfo>() {
            @Override
            protected void onSuccess(PersonInfo personInfo) {
                listener.onResult(personInfo);
            }

            @Override
            protected void onError(NetworkException error) {
                listener.onResult(personInfo);
            }
        });
        request.setPhone(phone);
        NetManager.getInstance().sendRequest(request);
    }

    public interface PersonInfoCallback {
        void onResult(PersonInfo info);
    }
}

/*
 * Static helpers for colleague contacts: dialing a person's phone numbers, mapping person, friend
 * and leader records to PhoneContact entries, deciding whether a viewed person is the current user
 * or manageable by them, and fetching a colleague's phone from the server. Badge helpers show an
 * inactive or left marker on a BadgeView, and addRecentContact updates the local recent time
 * before broadcasting. Several checks compare against the current user from Me.get().
 */
package com.galvonex.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.domain.BaseOperation;
import com.melvenix.android.domain.FriendInfo;
import com.melvenix.android.domain.PhoneContact;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.view.BadgeView;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.yhej.yzj.R;
import com.galvonex.account.login.LoginContact;
import com.galvonex.care.service.ICareService;
import com.galvonex.contact.request.ViewColleaguePhoneRequest;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

import app.contact.SimCardCounter;
import db.StringUtils;
import phone.PhoneDialer;
import recent.RecentContacts;
import io.reactivex.android.schedulers.AndroidSchedulers;
import async.AsyncExecutor;
import time.CurrentUser;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ContactUtils {
    /**
     * Only contacts of type "P" with a non-empty value are kept. With none nothing happens, with
     * one it is dialed at once, and with several the user picks one from a dialog.
     */
    public static void dialPhones(final Activity activity, List<LoginContact> contacts) {
        final List<String> phones = new ArrayList<String>();
        for (LoginContact loginContact : contacts) {
            // Each contact's type must be non-null, since equals is called on it.
            if (loginContact.type.equals("P") && !StringUtils.isEmpty(loginContact.value)) {
                phones.add(loginContact.value);
            }
        }
        if (phones.size() > 0) {
            if (phones.size() == 1) {
                // With exactly one number, fewer than two SIMs goes through dialPhone, which calls
                // RecentContacts.clear() first; two or more SIMs calls PhoneDialer.dial directly
                // and skips that clear.
                SimCardCounter.getInstance().countSims(new SimCardCounter.SimCountCallback() {
                    @Override
                    public void onCount(int sims) {
                        if (sims < 2) {
                            dialPhone(activity, phones.get(0));
                        } else {
                            PhoneDialer.dial(activity, phones.get(0));
                        }
                    }
                });
            } else {
                String[] simpleArray = phones.toArray(new String[]{});
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(activity.getResources().getString(R.string.contact_phone_dailing)).setItems(simpleArray, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row index, and simpleArray was built from phones in
                        // the same order, so it picks the number the user saw.
                        dialPhone(activity, phones.get(which));
                    }
                });
                AlertDialog alert = builder.show();
                ICareService.Companion.getInstance().assistAlertDialog(alert);
            }
        }
    }

    /**
     * Every operation becomes a PhoneContact with type 3 and fromType 2, in input order; null or
     * empty input gives an empty list, never null.
     */
    public static List<PhoneContact> convertPersons(List<BaseOperation> baseOperations) {
        List<PhoneContact> results = new ArrayList<>();
        if (baseOperations != null && baseOperations.size() > 0) {
            for (int i = 0; i < baseOperations.size(); i++) {
                PhoneContact phoneContact = new PhoneContact();
                phoneContact.type = 3;
                phoneContact.personId = baseOperations.get(i).personId;
                phoneContact.photoUrl = baseOperations.get(i).photoUrl;
                phoneContact.personName = baseOperations.get(i).personName;
                phoneContact.fromType = 2;
                results.add(phoneContact);
            }
        }
        return results;
    }

    /**
     * Like convertPersons, but each friend keeps its own type and fromType is 1; null or empty
     * input gives an empty list.
     */
    public static List<PhoneContact> convertFriends(List<FriendInfo> friendInfos) {
        List<PhoneContact> results = new ArrayList<>();
        if (friendInfos != null && friendInfos.size() > 0) {
            for (int i = 0; i < friendInfos.size(); i++) {
                PhoneContact phoneContact = new PhoneContact();
                phoneContact.type = friendInfos.get(i).type;
                phoneContact.personId = friendInfos.get(i).personId;
                phoneContact.photoUrl = friendInfos.get(i).photoUrl;
                phoneContact.personName = friendInfos.get(i).personName;
                phoneContact.fromType = 1;
                results.add(phoneContact);
            }
        }
        return results;
    }

    /** The person's assigned leaders as contacts (type 3, fromType 2, as convertPersons). */
    public static List<PhoneContact> convertAssignLeaders(List<PersonInfo> leaders) {
        return convertLeaders(leaders);
    }

    /** The person's default leaders as contacts, as convertAssignLeaders. */
    public static List<PhoneContact> convertDefaultLeaders(List<PersonInfo> leaders) {
        return convertLeaders(leaders);
    }

    /**
     * Same mapping as convertPersons, reading id and name from PersonInfo. leaders must not be
     * null because the for-each loop dereferences it; an empty list gives an empty result.
     */
    private static List<PhoneContact> convertLeaders(List<PersonInfo> leaders) {
        List<PhoneContact> results = new ArrayList<>();
        for (PersonInfo leader : leaders) {
            PhoneContact phoneContact = new PhoneContact();
            phoneContact.type = 3;
            phoneContact.personId = leader.id;
            phoneContact.photoUrl = leader.photoUrl;
            phoneContact.personName = leader.name;
            phoneContact.fromType = 2;
            results.add(phoneContact);
        }
        return results;
    }

    /**
     * Null or empty numbers are ignored; otherwise RecentContacts.clear() runs before
     * PhoneDialer.dial.
     */
    public static void dialPhone(final Activity context, final String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return;
        }
        RecentContacts.clear();
        PhoneDialer.dial(context, phoneNumber);
    }

    //判断发起人与被发起人是否为同一个人
    public static boolean isSelf(PersonDetail detail) {
        // A match of detail.id against either the current user's id or, failing that, their userId
        // counts as self; a null detail or empty id is never self.
        if (detail != null && !StringUtils.isEmpty(detail.id)) {
            String current = Me.get().id;
            if (current.equals(detail.id)) {
                return true;
            } else current = Me.get().getUserId();
            if (current.equals(detail.id)) {
                return true;
            }
        }
        return false;
    }

    //检查发起人与被发起人的权限
    public static boolean isManageable(PersonDetail detail) {
        // Checks run in this order: null is not manageable, an external friend always is, any
        // other external person never is, an inactive person is not. For the rest, an admin user
        // may manage anyone, and otherwise detail.isAdminRight() must hold and the person must not
        // be the current user.
        if (detail == null) {
            return false;
        }
        if (detail.isExtFriend()) {
            return true;
        } else if (detail.isExtPerson()) {
            return false;
        }
        if (!detail.isAcitived()) {
            return false;
        }
        //管理员
        if (Me.get().isAdmin()) {
            return true;
        }
        //有管理权限
        if (detail.isAdminRight() && !isSelf(detail)) {
            return true;
        }
        return false;
    }

    /**
     * Sends a ViewColleaguePhoneRequest for personId and delivers the response to action1 on the
     * Android main thread. A failure only prints its stack trace, so action1 is not called then.
     * The returned subscription is not kept, which is what the CheckResult suppression covers.
     */
    @SuppressLint("CheckResult")
    public static void requestViewPhone(Consumer<Response<String>> action1, String personId) {
        ViewColleaguePhoneRequest request = new ViewColleaguePhoneRequest();
        request.viewPersonId = personId;
        NetManager.getInstance().rxRequest(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(action1, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * 显示内部用户（人员）未激活的标记
     */
    public static void setUnactivatedBadge(BadgeView badgeView, boolean isActived) {
        // A null view is ignored. Active hides the badge; inactive sets the unactivated text and
        // sizes the badge with one dimension for both width and height.
        if (badgeView == null)
            return;
        if (isActived) {
            badgeView.hide();
        } else {
            badgeView.setText(R.string.user_status_unactived);
            badgeView.setSize((int) badgeView.getContext().getResources().getDimension(R.dimen.common_menber_info_avatar_tips_width_big), (int) badgeView.getContext().getResources().getDimension(R.dimen.common_menber_info_avatar_tips_width_big));
        }
    }

    /**
     * 显示人员已离职标记
     */
    public static void setLeaveBadge(BadgeView badgeView, boolean isLeave) {
        // The opposite test to setUnactivatedBadge: a person who has left gets the left text at
        // the same size, and anyone else hides the badge.
        if (badgeView == null)
            return;
        if (!isLeave) {
            badgeView.hide();
        } else {
            badgeView.setText(R.string.user_is_leave);
            badgeView.setSize((int) badgeView.getContext().getResources().getDimension(R.dimen.common_menber_info_avatar_tips_width_big), (int) badgeView.getContext().getResources().getDimension(R.dimen.common_menber_info_avatar_tips_width_big));
        }
    }

    //根据personDetail显示不同的badge
    public static void updateBadge(BadgeView badgeView, PersonDetail detail) {
        // Decision order: the current user's own detail hides the badge. Otherwise, an active
        // person, or one with an empty name, gets the unactivated badge only when hasOpened() is
        // false and the name is non-empty, and is hidden in every other case. An inactive person
        // with a name gets the left badge. Example: active, not opened, named, gives the
        // unactivated badge.
        if (badgeView == null)
            return;
        if (detail == null) {
            return;
        }
        String detailId = detail.id;
        if (detailId != null && detailId.equals(Me.get().id)) {
            badgeView.hide();
            return;
        }
        // Hiding first clears whatever the badge showed before the branches below decide what to
        // set.
        badgeView.hide();
        if (detail.isAcitived() || StringUtils.isEmpty(detail.name)) {
            if (detail.hasOpened() || StringUtils.isEmpty(detail.name)) {
                badgeView.hide();
            } else {
                setUnactivatedBadge(badgeView, false);
            }
        } else {
            setLeaveBadge(badgeView, true);
        }
    }

    //添加沟通的联系人到最近联系人列表中
    public static void addRecentContact(final Activity activity, final String phone) {
        if (StringUtils.isEmpty(phone)) {
            return;
        }
        // The database write runs through AsyncExecutor with a null parameter. Only on success
        // does the activity send the recent-contacts broadcast, and failures are dropped without
        // notice.
        AsyncExecutor.execute(null, new AsyncExecutor.AsyncCallback<String>() {
            @Override
            public void doInBackground(String param) throws AbsException {
                PersonDao dao = PersonDao.getInstance();
                // The row is keyed by the phone number, and its time is now, formatted by
                // CurrentUser.formatTime.
                dao.updateRecentTime(phone, CurrentUser.formatTime(new Date()));
            }

            @Override
            public void onSuccess(String param) {
                activity.sendBroadcast(new Intent("com.dornemex.xt.recent_contacts"));
            }

            @Override
            public void onFail(String param, AbsException e) {

            }
        });
    }

    /**
     * Whether the user may manage the person's card: he is an admin, or holds admin rights over
     * the person.
     */
    public static boolean canManage(PersonDetail person) {
        // Unlike isManageable, this skips the external, activation and self checks, so the current
        // user's own card can qualify too.
        return person != null && (Me.get().isAdmin() || person.isAdminRight());
    }
}

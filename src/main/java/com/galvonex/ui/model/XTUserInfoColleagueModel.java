/*
 * Builds the display rows for a colleague's profile page and fetches related data, handing every
 * result to one ColleagueListener. The show methods turn a PersonInfo into leader, organisation
 * and contact rows, cutting long lists to three entries unless expanded; the load and friendship
 * methods send NetManager requests whose callbacks report back. State shared across calls lives in
 * the org and contact lists, which each show call clears or replaces. setListener must be called
 * before any show or load method can report, since the listener is used without a null check.
 */
package com.galvonex.ui.model;

import android.content.Context;
import android.text.TextUtils;

import com.melvenix.android.domain.PhoneContact;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.model.publicaccount.PersonOrgInfo;
import com.yhej.yzj.R;
import com.galvonex.account.login.LoginContact;
import com.galvonex.contact.domain.BlackListSetInfo;
import com.galvonex.contact.request.GetBlackListSetInfoRequest;
import com.galvonex.contact.xtuserinfo.userinfoprovider.XTUserInfoCommonViewProvider;
import com.galvonex.contact.xtuserinfo.userinfoprovider.XTUserInfoOrgInfoViewProvider;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.CreateFriendShipRequest;
import com.galvonex.request.DestoryFriendShipRequest;
import com.galvonex.request.GetMedalRequest;
import com.galvonex.utils.ContactUtils;

import db.ActivityUtils;
import db.LoadingDialogManager;
import db.ResourceUtils;
import db.StringUtils;
import db.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import contactlist.ContactItem;
import contactlist.ContactTag;

import medal.MedalInfo;

/**
 * 我的同事界面Model
 */

public class XTUserInfoColleagueModel {

    /**
     * Receiver for every result this model produces; on the leader callbacks isHidden says rows
     * were cut to three and isExpanded says a list of more than three is shown in full.
     */
    public interface ColleagueListener {
        void onMedalsLoaded(List<MedalInfo> medalInfos);

        void onDefaultLeadersShown(List<PhoneContact> phoneContacts, boolean isHidden, boolean isExpanded);

        void onContactsShown(int contactType, List<ContactItem> contactItems);

        void onOrgItemsShown(List<ContactTag> items);

        void onBlackListLoaded(BlackListSetInfo blackListSetInfo);

        void onFriendshipChanged(int friendStatus);

        void onAssignLeadersShown(List<PhoneContact> phoneContacts, boolean isHidden, boolean isExpanded);
    }

    /**
     * Used to resolve string resources, show loading dialogs and toasts, and check whether the
     * hosting activity is finishing.
     */
    private Context context;

    /**
     * Rebuilt by each showContacts call with type 1: an optional nickname row, then phones, then
     * emails.
     */
    private List<LoginContact> loginContacts = new ArrayList<>();

    /**
     * Rebuilt by each showContacts call with any type other than 1, copied from the person's other
     * contacts.
     */
    private List<LoginContact> otherContacts = new ArrayList<>();
    /**
     * Rows produced by showOrgInfo; cleared at the start of every call, and the row objects handed
     * to the listener are the ones held here.
     */
    private List<ContactTag> orgItems = new ArrayList<>();

    /**
     * After showOrgInfo this holds the person's organisations followed by any marker entries added
     * for hire date and role info.
     */
    public List<PersonOrgInfo> personOrgInfos = new ArrayList<>();

    /**
     * Replaced with a new list on each showContacts call that has source contacts; left unchanged
     * when there are none.
     */
    private List<ContactItem> contactItems;

    private ColleagueListener listener;


    public XTUserInfoColleagueModel(Context context) {
        this.context = context;
    }


    /**
     * Reports assigned leaders, returning silently when the list is null or empty. Expanded: all
     * leaders, with isExpanded true only when there are more than three. Collapsed: five leaders
     * give the first three with isHidden true; three or fewer are passed whole with both flags
     * false.
     */
    public void showAssignLeaders(PersonInfo personDetail, boolean isExpand) {
        if (personDetail.assignLeaderList == null || personDetail.assignLeaderList.isEmpty()) {
            return;
        }
        List<PhoneContact> phoneContacts = ContactUtils.convertAssignLeaders(personDetail.assignLeaderList);
        if (isExpand) {    // 全部展开
            if (phoneContacts.size() > 3) {
                listener.onAssignLeadersShown(phoneContacts, false, true);
            } else {
                listener.onAssignLeadersShown(phoneContacts, false, false);
            }
        } else { //  部分隐藏
            if (phoneContacts != null) {
                if (phoneContacts.size() > 3) {
                    // The first three are copied into a new list, so the full converted list is
                    // left as it was.
                    List<PhoneContact> tempAssignLeaders = new ArrayList<>();
                    for (int i = 0; i < 3; i++) {
                        tempAssignLeaders.add(phoneContacts.get(i));
                    }
                    listener.onAssignLeadersShown(tempAssignLeaders, true, false);
                } else {
                    // Three or fewer leaders are passed whole with both flags false, the same as
                    // in the expanded case.
                    listener.onAssignLeadersShown(phoneContacts, false, false);
                }
            }
        }
    }

    /**
     * 从网络加载黑名单数据
     *
     * @param memberId
     */
    public void loadBlackListInfo(String memberId) {
        Response.ResponseCallback<BlackListSetInfo> callback = new Response.ResponseCallback<BlackListSetInfo>() {
            @Override
            protected void onSuccess(BlackListSetInfo result) {
                listener.onBlackListLoaded(result);
            }

            // Failures are ignored, so the listener hears only about a successful load.
            @Override
            protected void onFail(NetworkException e) {

            }
        };
        GetBlackListSetInfoRequest mReq = new GetBlackListSetInfoRequest(memberId, callback);
        NetManager.getInstance().sendRequest(mReq);
    }


    /**
     * 直属领导 或上级
     *
     * @param personDetail
     * @param isExpand
     */
    public void showDefaultLeaders(PersonInfo personDetail, boolean isExpand) {
        // Same trimming as showAssignLeaders, applied to the default leader list and reported
        // through onDefaultLeadersShown; with four leaders collapsed, leaders 0 to 2 are sent with
        // isHidden true.
        if (personDetail.defaultLeaderList == null || personDetail.defaultLeaderList.isEmpty()) {
            return;
        }
        // Conversion to PhoneContact rows is done by ContactUtils; the trimming below only looks
        // at the converted size.
        List<PhoneContact> phoneContacts = ContactUtils.convertDefaultLeaders(personDetail.defaultLeaderList);
        if (isExpand) {    // 全部展开
            if (phoneContacts.size() > 3) {
                listener.onDefaultLeadersShown(phoneContacts, false, true);
            } else {
                listener.onDefaultLeadersShown(phoneContacts, false, false);
            }
        } else { //  部分隐藏
            if (phoneContacts != null) {
                if (phoneContacts.size() > 3) {
                    List<PhoneContact> tempLeaders = new ArrayList<>();
                    for (int i = 0; i < 3; i++) {
                        tempLeaders.add(phoneContacts.get(i));
                    }
                    listener.onDefaultLeadersShown(tempLeaders, true, false);
                } else {
                    listener.onDefaultLeadersShown(phoneContacts, false, false);
                }
            }
        }

    }

    /**
     * 显示机构信息
     *
     * @param personDetail    详情
     * @param isExtend        展开为true折叠为false
     * @param disableOrgClick 为true时机构项不可点击
     */
    public void showOrgInfo(PersonInfo personDetail, boolean isExtend, boolean disableOrgClick) {
        // A null person returns before the shared lists are cleared, so the previous rows stay as
        // they were.
        if (personDetail == null) {
            return;
        }
        // Both lists are cleared up front, so each call rebuilds rows from scratch instead of
        // appending to earlier results.
        personOrgInfos.clear();
        orgItems.clear();

        if (personDetail.mPersonOrgInfo != null) {
            personOrgInfos.addAll(personDetail.mPersonOrgInfo);
        }

        boolean isOneJob = false;
        // isOneJob is decided before the hire-date and role marker entries are appended, so it
        // counts real organisations only.
        if (personOrgInfos.size() == 1) {
            isOneJob = true;
        }

        // Marker entries carry fixed orgIds that the loop below matches to build a hire-date row
        // and a role row; they are appended after the organisations, so those rows come last, hire
        // date before role.
        if (!StringUtils.isEmpty(personDetail.hireDate)) {
            PersonOrgInfo personOrgInfo = new PersonOrgInfo();
            personOrgInfo.orgId = "personHireDate20220411";
            personOrgInfos.add(personOrgInfo);
        }
        if (!StringUtils.isEmpty(personDetail.roleInfoStr)) {
            PersonOrgInfo personOrgInfo = new PersonOrgInfo();
            personOrgInfo.orgId = "personRoleInfoId20160825";
            personOrgInfo.orgName = personDetail.roleInfoStr;
            personOrgInfos.add(personOrgInfo);
        }
        if (!personOrgInfos.isEmpty()) {
            for (int i = 0; i < personOrgInfos.size(); i++) {
                PersonOrgInfo personOrgInfo = personOrgInfos.get(i);
                if (personOrgInfo != null) {
                    // A fresh org row and job-title row are made for every entry; which of them
                    // reach orgItems depends on the checks below.
                    ContactTag orgItem = new ContactTag();
                    ContactTag jobTitleItem = new ContactTag();
                    orgItem.setPersonInfo(personDetail);
                    // The role marker becomes an org row whose name is roleInfoStr, so it is
                    // always added below, because that text was checked non-empty.
                    if (personOrgInfo.orgId.equals("personRoleInfoId20160825")) {
                        orgItem.setTitle(context.getString(R.string.colleague_roleInfo));
                        orgItem.setOrgId("personRoleInfoId20160825");
                        orgItem.setItemType(XTUserInfoOrgInfoViewProvider.OrgItemType.RoleInfo);
                    } else if (personOrgInfo.orgId.equals("personHireDate20220411")) {
                        jobTitleItem.setValue(personDetail.hireDate);
                        jobTitleItem.setTitle(context.getString(R.string.contact_tag_hiredate));
                        jobTitleItem.setItemType(XTUserInfoOrgInfoViewProvider.OrgItemType.JobTitle);
                        orgItems.add(jobTitleItem);
                        continue;
                    } else {
                        // A single organisation gets the plain department label; with several,
                        // each is labelled part-time or main by isPartJob == 1.
                        if (isOneJob) {
                            orgItem.setTitle(context.getString(R.string.contact_department));
                        } else {
                            orgItem.setTitle(personOrgInfo.isPartJob == 1 ? context.getString(R.string.contact_pt_department) : context.getString(R.string.contact_mt_department));
                        }
                        orgItem.setItemType(XTUserInfoOrgInfoViewProvider.OrgItemType.Department);
                        orgItem.setOrgId(personOrgInfo.orgId);
                    }
                    orgItem.setOrgName(personOrgInfo.orgName);
                    // Marked as main department only when its name equals personDetail.department
                    // and it is not a part-time job; an empty name on either side gives false.
                    if (!TextUtils.isEmpty(personOrgInfo.orgName) && !TextUtils.isEmpty(personDetail.department)) {
                        if (TextUtils.equals(personOrgInfo.orgName, personDetail.department) && personOrgInfo.isPartJob != 1) {
                            orgItem.setMainDepartment(true);
                        } else {
                            orgItem.setMainDepartment(false);
                        }
                    } else {
                        orgItem.setMainDepartment(false);
                    }
                    // First is tied to the index in personOrgInfos, not in orgItems, so if entry 0
                    // has an empty name its org row is dropped and the first org row actually
                    // added is not marked first.
                    if (i == 0) {
                        orgItem.setFirst(true);
                    } else {
                        orgItem.setFirst(false);
                    }
                    orgItem.setShowDivider(true);
                    // The manager tag shows when isOrgHeader is 1; its text is set on every row
                    // either way.
                    orgItem.setShowTag(personOrgInfo.isOrgHeader == 1);
                    orgItem.setTagText(context.getString(R.string.xtuserinfo_department_item_view_contact_manager_people_text));
                    // Only the org row carries the part-time flag; the job-title row below is
                    // always set to false.
                    orgItem.setPartJob(personOrgInfo.isPartJob == 1);
                    orgItem.setShowMore(false);

                    orgItem.setClickable(!disableOrgClick);
                    // This false overrides the true set above, so org rows leave this loop with no
                    // divider.
                    orgItem.setShowDivider(false);
                    // Rows with an empty name are dropped, but their job titles can still be added
                    // below.
                    if (!StringUtils.isEmpty(personOrgInfo.orgName)) {
                        orgItems.add(orgItem);
                    }
                    // Job-title rows follow their org row in orgItems, so a department with titles
                    // takes two rows toward the three-row limit.
                    if (StringUtils.isEmpty(personOrgInfo.jobTitle) && StringUtils.isEmpty(personOrgInfo.viceJobTitle)) {
                        continue;
                    }
                    jobTitleItem.setPersonInfo(personDetail);
                    jobTitleItem.setTitle(context.getString(R.string.contact_jobtitle));

                    // The tag shows only for an entry that is not part-time and has both a job
                    // title and a vice job title.
                    boolean showSeeMore = personOrgInfo.isPartJob != 1 && !TextUtils.isEmpty(personOrgInfo.jobTitle) && !TextUtils.isEmpty(personOrgInfo.viceJobTitle);
                    jobTitleItem.setShowTag(showSeeMore);
                    jobTitleItem.setTagText(context.getString(R.string.contact_mt_position_tag));

                    jobTitleItem.setItemType(XTUserInfoOrgInfoViewProvider.OrgItemType.JobTitle);

                    jobTitleItem.setValue(personOrgInfo.jobTitle);
                    jobTitleItem.setViceJobTitle(personOrgInfo.viceJobTitle);
                    jobTitleItem.setFirst(false);
                    jobTitleItem.setShowDivider(true);
                    jobTitleItem.setPartJob(false);
                    jobTitleItem.setShowMore(false);

                    // Job-title rows are never clickable, whatever disableOrgClick says.
                    jobTitleItem.setClickable(false);
                    orgItems.add(jobTitleItem);
                }
            }
        }
        // Three or fewer rows are all sent with the last divider off. With more, expanded sends
        // all and puts a collapse control on the last row; collapsed sends rows 0 to 2 with an
        // expand control on row 2. Example: five rows collapsed give three rows, the third showing
        // expand.
        if (orgItems != null && !orgItems.isEmpty()) {
            if (orgItems.size() <= 3) {
                // With one to three rows nothing is hidden, so no more, expand or collapse flags
                // are set.
                orgItems.get(orgItems.size() - 1).setShowDivider(false);
                listener.onOrgItemsShown(orgItems);
            } else {
                if (isExtend) {
                    orgItems.get(orgItems.size() - 1).setShowMore(true);
                    orgItems.get(orgItems.size() - 1).setShowCollapse(true);
                    orgItems.get(orgItems.size() - 1).setShowExpand(false);
                    orgItems.get(orgItems.size() - 1).setShowDivider(false);
                    listener.onOrgItemsShown(orgItems);
                } else {
                    // The trimmed list holds the same ContactTag objects as orgItems, so the flags
                    // set here also change the rows kept in orgItems.
                    List<ContactTag> tempOrderItems = new ArrayList<>();
                    for (int i = 0; i < 3; i++) {
                        tempOrderItems.add(orgItems.get(i));
                        if (i == 2) {
                            tempOrderItems.get(i).setShowMore(true);
                            tempOrderItems.get(i).setShowCollapse(false);
                            tempOrderItems.get(i).setShowExpand(true);
                        }
                    }
                    tempOrderItems.get(tempOrderItems.size() - 1).setShowDivider(false);
                    listener.onOrgItemsShown(tempOrderItems);
                }

            }
        }
    }

    /**
     * 显示联系方式
     *
     * @param personDetail
     * @param type         login 1,other 2
     * @param isExpand
     */
    public void showContacts(PersonInfo personDetail, int type, boolean isExpand) {
        // Type 1 builds rows from the nickname, phones and emails; any other type uses the
        // person's other contacts. A null person returns with no callback.
        if (personDetail == null) {
            return;
        }
        // Phones and emails are gathered separately so each group can have its default moved to
        // the front before they are joined.
        List<LoginContact> originContacts = new ArrayList<>();
        List<LoginContact> tempPhones = new ArrayList<>();
        List<LoginContact> tempEmails = new ArrayList<>();
        if (type == 1) { //  登录联系电话和邮箱
            loginContacts.clear();
            // A nickname row is added first when userName and name are both set and differ; its
            // empty type later makes it a plain, non-clickable row.
            if (!StringUtils.isEmpty(personDetail.userName) && !StringUtils.isEmpty(personDetail.name) && !personDetail.userName.equals(personDetail.name)) {
                LoginContact addLoginContact = new LoginContact();
                addLoginContact.name = context.getString(R.string.contact_nickname);
                addLoginContact.value = personDetail.userName;
                addLoginContact.type = "";
                loginContacts.add(addLoginContact);
            }
            boolean isLoginPhone = false;
            boolean isLoginEmail = false;
            if (personDetail.mLoginContacts != null) {
                for (int i = 0; i < personDetail.mLoginContacts.size(); i++) {
                    LoginContact loginContact = personDetail.mLoginContacts.get(i);
                    if (loginContact != null) {
                        // Entries typed "P" are phones; every other type, including null or empty,
                        // is treated as an email.
                        if (!StringUtils.isEmpty(loginContact.type) && loginContact.type.equals("P")) {
                            // A phone equal to defaultPhone moves to the front and marks that the
                            // default was found; other non-empty phones keep their order. If
                            // several match, the last one ends up first.
                            if (!TextUtils.isEmpty(loginContact.value) && !TextUtils.isEmpty(personDetail.defaultPhone)
                                    && loginContact.value.equals(personDetail.defaultPhone)) {
                                tempPhones.add(0, loginContact);
                                isLoginPhone = true;
                            } else {
                                if (!TextUtils.isEmpty(loginContact.value)) {
                                    tempPhones.add(loginContact);
                                }
                            }
                        } else {
                            // Emails follow the same rule, matched against personDetail.email.
                            if (!TextUtils.isEmpty(loginContact.value) && !TextUtils.isEmpty(personDetail.email)
                                    && loginContact.value.equals(personDetail.email)) {
                                tempEmails.add(0, loginContact);
                                isLoginEmail = true;
                            } else {
                                if (!TextUtils.isEmpty(loginContact.value)) {
                                    tempEmails.add(loginContact);
                                }
                            }
                        }
                    }
                }
            }

            // When no login phone matched, a synthetic "P" entry for defaultPhone is put first, so
            // a set default phone always leads the phones.
            if (!isLoginPhone && !TextUtils.isEmpty(personDetail.defaultPhone)) {
                tempPhones.add(0, new LoginContact("P", ResourceUtils.getString(R.string.contact_phone), personDetail.defaultPhone));
            }
            loginContacts.addAll(tempPhones);
            // Likewise a synthetic "E" entry for the email leads the emails when no login email
            // matched it.
            if (!isLoginEmail && !TextUtils.isEmpty(personDetail.email)) {
                tempEmails.add(0, new LoginContact("E", ResourceUtils.getString(R.string.contact_email), personDetail.email));
            }
            loginContacts.addAll(tempEmails);
            // Resulting order is nickname, phones, then emails; originContacts holds the same
            // entries for row building.
            originContacts.addAll(loginContacts);
        } else {    //其他联系方式
            // Here the source is copied as given, with no filtering or reordering.
            otherContacts.clear();
            if (personDetail.mOtherContacts != null) {
                otherContacts.addAll(personDetail.mOtherContacts);
                originContacts.addAll(otherContacts);
            }
        }

        // No source contacts means no callback, and contactItems keeps its previous list. count is
        // the source size, so entries dropped below for an empty value still count toward the
        // three-row limit.
        if (!originContacts.isEmpty()) {
            int count = originContacts.size();
            // A new list is made each time, so a list handed earlier to the listener is not
            // changed by this call.
            contactItems = new ArrayList<>();
            for (int i = 0; i < originContacts.size(); i++) {
                // Expanded with more than three: every usable entry becomes a row and the last
                // source index carries the collapse control. Example: five usable contacts give
                // five rows, index 4 showing collapse.
                if (isExpand) {
                    if (count > 3) {
                        if (i < count) {
                            LoginContact loginContact = originContacts.get(i);
                            // An entry is shown when its value is non-empty, or when its name is
                            // the remarks label even with an empty value.
                            if (loginContact != null && (!StringUtils.isEmpty(loginContact.value)
                                    || TextUtils.equals(loginContact.name, ResourceUtils.getString(R.string.user_info_remarks)))) {
                                ContactItem contactItem = new ContactItem();
                                contactItem.setPersonId(personDetail.id);
                                contactItem.setLoginContact(loginContact);
                                contactItem.setName(loginContact.name);
                                contactItem.setValue(loginContact.value);
                                // Untyped entries, such as the nickname row, get no icons and
                                // cannot be clicked, except the remarks row, which is clickable
                                // and coloured fc2 when its value equals the ext_210 string and
                                // fc1 otherwise.
                                if (StringUtils.isEmpty(loginContact.type)) {
                                    contactItem.setIcon(null);
                                    contactItem.setSecondIcon(null);
                                    contactItem.setClickable(false);
                                    if (TextUtils.equals(ResourceUtils.getString(R.string.user_info_remarks), loginContact.name)) {
                                        contactItem.setClickable(true);
                                        contactItem.setValueColor(TextUtils.equals(loginContact.value, ResourceUtils.getString(R.string.ext_210)) ? R.color.fc2 : R.color.fc1);
                                    }
                                } else {
                                    if (loginContact.type.equals("P")) {    // 电话
                                        contactItem.setIcon(null);
                                        contactItem.setValueColor(R.color.theme_fc18);
                                        contactItem.setSecondIcon(null);
                                        // Masked phones in partHide mode get an arrow; unmasked
                                        // numbers and other hide types do not.
                                        if (TextUtils.equals("partHide", personDetail.hideType) && loginContact.value.contains("****")) {
                                            contactItem.setShowArrow(true);    // 显示彩行箭头
                                        }
                                    } else if (loginContact.type.equals("E")) { // 邮箱
                                        contactItem.setValueColor(R.color.theme_fc18);
                                        contactItem.setIcon(null);
                                        contactItem.setSecondIcon(null);
                                    } else if (loginContact.type.equals("O")) {//其他联系方式
                                        // Other-contact entries become clickable only when
                                        // inputType is schema; phones and emails are not made
                                        // clickable here.
                                        if (!StringUtils.isEmpty(loginContact.inputType)) {
                                            if (TextUtils.equals(loginContact.inputType, "schema")) { //点可以跳转
                                                contactItem.setClickable(true);
                                            }
                                        }


                                    }
                                }
                                // Row type follows the method's type argument, not the entry's own
                                // type, so a type of 3 reads other contacts but yields Default
                                // rows.
                                if (type == 2) {    //其他联系方式
                                    contactItem.setItemType(XTUserInfoCommonViewProvider.CommonItemType.OtherContact);
                                } else if (type == 1) {//登录联系方式
                                    contactItem.setItemType(XTUserInfoCommonViewProvider.CommonItemType.LoginContact);
                                } else {
                                    contactItem.setItemType(XTUserInfoCommonViewProvider.CommonItemType.Default);
                                }
                                // The control goes on the last source index, so if that entry was
                                // filtered out no row shows collapse.
                                if (count > 3 && i == count - 1) {
                                    contactItem.setShowMore(true);
                                    contactItem.setShowExpand(false);
                                    contactItem.setShowCollapse(true);
                                } else {
                                    contactItem.setShowMore(false);
                                }
                                // Every row gets a divider here; the last one is turned off after
                                // the loop.
                                contactItem.setShowDivider(true);
                                contactItems.add(contactItem);
                            }
                        }
                    } else {
                        // 返回原数据展示
                        LoginContact loginContact = originContacts.get(i);
                        // Expanded with three or fewer entries: same row building as above, but no
                        // row gets a more control.
                        if (loginContact != null && (!StringUtils.isEmpty(loginContact.value)
                                || TextUtils.equals(loginContact.name, ResourceUtils.getString(R.string.user_info_remarks)))) {
                            ContactItem contactItem = new ContactItem();
                            contactItem.setPersonId(personDetail.id);
                            contactItem.setLoginContact(loginContact);
                            contactItem.setName(loginContact.name);
                            contactItem.setValue(loginContact.value);
                            if (StringUtils.isEmpty(loginContact.type)) {
                                contactItem.setIcon(null);
                                contactItem.setSecondIcon(null);
                                contactItem.setClickable(false);
                                if (TextUtils.equals(ResourceUtils.getString(R.string.user_info_remarks), loginContact.name)) {
                                    contactItem.setClickable(true);
                                    contactItem.setValueColor(TextUtils.equals(loginContact.value, ResourceUtils.getString(R.string.ext_210)) ? R.color.fc2 : R.color.fc1);
                                }
                            } else {
                                if (loginContact.type.equals("P")) {    // 电话
                                    contactItem.setIcon(null);
                                    contactItem.setValueColor(R.color.theme_fc18);
                                    contactItem.setSecondIcon(null);
                                    if (TextUtils.equals("partHide", personDetail.hideType) && loginContact.value.contains("****")) {
                                        contactItem.setShowArrow(true);    // 显示彩行箭头
                                    }
                                } else if (loginContact.type.equals("E")) { // 邮箱
                                    contactItem.setValueColor(R.color.theme_fc18);
                                    contactItem.setIcon(null);
                                    contactItem.setSecondIcon(null);
                                } else if (loginContact.type.equals("O")) {    //其他联系方式
                                    if (!StringUtils.isEmpty(loginContact.inputType)) {
                                        if (TextUtils.equals(loginContact.inputType, "schema")) { //点可以跳转
                                            contactItem.setClickable(true);
                                        }
                                    }
                                }
                            }
                            if (type == 2) {    //其他联系方式
                                contactItem.setItemType(XTUserInfoCommonViewProvider.CommonItemType.OtherContact);
                            } else if (type == 1) {//登录联系方式
                                contactItem.setItemType(XTUserInfoCommonViewProvider.CommonItemType.LoginContact);
                            } else {
                                contactItem.setItemType(XTUserInfoCommonViewProvider.CommonItemType.Default);
                            }
                            contactItem.setShowMore(false);
                            contactItem.setShowDivider(true);
                            contactItems.add(contactItem);
                        }
                    }
                } else {
                    // Collapsed: rows for source indexes 0 and 1 are built in the else branch, and
                    // at index 2 of a list longer than three the row gets the expand control and
                    // the loop stops. Example: five contacts give at most three rows; if entry 1
                    // has an empty value, only entries 0 and 2 appear.
                    if (count > 3 && i == 2) { // 折叠保留三条
                        LoginContact loginContact = originContacts.get(i);
                        if (loginContact != null && (!StringUtils.isEmpty(loginContact.value)
                                || TextUtils.equals(loginContact.name, ResourceUtils.getString(R.string.user_info_remarks)))) {
                            // Row building matches the expanded branch above; only the
                            // more-control flags differ.
                            ContactItem contactItem = new ContactItem();
                            contactItem.setPersonId(personDetail.id);
                            contactItem.setLoginContact(loginContact);
                            contactItem.setName(loginContact.name);
                            contactItem.setValue(loginContact.value);
                            if (StringUtils.isEmpty(loginContact.type)) {
                                contactItem.setIcon(null);
                                contactItem.setSecondIcon(null);
                                contactItem.setClickable(false);
                                if (TextUtils.equals(ResourceUtils.getString(R.string.user_info_remarks), loginContact.name)) {
                                    contactItem.setClickable(true);
                                    contactItem.setValueColor(TextUtils.equals(loginContact.value, ResourceUtils.getString(R.string.ext_210)) ? R.color.fc2 : R.color.fc1);
                                }
                            } else {
                                if (loginContact.type.equals("P")) {    // 电话
                                    contactItem.setIcon(null);
                                    contactItem.setValueColor(R.color.theme_fc18);
                                    contactItem.setSecondIcon(null);
                                    if (TextUtils.equals("partHide", personDetail.hideType) && loginContact.value.contains("****")) {
                                        contactItem.setShowArrow(true);    // 显示彩行箭头
                                    }

                                } else if (loginContact.type.equals("E")) { // 邮箱
                                    contactItem.setValueColor(R.color.theme_fc18);
                                    contactItem.setIcon(null);
                                    contactItem.setSecondIcon(null);
                                } else if (loginContact.type.equals("O")) {//其他联系方式
                                    if (!StringUtils.isEmpty(loginContact.inputType)) {
                                        if (TextUtils.equals(loginContact.inputType, "schema")) { //点可以跳转
                                            contactItem.setClickable(true);

                                        }
                                    }

                                }
                            }
                            if (type == 2) {    //其他联系方式
                                contactItem.setItemType(XTUserInfoCommonViewProvider.CommonItemType.OtherContact);
                            } else if (type == 1) {//登录联系方式
                                contactItem.setItemType(XTUserInfoCommonViewProvider.CommonItemType.LoginContact);
                            } else {
                                contactItem.setItemType(XTUserInfoCommonViewProvider.CommonItemType.Default);
                            }
                            // This test repeats the branch condition, so the expand control is
                            // always set on the row built here.
                            if (count > 3 && i == 2) {
                                contactItem.setShowMore(true);
                                contactItem.setShowExpand(true);
                                contactItem.setShowCollapse(false);
                            } else {
                                contactItem.setShowMore(false);
                            }
                            contactItem.setShowDivider(true);
                            contactItems.add(contactItem);

                        }
                        // The break happens even when entry 2 was filtered out, and then no row
                        // carries the expand control.
                        break;
                    } else {
                        // Covers every index when there are three or fewer entries, and indexes 0
                        // and 1 otherwise, so collapsing a list of three or fewer still shows all
                        // of it.
                        LoginContact loginContact = originContacts.get(i);
                        if (loginContact != null && (!StringUtils.isEmpty(loginContact.value)
                                || TextUtils.equals(loginContact.name, ResourceUtils.getString(R.string.user_info_remarks)))) {
                            ContactItem contactItem = new ContactItem();
                            contactItem.setPersonId(personDetail.id);
                            contactItem.setLoginContact(loginContact);
                            contactItem.setName(loginContact.name);
                            contactItem.setValue(loginContact.value);
                            if (StringUtils.isEmpty(loginContact.type)) {
                                contactItem.setIcon(null);
                                contactItem.setSecondIcon(null);
                                contactItem.setClickable(false);
                                if (TextUtils.equals(ResourceUtils.getString(R.string.user_info_remarks), loginContact.name)) {
                                    contactItem.setClickable(true);
                                    contactItem.setValueColor(TextUtils.equals(loginContact.value, ResourceUtils.getString(R.string.ext_210)) ? R.color.fc2 : R.color.fc1);
                                }
                            } else {
                                if (loginContact.type.equals("P")) {    // 电话
                                    contactItem.setIcon(null);
                                    contactItem.setValueColor(R.color.theme_fc18);
                                    contactItem.setSecondIcon(null);
                                    if (TextUtils.equals("partHide", personDetail.hideType) && loginContact.value.contains("****")) {
                                        contactItem.setShowArrow(true);    // 显示彩行箭头
                                    }
                                } else if (loginContact.type.equals("E")) { // 邮箱
                                    contactItem.setValueColor(R.color.theme_fc18);
                                    contactItem.setIcon(null);
                                    contactItem.setSecondIcon(null);
                                } else if (loginContact.type.equals("O")) {//其他联系方式
                                    if (!StringUtils.isEmpty(loginContact.inputType)) {
                                        if (TextUtils.equals(loginContact.inputType, "schema")) { //点可以跳转
                                            contactItem.setClickable(true);
                                        }
                                    }

                                }
                            }
                            if (type == 2) {    //其他联系方式
                                contactItem.setItemType(XTUserInfoCommonViewProvider.CommonItemType.OtherContact);
                            } else if (type == 1) {//登录联系方式
                                contactItem.setItemType(XTUserInfoCommonViewProvider.CommonItemType.LoginContact);
                            } else {
                                contactItem.setItemType(XTUserInfoCommonViewProvider.CommonItemType.Default);
                            }
                            contactItem.setShowMore(false);
                            contactItem.setShowDivider(true);
                            contactItems.add(contactItem);
                        }
                    }
                }
            }

            // The first surviving row is marked first and the last loses its divider, whichever
            // entries passed the filter.
            if (contactItems != null && !contactItems.isEmpty()) {
                contactItems.get(0).setFirst(true);
                contactItems.get(contactItems.size() - 1).setShowDivider(false);
            }
            // The listener is called even when every entry was filtered out, with an empty list.
            listener.onContactsShown(type, contactItems);
        }

    }

    /**
     * 奖章
     */
    public void loadMedals(String userId) {
        Response.ResponseCallback<List<MedalInfo>> medalCallback = new Response.ResponseCallback<List<MedalInfo>>() {
            @Override
            protected void onSuccess(List<MedalInfo> result) {
                listener.onMedalsLoaded(result);
            }

            // Failures are ignored, so the listener gets no call when medals fail to load.
            @Override
            protected void onFail(NetworkException e) {

            }

            // Reports the request as canceled once ActivityUtils finds the context's activity
            // finishing; the blacklist request has no such check.
            @Override
            protected boolean isCanceled() {
                return ActivityUtils.isActivityFinishing(context);
            }
        };
        // The user id is set after construction and before sending.
        final GetMedalRequest req = new GetMedalRequest(medalCallback);
        req.setUserId(userId);
        NetManager.getInstance().sendRequest(req);
    }

    /**
     * 添加好友
     */
    public void addFriend(final PersonDetail personDetail) {
        // External, inactive or id-less people are skipped with no callback and no dialog;
        // wbUserId is the id sent with the request.
        if (personDetail == null || personDetail.isExtPerson() || !personDetail.isAcitived() || StringUtils.isEmpty(personDetail.wbUserId)) {
            return;
        }
        // The loading dialog is shown before sending and both outcomes dismiss it, so it does not
        // stay open after a reply.
        LoadingDialogManager.getInstance().showLoading(context, context.getString(R.string.userinfo_create_friend));
        CreateFriendShipRequest req = new CreateFriendShipRequest(new Response.ResponseCallback<Void>() {
            @Override
            protected void onSuccess(Void result) {
                // Success reports friend status 2; removeFriend reports 1.
                listener.onFriendshipChanged(2);
                LoadingDialogManager.getInstance().dismissLoading();
            }
            @Override
            protected void onFail(NetworkException e) {
                // On failure the listener is not told; only a toast appears.
                LoadingDialogManager.getInstance().dismissLoading();
                ToastUtils.showToast(context, context.getString(R.string.userinfo_error_create_friend));
            }

        });
        req.setUser_id(personDetail.wbUserId);
        NetManager.getInstance().sendRequest(req);
    }

    /**
     * 删除好友
     */
    public void removeFriend(final PersonDetail personDetail) {
        // Same guard and dialog handling as addFriend.
        if (personDetail == null || personDetail.isExtPerson() || !personDetail.isAcitived() || StringUtils.isEmpty(personDetail.wbUserId)) {
            return;
        }
        LoadingDialogManager.getInstance().showLoading(context, context.getString(R.string.userinfo_destory_friendship));
        DestoryFriendShipRequest req = new DestoryFriendShipRequest(new Response.ResponseCallback<Void>() {
            @Override
            protected void onSuccess(Void result) {
                // Success reports friend status 1.
                listener.onFriendshipChanged(1);
                LoadingDialogManager.getInstance().dismissLoading();
            }

            @Override
            protected void onFail(NetworkException e) {
                LoadingDialogManager.getInstance().dismissLoading();
                ToastUtils.showToast(context, context.getString(R.string.userinfo_error_destory_friendship));
            }
        });
        req.setUser_id(personDetail.wbUserId);
        NetManager.getInstance().sendRequest(req);
    }

    /**
     * Must be set before any show or load method reports a result, since every report calls the
     * listener without a null check.
     */
    public void setListener(ColleagueListener listener) {
        this.listener = listener;
    }
}

package com.dornemex.eas.eclite.model;

import com.dornemex.eas.eclite.model.publicaccount.PersonOrgInfo;
import com.galvonex.account.login.LoginContact;

import org.json.JSONObject;

import java.util.List;

/**
 * A person's card as shown in person info and friend recommendation lists.
 */
public class PersonInfo implements java.io.Serializable {
    public String id;
    public String name;
    public String photoUrl;
    public String jobTitle;
    public String company_name;
    /** Id, name and full path of the person's department. */
    public String orgId;
    public String department;
    public String fulldepartment;
    /** When the person's profile last changed on the server. */
    public String updateTime;
    /** Account status as the server sends it (PersonDetail.status). */
    public int status;
    /** The person's e-mail address, when the server gives it. */
    public String email;

    public PersonInfo() {
    }

    /** A card read from the server's JSON form of a person. */
    public PersonInfo(JSONObject json) {
        id = json.optString("id", null);
        name = json.optString("name", null);
        photoUrl = json.optString("photoUrl", null);
        jobTitle = json.optString("jobTitle", null);
        defaultPhone = json.optString("defaultPhone", null);
        status = json.optInt("status");
        email = json.optString("email", null);
    }

    /**
     * The card as a PersonDetail: its values are written into localPerson, or into a new
     * PersonDetail when localPerson is null; values the card lacks (null) keep those of
     * localPerson.
     */
    public PersonDetail parserToPerson(PersonDetail localPerson) {
        PersonDetail person = localPerson != null ? localPerson : new PersonDetail();
        if (id != null) {
            person.id = id;
        }
        if (name != null) {
            person.name = name;
        }
        if (photoUrl != null) {
            person.photoUrl = photoUrl;
        }
        if (jobTitle != null) {
            person.jobTitle = jobTitle;
        }
        if (updateTime != null) {
            person.updateTime = updateTime;
        }
        if (status != 0) {
            person.status = status;
        }
        return person;
    }

    /** The CRM customer the person belongs to. */
    public String customerId;
    /** The id of the organisation shown on the card. */
    public String orgInfoId;
    public int gender;
    public String jobNo;
    /** The unmasked default phone once it was fetched. */
    public String defaultPhone;
    public List<LoginContact> mLoginContacts;
    /** The person's departments. */
    public List<PersonOrgInfo> mPersonOrgInfo;
    /** The card's remarks as label and value rows (company, department, phones ...). */
    public List<LoginContact> customRemarks;
    /** The older form of the remarks, read when there are no custom ones. */
    public RemarkBean remarkBean;
    /** The person's other contacts (not used to log in). */
    public List<LoginContact> mOtherContacts;
    /** The account name, shown as a nickname when it differs from name. */
    public String userName;
    public String hireDate;
    /** The person's roles as one text. */
    public String roleInfoStr;
    /** "partHide" when the person's phones are shown masked. */
    public String hideType;
    /** The person's default (direct) and assigned leaders. */
    public List<PersonInfo> defaultLeaderList;
    public List<PersonInfo> assignLeaderList;

    public static class RemarkBean implements java.io.Serializable {
        public String companyName;
        public String jobTitle;
    }
}

package namecard;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.model.publicaccount.PersonOrgInfo;
import com.galvonex.account.login.LoginContact;
import com.galvonex.contact.request.GetPersonInfoRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.yhej.yzj.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.contacts.PersonInfoCallback;
import contact.view.ContactsMainView;
import contactlist.ContactHeader;
import contactlist.ContactItem;
import db.ActivityIntentTools;
import events.StatusChangeEvent;
import go.AttendEvent;
import go.ShareMessageSender;

/**
 * Loads the person of a person page from the server and gives the page (its ContactsMainView)
 * the header and the info rows: job, employee number, phones and organisations. The phone and
 * organisation blocks show their first entry until they are expanded. Persons reached through a
 * link-space group are shown without phones.
 */
public class NameCardPresenter implements PersonInfoCallback {

    private final Activity activity;
    private final boolean isLinkSpaceGroup;
    private ContactsMainView view;
    private String personId;
    private PersonInfo shownInfo;
    private boolean detailExpanded = true;
    private boolean phonesExpanded;
    private boolean orgsExpanded;

    public NameCardPresenter(Activity activity, boolean isLinkSpaceGroup) {
        this.activity = activity;
        this.isLinkSpaceGroup = isLinkSpaceGroup;
    }

    @Override
    public void setInfoListener(ContactsMainView listener) {
        this.view = listener;
    }

    /** Loads the person personId again and shows it. */
    @Override
    public void showStatus(String personId) {
        if (view == null || TextUtils.isEmpty(personId)) {
            return;
        }
        this.personId = personId;
        GetPersonInfoRequest request = new GetPersonInfoRequest(new Response.ResponseCallback<PersonInfo>() {
            @Override
            protected void onSuccess(PersonInfo info) {
                if (activity.isFinishing()) {
                    return;
                }
                view.setLoading(false);
                view.showPersonDetail(info.parserToPerson(Cache.getPersonDetail(info.id)), info);
                showRows(info);
            }

            @Override
            protected void onError(NetworkException exception) {
                if (!activity.isFinishing()) {
                    view.showError(exception.getErrorMessage());
                }
            }
        });
        request.personId = personId;
        NetManager.getInstance().sendRequest(request);
    }

    @Override
    public void onStatusChangeEvent(StatusChangeEvent personEvent) {
        showStatus(personId);
    }

    /** Puts the person's header on top of the page. */
    @Override
    public void showAvatar(String url, PersonDetail detail, int add, BitmapDrawable drawable) {
        if (view != null && detail != null) {
            view.showHeader(new ContactHeader(detail));
        }
    }

    @Override
    public void hidePersonDetail(PersonDetail detail) {
        detailExpanded = false;
        showRows(shownInfo);
    }

    @Override
    public void showPersonDetail(PersonDetail detail) {
        detailExpanded = true;
        showRows(shownInfo);
    }

    /** The organisation block: all organisations with isCurrent, else the first. */
    @Override
    public void showBlock(PersonInfo personInfo, boolean isCurrent) {
        orgsExpanded = isCurrent;
        showRows(personInfo);
    }

    /** The phone blocks (showType 1 login phones, 2 other phones): all with isCurrent, else the first. */
    @Override
    public void updateFollow(PersonInfo personInfo, int showType, boolean isCurrent) {
        phonesExpanded = isCurrent;
        showRows(personInfo);
    }

    /** The default leaders block; the person info carries no leaders, so the rows stay as they are. */
    @Override
    public void showPersonInfo(PersonInfo personInfo, boolean isShowServiceAccount) {
        view.showEmpty();
    }

    /** The assigned leaders block; as showPersonInfo. */
    @Override
    public void updatePersonInfo(PersonInfo personInfo, boolean isGetPerson) {
        view.showEmpty();
    }

    /** Opens the chat with the person. */
    @Override
    public void showRelation(PersonInfo personInfo, PersonDetail detail, boolean isCurrent) {
        if (detail != null) {
            ActivityIntentTools.openChatWithPerson(activity, detail.id, detail);
        }
    }

    /** Sends the card of the person shown (personInfo) to the person detail. */
    @Override
    public void bindPerson(PersonInfo personInfo, PersonDetail detail) {
        if (personInfo == null || detail == null) {
            return;
        }
        ShareMessageSender sender = new ShareMessageSender();
        sender.setActivity(activity);
        sender.setMessages(Collections.singletonList(
                NameCardHelper.buildCard(personInfo.id, personInfo.name, personInfo.photoUrl)), "");
        sender.setTargets(Collections.<AttendEvent>singletonList(detail));
        sender.send();
    }

    private void showRows(PersonInfo info) {
        if (info == null || view == null) {
            return;
        }
        shownInfo = info;
        List<ContactItem> rows = new ArrayList<>();
        addRow(rows, activity.getString(R.string.edit_colleague_job_hint), info.jobTitle);
        if (detailExpanded) {
            addRow(rows, activity.getString(R.string.name_card_job_no), info.jobNo);
            if (!isLinkSpaceGroup) {
                addRow(rows, activity.getString(R.string.name_card_phone), info.defaultPhone);
                if (info.mLoginContacts != null) {
                    for (LoginContact contact : info.mLoginContacts) {
                        if (contact != null && !TextUtils.equals(contact.value, info.defaultPhone)) {
                            addRow(rows, contact.name, contact.value);
                            if (!phonesExpanded) {
                                break;
                            }
                        }
                    }
                }
            }
            if (info.mPersonOrgInfo != null) {
                for (PersonOrgInfo org : info.mPersonOrgInfo) {
                    addRow(rows, activity.getString(R.string.ext_588), org.isPartJob == 1
                            ? activity.getString(R.string.name_card_part_job, org.orgName) : org.orgName);
                    if (!orgsExpanded) {
                        break;
                    }
                }
            }
        }
        view.showFirstPage(rows);
        view.showEmpty();
    }

    private static void addRow(List<ContactItem> rows, String title, String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        ContactItem item = new ContactItem();
        item.setTitle(title);
        item.setContent(content);
        rows.add(item);
    }
}

package namecard;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.galvonex.contact.domain.BlackListSetInfo;
import com.galvonex.contact.request.GetPersonInfoRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.ui.model.XTUserInfoColleagueModel;
import com.melvenix.android.domain.PhoneContact;

import java.util.Collections;
import java.util.List;

import app.contacts.PersonInfoCallback;
import contact.view.ContactsMainView;
import contactlist.ContactFilter;
import contactlist.ContactHeader;
import contactlist.ContactItem;
import contactlist.ContactTag;
import db.ActivityIntentTools;
import events.StatusChangeEvent;
import go.AttendEvent;
import go.ShareMessageSender;
import medal.MedalInfo;

/**
 * Loads the person of a person page from the server and gives the page (its ContactsMainView)
 * the header and the rows the colleague model builds: contacts, organisations, leaders, medals
 * and the blacklist row; the model's follow and unfollow change the header's friend status.
 * Persons reached through a link-space group are shown without login contacts.
 */
public class NameCardPresenter implements PersonInfoCallback, XTUserInfoColleagueModel.ColleagueListener {

    private final Activity activity;
    private final boolean isLinkSpaceGroup;
    private ContactsMainView view;
    private String personId;
    private final XTUserInfoColleagueModel model;

    public NameCardPresenter(Activity activity, boolean isLinkSpaceGroup) {
        this.activity = activity;
        this.isLinkSpaceGroup = isLinkSpaceGroup;
        model = new XTUserInfoColleagueModel(activity);
        model.setListener(this);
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

    /**
     * Puts the person's header on top of the page: a colleague's with its friend status add; a
     * person not resolved yet gets the header of his id (url).
     */
    @Override
    public void showAvatar(String url, PersonDetail detail, int add, BitmapDrawable drawable) {
        if (detail == null) {
            detail = new PersonDetail();
            detail.id = url;
        }
        if (view != null) {
            if (detail.isExtPerson()) {
                view.showHeader(new ContactHeader(detail));
            } else {
                view.showFilter(new ContactFilter(detail, add));
            }
        }
    }

    /** Follows the person in the colleague circle (the header's action when not yet following). */
    @Override
    public void hidePersonDetail(PersonDetail detail) {
        model.addFriend(detail);
    }

    /** Unfollows the person (the header's action while following). */
    @Override
    public void showPersonDetail(PersonDetail detail) {
        model.removeFriend(detail);
    }

    /** The organisation block: all rows with isCurrent, else the first three. */
    @Override
    public void showBlock(PersonInfo personInfo, boolean isCurrent) {
        model.showOrgInfo(personInfo, isCurrent, false);
    }

    /** The contact blocks (showType 1 login contacts, 2 other contacts): all with isCurrent, else three. */
    @Override
    public void updateFollow(PersonInfo personInfo, int showType, boolean isCurrent) {
        model.showContacts(personInfo, showType, isCurrent);
    }

    /** The default leaders block: all with isShowServiceAccount, else three. */
    @Override
    public void showPersonInfo(PersonInfo personInfo, boolean isShowServiceAccount) {
        model.showDefaultLeaders(personInfo, isShowServiceAccount);
    }

    /** The assigned leaders block; as showPersonInfo. */
    @Override
    public void updatePersonInfo(PersonInfo personInfo, boolean isGetPerson) {
        model.showAssignLeaders(personInfo, isGetPerson);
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
        if (!isLinkSpaceGroup) {
            model.showContacts(info, 1, false);
        }
        model.showContacts(info, 2, false);
        model.showOrgInfo(info, false, false);
        model.showDefaultLeaders(info, false);
        model.showAssignLeaders(info, false);
        model.loadMedals(info.id);
        model.loadBlackListInfo(info.id);
        view.showEmpty();
    }

    @Override
    public void onMedalsLoaded(List<MedalInfo> medalInfos) {
        view.showMiniApps(medalInfos);
        view.showEmpty();
    }

    @Override
    public void onDefaultLeadersShown(List<PhoneContact> phoneContacts, boolean isHidden, boolean isExpanded) {
        view.appendPhoneContacts(phoneContacts, isHidden, isExpanded);
        view.showEmpty();
    }

    @Override
    public void onAssignLeadersShown(List<PhoneContact> phoneContacts, boolean isHidden, boolean isExpanded) {
        view.showPhoneContacts(phoneContacts, isHidden, isExpanded);
        view.showEmpty();
    }

    /** Login contacts (type 1) are the page's first rows, other contacts follow the organisations. */
    @Override
    public void onContactsShown(int contactType, List<ContactItem> contactItems) {
        if (contactType == 1) {
            view.showFirstPage(contactItems);
        } else {
            view.showGroups(contactItems);
        }
        view.showEmpty();
    }

    @Override
    public void onOrgItemsShown(List<ContactTag> items) {
        view.showTags(items);
        view.showEmpty();
    }

    @Override
    public void onBlackListLoaded(BlackListSetInfo blackListSetInfo) {
        view.showSearchResult(blackListSetInfo.title, blackListSetInfo.canSet, blackListSetInfo.inBlackList);
        view.showEmpty();
    }

    /** The friend status (1 not following, 2 following) goes to the page, which redraws its header with it. */
    @Override
    public void onFriendshipChanged(int friendStatus) {
        view.setTabIndex(friendStatus);
    }
}

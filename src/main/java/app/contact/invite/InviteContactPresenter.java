/*
 * Drives a contact-invite screen: it searches people, turns phone-only contacts into server
 * persons, checks whether a person can be added as an external friend, adds them, and opens invite
 * or phone-binding screens. The int mode chooses the behaviour: only mode 3 accepts addPerson and
 * makes init load cached persons and sync external friends, and mode also picks which store
 * supplies counts and ids. Storage and sync work runs on AsyncExecutor, and results reach the
 * InviteContactView, so setView must be called before init or any call whose callback uses the
 * view. A click moves from addPerson or selectPerson, through searchPersons when the person has no
 * id, to checkExternalPerson, checkCanAdd and addFriend.
 */
package app.contact.invite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.melvenix.android.dao.ExtFriendDao;
import com.melvenix.android.dao.FileLoadView;
import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.activity.MobileBindInputActivity;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.openserver.AddExtFriendResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.support.net.NetResponse;
import com.dornemex.eas.eclite.ui.invites.InvitesPhoneNumberActivity;
import com.yhej.yzj.R;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.CanAddRequestNew;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.utils.PersonDetailResolver;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;

import db.ActivityIntentTools;
import db.CollectionHelper;
import db.LoadingDialogManager;
import db.ResourceUtils;
import db.StringUtils;
import db.ToastUtils;

import tips.TipUtils;
import async.AsyncExecutor;
import logging.Logger;
import ic.CloudTokenManager;
import callback.NetCallback;

import app.appcenter2.JsonPayload;
import app.contact.ContactBatchCreator;
import app.contact.ContactExtPersonSync;
import app.search2.AttendEvent;
import app.search2.BaseOperation2;
import app.search2.SearchRequests;
import app.team.settings.TeamPrefs;
import search.ui.SearchQuery;
import t9.ContactClickEvent;
import mj.InviteContactView;
import extfriend.ExtFriendRequests;
import friendapply.ExtFriendApplyDialog;
import indicator.InviteSource;

import java.util.ArrayList;
import java.util.List;

public class InviteContactPresenter {
    /**
     * Built on the first search and then reused; startSearch cancels its running search before
     * starting each new one.
     */
    private AttendEvent searcher;
    /**
     * Stays null until search() first runs initSearch.
     */
    private SearchQuery searchOptions;
    Context context;
    InviteContactView view;
    /**
     * The constructor always overwrites this default.
     */
    private int mode=2;
    private String orgId;
    private boolean loadCache=false;
    private boolean includeExt=false;
    /**
     * Filled by loadCachedPersons only when loadCache is true; while it is null, isSelected
     * returns false.
     */
    List<PersonDetail> cachedPersons=null;
    private List<PersonDetail> persons;

    /**
     * Built without a Looper argument, so it handles messages on the thread that created the
     * presenter. syncExtFriends sends what 3 from its background work so that showLoading runs on
     * that thread. Any other what value is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 3) {
                if (view == null) {
                    return;
                }
                view.showLoading();
            }
        }
    };

    /**
     * Several paths cast context to Activity for dialogs, screen launches and friend requests, so
     * an Activity context is expected.
     */
    public InviteContactPresenter(Context context,int mode) {
        this.context=context;
        this.mode=mode;
    }
    private SearchRequests.SearchCallback searchListener = new SearchRequests.SearchCallback() {
        @Override
        public void onResult(String tag, int error, List<SearchInfo> results, boolean hasMoreResults, boolean isFromServer) {
            // A null result list leaves the view unchanged. Otherwise only results that carry a
            // person are passed on: three results with one null person give a list of two. The
            // view always gets false as its second argument.
            if (results != null ) {
                List<PersonDetail> personCollections=new ArrayList<>();
                for (int i = 0; i < results.size(); i++) {
                    SearchInfo searchInfo = results.get(i);
                    if (searchInfo.person != null) {
                        personCollections.add(searchInfo.person);
                    }
                }
                view.onSearchResult(personCollections,false);

            }
        }

        @Override
        public void onError(int code, String msg) {

        }
    };

    private void startSearch(String query) {
        // The searcher is tied to the searchOptions present at its creation; later changes to that
        // object are seen only if the same instance is mutated.
        if(searcher==null)searcher = new BaseOperation2(searchOptions, 120, searchListener);
        searcher.cancel();
        JsonPayload payload = new JsonPayload();
        payload.message = query;
        payload.type = searchOptions.getSearchType();
        // A department limit is sent as an extra limitType entry in the payload.
        if (searchOptions.isLimitDepartment()) {
            payload.put("limitType", "department");
        }
        searcher.search(payload);
    }

    /**
     * 检查是否可添加为外部联系人
     */

    private void checkCanAdd(final PersonDetail person) {
        // On success the person goes on to addFriend. On failure the loading dialog is dismissed
        // first, and the error code then picks the follow-up.
        CanAddRequestNew carn = new CanAddRequestNew(new Response.ResponseCallback<Void>() {
            @Override
            protected void onFail(NetworkException exceptions)
            {
                LoadingDialogManager.getInstance().dismiss();//隐藏提示框
                String errorMessage=exceptions.getErrorMessage();
                // Code 1000 shows a tip dialog. It uses the server message, or falls back to the
                // local permission text when that message is empty.
                if (exceptions.getErrorCode()==1000)
                {
                    if (StringUtils.isEmpty(errorMessage))
                        errorMessage= ResourceUtils.getString(R.string.contact_add_extfriend_permission_error);
                    DialogUtils.showTipDialog((Activity) context,ResourceUtils.getString(R.string.contact_add_extfriend_permission_error_title),errorMessage, ResourceUtils.getString(R.string.contact_iknow),null);
                } else if (exceptions.getErrorCode()==1001)
                {
                    // Code 1001 offers a friend-apply dialog for this person's id and phone. Its
                    // confirm listener does nothing in this class.
                    ExtFriendApplyDialog.show((Activity) context, person.id, person.defaultPhone, ResourceUtils.getString(R.string.dialog_extfriend_apply_cancel), null, ResourceUtils.getString(R.string.dialog_extfriend_apply_send), new MyDialogBase.DialogClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    }, false, false);
                }else
                {
                    // Any other failure code opens the person's info screen instead.
                    ActivityIntentTools.openUserInfoDefault((Activity) context, person);
                }
            }
            @Override
            protected void onSuccess(Void networkEntity) {
                // The loading dialog is still showing here; addFriend's callback dismisses it.
                addFriend(person);
            }
        });
        // The check is keyed on the person's default phone, not on the id.
        carn.setAccount(person.defaultPhone);
        NetManager.getInstance().sendRequest(carn);
    }


    private void addFriend(final PersonDetail person) {
        ArrayList<String> personIds = new ArrayList<String>(1);
        personIds.add(person.id);
        // Sends a single-id request and dismisses the loading dialog when the result arrives,
        // whether it succeeded or failed.
        ExtFriendRequests.addExtFriends((Activity) context, null, personIds, null,
                new NetCallback<NetResponse>() {
                    @Override
                    public void onResult(final NetResponse response) {
                        LoadingDialogManager.getInstance().dismiss();
                        if (response.isSuccess()) {
                            // A successful response is assumed to be an AddExtFriendResponse; its
                            // result opens the first chat with the new contact.
                            AddExtFriendResponse res = (AddExtFriendResponse) response;
                            ActivityIntentTools.openFirstContactChat(context,res.result);
                            // extstatus is set to 1 and saved with cache false, so only PersonDao
                            // is updated, not ExtFriendDao.
                            person.extstatus = 1;
                            savePerson(person, false);
                        } else {
                            // Falls back to a generic server-error text when the response carries
                            // no error message.
                            String msg = ResourceUtils.getString(R.string.contact_error_server);
                            if(!StringUtils.isEmpty(response.getError())){
                                msg = response.getError();
                            }
                            TipUtils.showTip(context, msg);
                        }
                    }
                });
    }

    public  void  addPerson(ContactClickEvent event)
    {
        if(event == null){
            return;
        }
        PersonDetail person = event.person;
        if(person == null ){
            return;
        }
        // Adding is ignored unless mode is 3.
        if(mode!= 3){
            return;
        }
        // A person without an id is first created from its phone with source "MSG". searchPersons
        // then continues according to the event's source.
        if(TextUtils.isEmpty(person.id)){
            searchPersons("MSG","TXLSHOUQUAN",event);
            return;
        }
        checkExternalPerson(event);

    }
    /**
     * 点选人员
     */

    public void selectPerson(ContactClickEvent event){
        // A person without an id is created from its phone with source "TEL"; otherwise the person
        // goes straight to onPersonSelected.
        if(event == null || event.person == null){
            return;
        }
        if(TextUtils.isEmpty(event.person.id)){
            searchPersons("TEL","TXLSHOUQUAN",event);
        }else {
            onPersonSelected(event.person);
        }

    }
    /**
     * 检查对方是否加入
     */
    private void checkExternalPerson(final ContactClickEvent event) {
        // The dialog shown here is dismissed either in the branch below or later along checkCanAdd
        // and addFriend.
        LoadingDialogManager.getInstance().show(context, "");
        new PersonDetailResolver(context, event.person.id, null, new PersonDetailResolver.PersonResolveCallback() {

            @Override
            public void onResolved(PersonDetail person, String errorMessage) {
                    // An internal employee, or an external person who is already a friend, only
                    // gets their info screen. Everyone else, including a null result, goes to
                    // checkCanAdd.
                    if (person!=null&&(!person.isExtPerson()||person.isExtFriend()))
                    {
                        //企业内部员工||外部好友
                        LoadingDialogManager.getInstance().dismiss();//隐藏提示框
                        ActivityIntentTools.openUserInfoDefault((Activity) context, person);
                        return;
                    }
                    // Passes the event's person, not the resolved one, so the phone used by
                    // checkCanAdd comes from the click.
                    checkCanAdd(event.person);
            }

            @Override
            public void onUnresolved(PersonDetail network) {
                // An unresolved person is still checked, so the flow continues even when the
                // lookup fails.
                checkCanAdd(event.person);
            }
        }).loadPerson();
    }
    /**
     * 按手机号创建联系人后继续处理点击事件
     */
    private void searchPersons(String regSource,String regSourceType,final ContactClickEvent event) {
        // Does nothing when the event has no contact, so no loading dialog or callback follows.
        if(event!=null&&event.getContact()!=null){
            new ContactBatchCreator(context,regSource,regSourceType, new ContactBatchCreator.Callback2() {
                @Override
                public void onContactsCreated(List<PersonInfo> personsInfo) {
                    // An empty or null creation result ends the flow silently. Otherwise only the
                    // first created person is used.
                    if(personsInfo != null && !personsInfo.isEmpty()){
                        PersonDetail localPerson = event.getContact();
                        // Server data is merged into the local contact, and then the local display
                        // name, pinyin and user status are copied back over it.
                        PersonDetail p = personsInfo.get(0).parserToPerson(localPerson);
                        p.contactName = event.getContact().contactName;
                        p.contactNamePY = event.getContact().contactNamePY;
                        p.contactUserStatus=event.getContact().contactUserStatus;
                        // Saved with cache true, so the person is written to both PersonDao and
                        // ExtFriendDao.
                        savePerson(p,true);
                        // Source 1 selects the person, source 2 stores it back in the event and
                        // runs the external-friend check, and source 3 opens the user info screen.
                        // Any other source stops after saving.
                        switch (event.getSource()){
                            case 1:
                                onPersonSelected(p);
                                break;
                            case 2:
                                event.setPerson(p);
                                checkExternalPerson(event);
                                break;
                            case 3:
                                ActivityIntentTools.openUserInfo((Activity) context,p);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }).createContact(event.getContact().defaultPhone,event.getContact().defaultPhone);
        }
    }

    /**
     * 保存单个人的信息
     */
    private void savePerson(final PersonDetail localPerson, final boolean cache) {
        // A null person is skipped; otherwise both writes happen in the background and errors are
        // dropped.
        if (localPerson == null) {
            return;
        }
        AsyncExecutor.execute(null, new AsyncExecutor.AsyncCallback<Object>() {

            @Override
            public void doInBackground(Object o) throws AbsException {
                PersonDao.getInstance().update(localPerson);

                if (cache) {
                    ExtFriendDao.getInstance().save(localPerson);
                }
            }

            @Override
            public void onFail(Object o, AbsException e) {
            }

            @Override
            public void onSuccess(Object o) {
            }
        });
    }

    /**
     * Counts come from ExtFriendDao in mode 3, or from FileLoadView in mode 2 for a secret org. In
     * every other case the count stays 0, so the method reports no data.
     */
    private boolean hasNoLocalData() {
        int allCount = 0;
        if(mode== 3){
            allCount = ExtFriendDao.getInstance().getCount();
        }else if(TeamPrefs.isSecretOrg()&&mode== 2){
            allCount = FileLoadView.getInstance().getCount();
        }
        if (allCount <= 0) {
            return true;
        }
        return false;
    }
    /**
     * Resets the persons list; setOrgId and setLoadCache must be called before this, because the
     * background load reads them.
     */
    public void init(){
        persons=new ArrayList<>();
        if (mode== 3) {
            loadCachedPersons();
            // The cache load and the server sync run independently, so their view callbacks can
            // arrive in either order.
            syncExtFriends();
        }
    }

    private void syncExtFriends() {
        AsyncExecutor.execute(null, new AsyncExecutor.AsyncCallback<Object>() {

            @Override
            public void doInBackground(Object o) throws AbsException {
                // The loading indicator is requested only when there is no local data yet.
                if (hasNoLocalData()) {
                    Message msg = handler.obtainMessage();
                    msg.what = 3;
                    handler.sendMessage(msg);
                }
                // The stored update time is passed to the sync when present; otherwise an empty
                // string is passed.
                String updateTime = UserPrefs.getContactExtFriendUpdateTime();
                if (TextUtils.isEmpty(updateTime)) {
                    ContactExtPersonSync.getInstance().syncFromServer("");
                } else {
                    ContactExtPersonSync.getInstance().syncFromServer(updateTime);
                }
            }

            @Override
            public void onFail(Object o, AbsException e) {
                // Failure shows the error toast and then finishes the same way success does, so
                // the list is shown in both cases.
                ToastUtils.showToast(context, e.getMsg());
                view.onLoadComplete();
                view.showContactList(true);
            }

            @Override
            public void onSuccess(Object o) {
                view.onLoadComplete();
                view.showContactList(true);
            }
        });
    }

    private void onPersonSelected(PersonDetail personDetail) {

    }
    /**
     * Only the loadCache flag and orgId are read here; the view is notified only when a cached
     * list was produced.
     */
    private void loadCachedPersons() {
        AsyncExecutor.execute(null, new AsyncExecutor.AsyncCallback<Object>() {
            @Override
            public void doInBackground(Object o) throws AbsException {
                if (loadCache) {
                    cachedPersons = Cache.loadGroupPersons(orgId);
                }
            }
            @Override
            public void onFail(Object o, AbsException e) {
            }
            @Override
            public void onSuccess(Object o) {
                if (cachedPersons != null) {
                    view.onAddedPersonsLoaded(cachedPersons);
                }
            }
        });
    }
    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }
    public void setLoadCache(boolean loadCache) {
        this.loadCache = loadCache;
    }

    public void setIncludeExt(boolean includeExt) {
        this.includeExt = includeExt;
    }
    public void setView(InviteContactView view) {
        this.view = view;
    }
    /**
     * Without a bound phone the user is asked to bind one. With a phone, the invite-by-number
     * screen opens with the approval flag and any typed text.
     */
    private void bindPhoneOrInvite(EditText editText) {
        String phone = UserPrefs.getBindPhone();
        String approveFlag = CloudTokenManager.getInstance().getInvitationApprove();
        if (TextUtils.isEmpty(phone)) {
            showBindPhoneDialog(context);
        } else {
            Intent intent = new Intent();
            intent.setClass(context, InvitesPhoneNumberActivity.class);
            intent.putExtra("key_isinvitation_approve", approveFlag);
            if (editText!=null) {
                intent.putExtra("extra_f_content", editText.getText().toString());
            }
            context.startActivity(intent);
        }
    }

    /**
     * Searches persons, contacts and phones but not groups, and excludes the current user, in
     * pages of 50.
     */
    private void initSearch() {
        searchOptions = new SearchQuery();
        searchOptions.setContainMe(false);
        searchOptions.setShowGroups(false);
        searchOptions.setContainMe(false);
        searchOptions.setSearchPersons(true);
        searchOptions.setSearchContacts(true);
        searchOptions.setSearchPhones(true);
        searchOptions.setPageSize(50);
        searchOptions.setKdzjEnabled(true);
    }

    public void showBindPhoneDialog(final Context context) {
        String message = context.getString(R.string.personcontatselect_bindphone_title);
        // Only the right-now button has a listener, and it opens the mobile binding screen; the
        // later button just closes the dialog.
        DialogUtils.showConfirmDialog((Activity) context, context.getString(R.string.personcontactselect_bindphone), message, context.getString(R.string.personcontactselect_bindphone_later), null, context.getString(R.string.personcontactselect_bindphone_right_now), new MyDialogBase.DialogClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, MobileBindInputActivity.class);
                context.startActivity(intent);
            }
        });
    }
    public void search(String key){
        // Options are created lazily, so the first search also builds them.
        if (searchOptions==null)
        {
            initSearch();
        }
        startSearch(key);
    }

    public void onInviteClick(EditText editText) {
        // A flag check may block the whole invite action before any rights are checked.
        if (ActivityIntentTools.blockIfFlagEnabled((Activity) context)) {
            return;
        }
        boolean isAdmin = Me.get().isAdmin();
        String value = CloudTokenManager.getInstance().getInviteFlag();
        // Non-admins may invite only when the invite flag equals "1"; otherwise the invite dialog
        // is shown.
        if (!isAdmin && !"1".equals(value)) {
            ActivityIntentTools.showInviteDialog((Activity) context);
        } else {
            // Text that passes the phone check starts a phone invite; empty or other text opens
            // the colleague invite screen.
            if (editText != null && CollectionHelper.isValidPhone(editText.getText().toString())) {
                bindPhoneOrInvite(editText);
            } else {
                ActivityIntentTools.openInviteColleague((Activity) context, InviteSource.FROM_CONTACT);
            }
        }
    }

    public boolean isSelected(PersonDetail value){
        // Membership uses PersonDetail.contains semantics and is false until cachedPersons is
        // loaded and non-empty.
        if(value!=null&&cachedPersons!=null&&!cachedPersons.isEmpty()){
           return cachedPersons.contains(value);
        }
        return false;
    }
    public  boolean isInList(PersonDetail personDetail, List<PersonDetail> collections){
        // Null person or null list returns false rather than throwing.
        if (personDetail==null||collections==null) return false;
        return collections.contains(personDetail);
    };


    public void loadFriendIds() {
        AsyncExecutor.execute(null, new AsyncExecutor.AsyncCallback<Object>() {
            // Written in the background step and read in onSuccess, so it is held on the callback
            // instance.
            String friendIds;
            @Override
            public void doInBackground(Object o) throws AbsException {
                // Mode 3 reads external friend ids, and mode 2 in a secret org reads FileLoadView
                // ids. Mode 1 asks PersonDao with true, and every other case asks PersonDao with
                // false.
                if((mode== 3)){
                    friendIds = ExtFriendDao.getInstance().getFriendIds();
                }else if(TeamPrefs.isSecretOrg()&&mode== 2){
                    friendIds= FileLoadView.getInstance().getPersonIds();
                }
                else if(mode== 1){
                    friendIds = PersonDao.getInstance().getPersonIds(true);
                }else {
                    friendIds = PersonDao.getInstance().getPersonIds(false);
                }
            }
            @Override
            public void onFail(Object o, AbsException e) {
                Logger.e("outsidefriendAcivity error==", e.getMessage());
            }

            @Override
            public void onSuccess(Object o) {
                // Null or empty ids are sent to the view as an empty string, so the view always
                // gets a non-null value.
                if (!TextUtils.isEmpty(friendIds)) {
                    view.onIndexLettersLoaded(friendIds);
                }else {
                    view.onIndexLettersLoaded("");
                }
            }
        });
    }

    /**
     * Public entry to searchPersons, so callers can create a phone-only contact with their own
     * source values.
     */
    public void searchPersonsFor(String regSource,String sourceType,final ContactClickEvent event) {
        searchPersons(regSource,sourceType,event);
    }
}

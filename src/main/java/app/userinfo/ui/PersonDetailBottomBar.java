/*
 * Drives the bottom action area of a person detail screen. It switches among a normal call/chat
 * bar, an add-external-contact container with its mask, and an accept/reject bar for friend
 * applications. The constructor looks up every view in the activity and makes this object the
 * click handler. setArguments stores the launch values, and bindPerson then decides visibility and
 * labels from the bound PersonDetail. Clicks open chat, open a contact dialog that merges delegate
 * actions with a phone call, or send network requests that check and add an external contact or
 * accept or refuse an application. Outcomes are reported through ActionListener, and phone calls
 * also update the recent-contact time.
 */
package app.userinfo.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.callback.UserInfoActionHandler;
import app.callback.UserInfoActionParams;

import com.melvenix.android.network.exception.AbsException;
import com.dornemex.eas.eclite.controller.HeaderController;
import com.dornemex.eas.eclite.message.openserver.AddContactsResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.NetResponse;
import com.yhej.yzj.R;
import com.galvonex.account.login.LoginContact;
import com.galvonex.delegate.DelegateHelper;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.AcceptExtUserRequest;
import com.galvonex.request.CanAddRequestNew;
import com.galvonex.request.RefuseExtUserRequest;
import com.galvonex.userdetail.ui.UserCallDialog;
import com.galvonex.utils.ContactUtils;
import com.galvonex.utils.dialog.MyDialogBase;

import contact.ContactRequests;

import dial.CallPhoneTask;

import friendapply.ExtFriendApplyDialog;

import db.ActivityIntentTools;
import db.BackgroundTasks;
import db.ResourceUtils;
import db.StringUtils;
import db.ToastUtils;

import user.CurrentUser;
import tips.TipUtils;

import ij.ListUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import callback.NetCallback;

import stats.CallStatistics;

import io.reactivex.functions.Consumer;

import async.AsyncExecutor;

public class PersonDetailBottomBar implements View.OnClickListener {
    private View bottomLayout;// 普通容器
    private View addExtraLayout;// 外部添加容器     ll_add_extraf
    private View addRootLayout;//外部添加容器     ll_add_root(蒙版),只有外部联系人添加显示
    private View applyOperationLayout;// 外部好友申请的操作容器

    /**
     * Public fields, reachable from outside this class; the constructor disables both and routes
     * their clicks to onClick.
     */
    public View moveButton;
    public View voipButton;

    private LinearLayout rejectLayout;
    private TextView rejectText;

    private LinearLayout acceptLayout;
    private TextView acceptText;

    private View applyDivider;

    private TextView callText;
    private ImageView callIcon;

    private TextView sendMsgText;
    private ImageView sendMsgIcon;

    private TextView addExtFriendText;
    private ImageView addExtFriendIcon;

    private LinearLayout freeCallLayout;
    private TextView freeCallText;
    private View contactDivider;

    private Activity activity;
    private TextView joinText;//未开通时显示

    private PersonDetail personDetail;
    /**
     * Set by setArguments; sent as the chat intent's userId and passed to the external-friend
     * apply dialog.
     */
    private String userId;
    /**
     * Chat header extra; when it is null, openChat sends personDetail in its place.
     */
    private HeaderController.Header header;
    private boolean showTitle;
    private String title;
    /**
     * A value of 1 makes openChat finish the current activity instead of starting ChatActivity.
     */
    private int launchMode;
    /**
     * Copied from personDetail in bindPerson; a non-empty value adds the phone-call entry to the
     * contact dialog.
     */
    private String defaultPhone;

    private boolean hideAddButton;//是否隐藏添加到通讯录操作

    /**
     * Both fields are read by bindPerson: the apply bar can show only while showApplyBar is true
     * and applyHandled is false. applyHandled is set only after a refusal succeeds and is never
     * reset in this class.
     */
    private boolean showApplyBar = false;
    private boolean applyHandled = false;

    /**
     * Needs the activity's layout already inflated: findViewById returns null for ids it cannot
     * find, and the setVisibility and setOnClickListener calls below would then throw.
     */
    public PersonDetailBottomBar(Activity activity) {
        this.activity = activity;
        bottomLayout = activity.findViewById(R.id.bottom_ll);
        addExtraLayout = activity.findViewById(R.id.ll_add_extraf);
        addRootLayout = activity.findViewById(R.id.ll_add_root);
        applyOperationLayout = activity.findViewById(R.id.layout_bottom_apply_operation);

        addExtFriendText = (TextView) activity.findViewById(R.id.tv_add_extfriend);
        addExtFriendIcon = (ImageView) activity.findViewById(R.id.iv_add_extfriend);
        joinText = (TextView) activity.findViewById(R.id.tv_show_join_text);

        rejectLayout = (LinearLayout) activity.findViewById(R.id.ll_extfriend_apply_reject);
        acceptLayout = (LinearLayout) activity.findViewById(R.id.ll_extfriend_apply_accept);
        acceptText = (TextView) activity.findViewById(R.id.tv_extfriend_apply_accep);
        rejectText = (TextView) activity.findViewById(R.id.tv_extfriend_apply_reject);
        applyDivider = activity.findViewById(R.id.divider_extfriend_apply);


        callText = (TextView) activity.findViewById(R.id.tv_call);
        sendMsgText = (TextView) activity.findViewById(R.id.tv_sendmsg);
        callIcon = (ImageView) activity.findViewById(R.id.im_call);
        sendMsgIcon = (ImageView) activity.findViewById(R.id.im_sendmsg);
        moveButton = activity.findViewById(R.id.move_btn);
        voipButton = activity.findViewById(R.id.voip_btn);

        freeCallLayout = (LinearLayout) activity.findViewById(R.id.ll_extperson_free_call);
        freeCallText = (TextView) activity.findViewById(R.id.tv_extperson_free_call);
        contactDivider = activity.findViewById(R.id.add_contact_divider);
        // Stays hidden until bindPerson finds an external non-friend who is a contact friend.
        contactDivider.setVisibility(View.GONE);

        moveButton.setEnabled(false);
        voipButton.setEnabled(false);
        // 底部按钮点击事件绑定
        addExtraLayout.setOnClickListener(this);
        moveButton.setOnClickListener(this);
        voipButton.setOnClickListener(this);
        acceptLayout.setOnClickListener(this);
        rejectLayout.setOnClickListener(this);
        freeCallLayout.setOnClickListener(this);
    }


    /**
     * Sends a one-element add-contacts request for the person's id. On success the listener gets
     * the bar's current personDetail field rather than the argument. The first-contact chat then
     * opens with the group id from the response, which is cast to AddContactsResponse. On failure
     * the server's error text is shown, or a default message when that text is empty.
     */
    private void requestAddContact(final PersonDetail personDetail) {
        ArrayList<String> persons = new ArrayList<String>(1);
        persons.add(personDetail.id);
        ContactRequests.addContacts(activity, null, persons, null, new NetCallback<NetResponse>() {
            @Override
            public void onResult(NetResponse result) {
                if (result.isSuccess()) {
                    // Uses the field, not the parameter, so a person bound in the meantime is the
                    // one reported.
                    actionListener.onAddFriend(PersonDetailBottomBar.this.personDetail);
                    AddContactsResponse noMarkContactsResult = (AddContactsResponse
                            ) result;
                    ActivityIntentTools.openFirstContactChat(activity, noMarkContactsResult
                            .groupId);
                } else {
                    String errorMsg = ResourceUtils.getString(R.string.contact_error_server);
                    if (!StringUtils.isEmpty(result.getError())) {
                        errorMsg = result.getError();
                    }
                    TipUtils.show(activity, errorMsg);
                }
            }
        });

    }

    /**
     * An empty number does nothing. For a masked number, the lookup for personDetail.id must
     * succeed with a non-empty result before callNumber runs, and failures are dropped silently.
     * Example: a number such as 12****34 takes the lookup path, while 1234 is dialled as it is.
     */
    private void dialPhone(final Activity activity, String phone) {
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        // 号码带掩码时先请求真实号码
        if (!TextUtils.isEmpty(phone) && phone.contains("****")) {
            ContactUtils.requestViewPhone(new Consumer<Response<String>>() {
                @Override
                public void accept(Response<String> response) throws Exception {
                    if (response.isSuccess()) {
                        if (TextUtils.isEmpty(response.getResult())) {
                            return;
                        }
                        String realPhoneNumber = response.getResult();
                        callNumber(activity, realPhoneNumber);
                    }
                }
            }, personDetail.id);
        } else {
            callNumber(activity, phone);
        }
    }


    /**
     * Checks whether the person may be added before adding them. Success goes on to
     * requestAddContact. Error code 1000 shows the permission-error alert, and 1001 shows the
     * apply dialog, whose send button reports onAddFriend. Any other error shows its message, or a
     * generic server error when the message is empty.
     */
    private void sendAddExtFriend(final PersonDetail personDetail) {
        CanAddRequestNew canAddRequest = new CanAddRequestNew(new Response
                .ResponseCallback<Void>() {
            @Override
            protected void onFail(NetworkException e) {
                String error = e.getErrorMessage();
                if (e.getErrorCode() == 1000) {
                    if (StringUtils.isEmpty(error)) {
                        error = ResourceUtils.getString(R.string.contact_add_extfriend_permission_error);
                    }
                    com.galvonex.utils.dialog.DialogUtils.showAlert(activity,
                            ResourceUtils.getString(R.string.contact_add_extfriend_permission_error_title),
                            error, ResourceUtils.getString(R.string.contact_iknow), null);

                } else if (e.getErrorCode() == 1001) {
                    ExtFriendApplyDialog.show(
                            activity,
                            userId,
                            personDetail.defaultPhone,
                            ResourceUtils.getString(R.string.dialog_extfriend_apply_cancel),
                            null,
                            ResourceUtils.getString(R.string.dialog_extfriend_apply_send),
                            new MyDialogBase.DialogClickListener() {
                                @Override
                                public void onClick(View v) {
                                    actionListener.onAddFriend(personDetail);
                                }
                            }, false, false);
                } else {
                    if (StringUtils.isEmpty(error)) {
                        error = ResourceUtils.getString(R.string.request_server_error);
                    }
                    TipUtils.show(activity, error);
                }
            }

            @Override
            protected void onSuccess(Void result) {
                requestAddContact(personDetail);
            }
        });

        // The account is the default phone, or the person's id when the phone is empty.
        canAddRequest.setAccount(TextUtils.isEmpty(personDetail.defaultPhone) ? personDetail.id :
                personDetail
                        .defaultPhone);
        NetManager.getInstance().sendRequest(canAddRequest);
    }


    /**
     * Builds the chat extras from the setArguments values and the bound person. With launchMode 1
     * the activity only finishes and this intent is never started; otherwise ChatActivity is
     * launched with it.
     */
    private void openChat() {
        Intent chatIntent = new Intent();
        chatIntent.putExtra("userId", userId);
        chatIntent.putExtra("header", header == null ? personDetail : header);
        chatIntent.putExtra("title", title);
        chatIntent.putExtra("defaultPhone", defaultPhone);
        if (1 == launchMode) {
            activity.finish();
        } else {
            chatIntent.setClass(activity, ChatActivity.class);
            activity.startActivity(chatIntent);
        }
    }

    /**
     * Records the call, runs the dial task through BackgroundTasks, then writes this person's
     * last-contact time and broadcasts a refresh of recent contacts.
     */
    private void callNumber(final Activity activity, String phone) {
        CallStatistics.recordCall();
        BackgroundTasks.execute(new CallPhoneTask(phone, activity));
        addRecentContact(activity);
    }


    /**
     * An empty wbUserId sends nothing. On success the listener gets onAddFriend and then
     * onApplyStatusChanged(true). Unlike refuseExtFriend, this leaves the views and applyHandled
     * unchanged. Errors only show a toast.
     */
    private void acceptExtFriend(String wbUserId) {
        if (StringUtils.isEmpty(wbUserId)) {
            return;
        }
        AcceptExtUserRequest acceptUserReq = new AcceptExtUserRequest(new Response
                .ResponseCallback<Void>() {

            @Override
            protected void onFail(NetworkException e) {
                ToastUtils.show(activity, e.getErrorMessage());
            }

            @Override
            protected void onSuccess(Void response) {
                actionListener.onAddFriend(personDetail);
                actionListener.onApplyStatusChanged(true);
            }
        });
        acceptUserReq.setUserId(wbUserId);
        NetManager.getInstance().sendRequest(acceptUserReq);
    }

    /**
     * On success the apply bar is replaced by the add container and applyHandled is set, so later
     * bindPerson calls keep the apply bar hidden. The listener is then told that the application
     * was handled. Errors only show a toast.
     */
    private void refuseExtFriend(String wbUserId) {
        if (StringUtils.isEmpty(wbUserId)) {
            return;
        }
        RefuseExtUserRequest acceptUserReq = new RefuseExtUserRequest(new Response
                .ResponseCallback<Void>() {
            @Override
            protected void onFail(NetworkException e) {
                ToastUtils.show(activity, e.getErrorMessage());
            }

            @Override
            protected void onSuccess(Void response) {
                ToastUtils.show(activity, activity.getString(R.string
                        .userinfo_extfriend_refuse_tips));
                applyOperationLayout.setVisibility(View.GONE);
                addRootLayout.setVisibility(View.VISIBLE);
                applyHandled = true;
                actionListener.onApplyStatusChanged(true);
            }
        });
        acceptUserReq.setUserId(wbUserId);
        NetManager.getInstance().sendRequest(acceptUserReq);
    }

    /**
     * Genders 0 and 1 both use the male drawable and 2 uses the female one; any other value leaves
     * both backgrounds as they were.
     */
    private void setAvatarBackground(int gender) {
        switch (gender) {
            case 0:
                bottomLayout.setBackgroundResource(R.drawable.profile_tabbar_male_normal);
                addRootLayout.setBackgroundResource(R.drawable.profile_tabbar_male_normal);
                break;
            case 1:
                bottomLayout.setBackgroundResource(R.drawable.profile_tabbar_male_normal);
                addRootLayout.setBackgroundResource(R.drawable.profile_tabbar_male_normal);
                break;
            case 2:
                bottomLayout.setBackgroundResource(R.drawable.profile_tabbar_female_normal);
                addRootLayout.setBackgroundResource(R.drawable.profile_tabbar_female_normal);
                break;
        }
    }

    /**
     * Item order matters: one entry per delegate action comes first, then a "callPhone" entry when
     * defaultPhone is set, so positions below actions.size() map to actions. Example: two actions
     * and a phone give three items, and position 2 dials. No items means no dialog. The activity
     * must be a FragmentActivity, because it is cast for the handler and the fragment manager.
     */
    private void showContactDialog() {
        final UserInfoActionParams params = new UserInfoActionParams(personDetail);
        final List<UserInfoActionHandler> actions = DelegateHelper.INSTANCE
                .getSupportUserInfoActionDelegate(params);
        final List<LoginContact> loginContacts = new ArrayList<>();
        for (UserInfoActionHandler handler : actions) {
            loginContacts.add(new LoginContact(handler.getActionName(params), ""));
        }
        if (!StringUtils.isEmpty(defaultPhone)) {
            loginContacts.add(new LoginContact(ResourceUtils.getString(R.string
                    .contact_xtuserinfo_bottom_freecall_no_free), "callPhone"));
        }

        if (ListUtils.isEmpty(loginContacts)) {
            return;
        }
        UserCallDialog.newInstance().setOnItemClickListener(new UserCallDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The value tag, not the position, identifies the call entry.
                if (TextUtils.equals("callPhone", loginContacts.get(position).value)) {
                    dialPhone(activity, defaultPhone);
                } else {
                    // Guards positions past the action entries, such as the call entry.
                    if (position < actions.size()) {
                        actions.get(position).handle((FragmentActivity) activity, params);
                    }
                }
            }
        }).setItems(loginContacts).show(((FragmentActivity) activity).getSupportFragmentManager(),
                UserCallDialog.class.getCanonicalName());
    }


    /**
     * Routes clicks by view id. The voip button and free call share the contact dialog, and the
     * add, accept and reject paths are skipped while no person is bound.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_add_extraf://添加外部联系人
                if (personDetail != null) {
                    sendAddExtFriend(personDetail);
                }
                break;
            case R.id.move_btn:
                openChat();
                break;
            case R.id.voip_btn:
            case R.id.ll_extperson_free_call:
                showContactDialog();
                break;
            case R.id.ll_extfriend_apply_accept:
                if (personDetail != null) {
                    acceptExtFriend(personDetail.wbUserId);
                }
                break;
            case R.id.ll_extfriend_apply_reject:
                if (personDetail != null) {
                    refuseExtFriend(personDetail.wbUserId);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only stores the values. Call it before bindPerson, which reads showApplyBar and
     * hideAddButton, and before any chat click, which reads userId, header, title and launchMode.
     */
    public void setArguments(String extra_userId, HeaderController.Header extra_header, String extra_title, int
            extra_launch_mode, boolean showTitle, boolean showApplyBar, boolean hideAddButton) {
        this.userId = extra_userId;
        this.showTitle = showTitle;
        this.title = extra_title;
        this.launchMode = extra_launch_mode;
        this.header = extra_header;
        this.showApplyBar = showApplyBar;
        this.hideAddButton = hideAddButton;
    }

    /**
     * Recomputes visibility on each call: the add button and the join text start hidden, then the
     * person's type decides. External non-friends get the add mask and button instead of the
     * normal bar, and external friends get the normal bar. Internal persons get the normal bar
     * only when activated and not the current user. A null person skips all of that and reaches
     * only the apply-bar step.
     */
    public void bindPerson(PersonDetail person) {
        personDetail = person;
        addExtraLayout.setVisibility(View.GONE);
        joinText.setVisibility(View.GONE);
        if (personDetail != null) {
            setAvatarBackground(personDetail.gender);
            this.defaultPhone = personDetail.defaultPhone;
            voipButton.setVisibility(View.VISIBLE);
            if (personDetail.isExtPerson()) {
                if (!personDetail.isExtFriend()) {
                    addRootLayout.setVisibility(View.VISIBLE);
                    addExtraLayout.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.GONE);
                    // The join hint shows only when hasOpened() is false.
                    if (!personDetail.hasOpened()) {
                        joinText.setVisibility(View.VISIBLE);
                        joinText.setText(ResourceUtils.getString(R.string
                                .act_xtuserinfo_layout_main_show_unopen_tips));
                    } else {
                        joinText.setVisibility(View.GONE);
                    }
                    if (personDetail.isContactFriend) {
                        contactDivider.setVisibility(View.VISIBLE);
                        freeCallLayout.setVisibility(View.VISIBLE);
                    } else {
                        contactDivider.setVisibility(View.GONE);
                        freeCallLayout.setVisibility(View.GONE);
                    }
                } else {
                    addRootLayout.setVisibility(View.GONE);
                    addExtraLayout.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    joinText.setVisibility(View.GONE);
                }
            } else {
                if (personDetail.isAcitived() && !Me.get().isCurrentMe(personDetail.id)) {
                    bottomLayout.setVisibility(View.VISIBLE);
                } else {
                    bottomLayout.setVisibility(View.GONE);
                }
                addRootLayout.setVisibility(View.GONE);
            }
            // Label and icon step: an external non-friend who is not a contact friend gets the add
            // label, unless hideAddButton hides the whole add mask. Everyone else gets the
            // send-message label.
            if (personDetail.isExtPerson() && !personDetail.isExtFriend() && !personDetail
                    .isContactFriend) {
                if (hideAddButton) {
                    addRootLayout.setVisibility(View.GONE);
                } else {
                    addExtFriendText.setText(ResourceUtils.getString(R.string.contact_add_extfriend));
                    addExtFriendIcon.setImageResource(R.drawable.profile_btn_phone_normal);
                }
            } else {
                addExtFriendText.setText(ResourceUtils.getString(R.string
                        .act_xtuserinfo_view_bottom_tv_sendmsg_text));
                addExtFriendIcon.setImageResource(R.drawable.profile_tip_message_male_bg);
            }
            callText.setText(R.string.contact_xtuserinfo_bottom_contact_ta);
            freeCallText.setText(R.string.contact_xtuserinfo_bottom_contact_ta);

        }

        // Runs last so it can override the earlier choices. Example: for an external non-friend
        // with showApplyBar true and applyHandled false, the add mask is made visible above and
        // then hidden here as the apply bar appears.
        if (showApplyBar) {
            if (applyHandled || personDetail == null || Me.get().isCurrentMe(personDetail.id)
                    || !personDetail.isExtPerson()
                    || personDetail.isExtFriend()) {
                applyOperationLayout.setVisibility(View.GONE);
            } else {
                bottomLayout.setVisibility(View.GONE);
                addRootLayout.setVisibility(View.GONE);
                applyOperationLayout.setVisibility(View.VISIBLE);
            }
        } else {
            applyOperationLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing without a bound person. The last-contact time is written through AsyncExecutor,
     * and the recent-contacts broadcast goes out only after that write succeeds; failures are
     * ignored.
     */
    public void addRecentContact(final Activity activity) {
        if (personDetail != null) {
            AsyncExecutor.execute(null, new AsyncExecutor.AsyncCallback<String>() {

                @Override
                public void doInBackground(String e) throws AbsException {
                    com.melvenix.android.dao.PersonDao.getInstance().updateLastContactTime(personDetail.id, CurrentUser.formatDate
                            (new Date()));
                }

                @Override
                public void onSuccess(String result) {
                    activity.sendBroadcast(new Intent("com.dornemex.xt.recent_contacts"));
                }

                @Override
                public void onFail(String param, AbsException e1) {

                }

            });
        }
    }

    /**
     * Sets only the normal bar; a later bindPerson call recomputes it and may override this.
     */
    public void setBottomVisibility(int visibility) {
        bottomLayout.setVisibility(visibility);
    }

    /**
     * onAddFriend follows a successful add, accept or apply-dialog send;
     * onApplyStatusChanged(true) follows a successful accept or refuse.
     */
    public interface ActionListener {
        void onAddFriend(PersonDetail personDetail);

        void onApplyStatusChanged(boolean handled);
    }

    /**
     * Stays null until setActionListener is called. The network callbacks use it without a null
     * check, so it must be set before any request completes.
     */
    private ActionListener actionListener = null;// 操作监听

    public void setActionListener(ActionListener listener) {
        actionListener = listener;
    }
}

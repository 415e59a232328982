/*
 * Decides whether the current user may open the phone-number invite screen, and filters a held
 * list of phone contacts into a ContactView. checkAndInvite checks several things in turn before
 * openInvitePage runs: a block flag, then admin status or an invite-enabled token of "1", then a
 * valid phone number in the EditText. openInvitePage then shows a bind-phone dialog instead if the
 * user has no bound phone. filterContacts reads the contacts list, which resetContacts replaces
 * with an empty one, and needs setView first. The context is cast to Activity in several places,
 * so it must be an Activity.
 */
package com.galvonex.contact.Presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.PhonePeople;
import com.melvenix.android.ui.activity.MobileBindInputActivity;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.invites.InvitesPhoneNumberActivity;
import com.yhej.yzj.R;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;

import db.CollectionHelper;
import db.ActivityIntentTools;
import db.StringUtils;

import ic.CloudTokenManager;

import indicator.AttendEvent;

import java.util.ArrayList;
import java.util.List;

import mobilecontact.ContactView;

@Deprecated
public class LocalMobileContactPresenter {
    ContactView view;
    Context context;
    /**
     * Searched by filterContacts; while null or empty, filtering does nothing.
     */
    List<PhonePeople> contacts;
    boolean multiSelect;
    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public LocalMobileContactPresenter(Context context) {
        this.context = context;
    }

    private void openInvitePage(EditText editText){
        // The bound phone is checked first; without one the user is sent to bind a phone rather
        // than to the invite page.
        String mobile = UserPrefs.getBindPhone();
        String token = CloudTokenManager.getInstance().getInvitationApprove();
        if (TextUtils.isEmpty(mobile)) {
            showBindPhoneDialog(context);
        } else {
            Intent intent = new Intent();
            intent.setClass(context, InvitesPhoneNumberActivity.class);
            // The invitation-approve token is handed to the invite page as an extra even when it
            // is empty.
            intent.putExtra("key_isinvitation_approve", token);
            if (editText != null) {
                // Prefills the invite page with whatever was typed in the field.
                intent.putExtra("extra_f_content", editText.getText().toString());
            }
            context.startActivity(intent);
        }
    }

    public void checkAndInvite(EditText editText){
        // Returns at once when the block flag is on, before any permission check runs.
        if (ActivityIntentTools.blockIfFlagEnabled((Activity) context)) return;
        //首先fu判断他是不是管理员
        boolean isMainAdmin = Me.get().isAdmin();
        //判断他是否有开通邀请
        String isCanInvitate = CloudTokenManager.getInstance().getInviteEnabled();
        //如果是管理员或者有开通 都是可以打开邀请界面
        if (isMainAdmin || "1".equals(isCanInvitate)) {
            // Even a permitted user must have typed a valid phone number; otherwise only a tip is
            // shown and no page opens.
            if(editText!=null && CollectionHelper.isValidPhone(editText.getText().toString())){
                openInvitePage(editText);
            }else{
                ActivityIntentTools.showTip((Activity) context, AttendEvent.INVITE_TIP);
            }
        } else {
            // A user who is neither admin nor has invites enabled gets the invite dialog instead
            // of the invite page.
            ActivityIntentTools.showInviteDialog((Activity) context);
        }
    }

    public void showBindPhoneDialog(final Context context) {
        String title = context.getString(R.string.personcontatselect_bindphone_title);
        // Only the final argument carries a click listener, and it opens the phone-binding screen;
        // the other button is given null.
        DialogUtils.showDialog((Activity) context,
                context.getString(R.string.personcontactselect_bindphone),
                title,
                context.getString(R.string.personcontactselect_bindphone_later)
                , null
                , context.getString(R.string.personcontactselect_bindphone_right_now)
                , new MyDialogBase.DialogClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, MobileBindInputActivity.class);
                        context.startActivity(intent);
                    }
                });

    }

    public void filterContacts(String filterTarget) {
        if (contacts == null || contacts.size() <= 0) {
            return;
        }
        // Empty filter text shows the whole list and marks everything as matched.
        if (StringUtils.isEmpty(filterTarget)) {
            view.setAllMatched(true);
            view.showContacts(contacts, true);
            return;
        }
        List<PhonePeople> searchResult = new ArrayList<>();
        for (int i = 0; i < contacts.size(); i++) {
            // Null names and numbers become "" so contains never sees null. Matching is a
            // case-sensitive substring test on the name or the fixed number: "138" matches the
            // number "13800001111".
            String name = StringUtils.isEmpty(contacts.get(i).getName())
                    ? "" : contacts.get(i).getName();
            String phone = StringUtils.isEmpty(contacts.get(i).getNumberFixed())
                    ? "" : contacts.get(i).getNumberFixed();
            if (name.contains(filterTarget) || phone.contains(filterTarget)) {
                searchResult.add(contacts.get(i));
            }
        }
        // True only when every contact matched: 5 contacts with 5 hits gives true, and 4 hits
        // gives false.
        view.setAllMatched(contacts.size() == searchResult.size() ? true : false);
        view.showContacts(searchResult, true);
    }

    public void setView(ContactView view) {
        this.view = view;
    }

    public void resetContacts() {
        // After this, filterContacts returns early until the list gains entries.
        contacts = new ArrayList<>();
    }
}

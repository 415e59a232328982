/*
 * Builds and launches the person-selection activity for a chat group, so members can be added or a
 * group created, and waits for its result under the caller's request code. The group is first
 * shared through the PersonSelectionHolder singleton. The intent then carries boolean flags
 * derived from whether the group is external and whether it is a multi-person group. It also
 * carries two serializable bundle objects: a result type asking for selected person ids, and a UI
 * config that decides which selector sources are shown. AdminLabel holds one string resolved from
 * the application context.
 */
package app.personselect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melvenix.android.config.MelvenixApplication;
import com.dornemex.eas.eclite.model.Group;
import com.yhej.yzj.R;
import com.galvonex.contact.domain.PersonContactResultBackType;
import com.galvonex.contact.domain.PersonContactUIInfo;
import com.galvonex.contact.personselected.PersonContactsSelectActivity;

import db.PersonSelectionHolder;
import db.ResourceUtils;

public class PersonSelectLauncher {

    /**
     * group must be non-null, because isExtGroup() and groupId are read from it. The result
     * arrives in the caller's onActivityResult under requestCode.
     */
    public static void startPersonSelect(Activity activity, Group group, int requestCode, boolean isFromAdd) {
        PersonSelectionHolder.getInstance().setGroup(group);
        Intent intent = new Intent();
        intent.setClass(activity, PersonContactsSelectActivity.class);
        intent.putExtra("intent_is_org_hidden_mode", true);

        if (null != group.groupId && group.isExtGroup()) {
            intent.putExtra("intent_extra_extfriend", true);
        }

        // Only internal (non-external) multi-person groups get the reminder flag; the same
        // condition gates canAddExt below.
        if (!group.isExtGroup() && group.groupType == Group.TYPE_MULTI) {
            intent.putExtra("CREATE_EXT_GROUP_REMIND", true);
        }

        intent.putExtra("is_from_chatsetting_and_ext_group", group.isExtGroup());
        intent.putExtra("intent_extra_extfriend", true);
        intent.putExtra("intent_extra_groupid", group.groupId);
        intent.putExtra("intent_extra_from_chatting", true);

        // The "grouplist" extra tells the selector which flow it is in: "add" when isFromAdd is
        // true, otherwise "creates".
        intent.putExtra("grouplist", isFromAdd ? "add" : "creates");
        intent.putExtra("is_from_create_groupchat", true);
        intent.putExtra("is_from_group_add_persons", true);

        //加入要返回的人员信息的类型
        Bundle bundle = new Bundle();
        PersonContactResultBackType personContactResultBackType = new PersonContactResultBackType();
        personContactResultBackType.setNeedSelectPersonId(true);
        bundle.putSerializable("personcontactselect_needresult_type", personContactResultBackType);
        PersonContactUIInfo personContactUIInfo = new PersonContactUIInfo();
        // For an internal multi-person group, canAddExt switches all four sources on or off
        // together: mobile contacts, external friends, organization and groups. Every other group,
        // including every external group, shows all four.
        if (!group.isExtGroup() && group.groupType == Group.TYPE_MULTI) {
            boolean canAddExt = group.isCanAddExt();
            if (!canAddExt) {
                personContactUIInfo.setShowMobileContactSelector(false);
                personContactUIInfo.setShowExtraFriendView(false);
                personContactUIInfo.setShowOrganizationView(false);
                personContactUIInfo.setShowGroupView(false);
            } else {
                personContactUIInfo.setShowMobileContactSelector(true);
                personContactUIInfo.setShowExtraFriendView(true);
                personContactUIInfo.setShowOrganizationView(true);
                personContactUIInfo.setShowGroupView(true);
            }
        } else {
            personContactUIInfo.setShowMobileContactSelector(true);
            personContactUIInfo.setShowExtraFriendView(true);
            personContactUIInfo.setShowOrganizationView(true);
            personContactUIInfo.setShowGroupView(true);
        }

        //是否显示个人结构Header的标签
        personContactUIInfo.setShowHeaderCompanyRoleTags(false);
        personContactUIInfo.setShowLinkSpace(true);
        //配置底部按钮显示文字
        personContactUIInfo.setBottomBtnText(ResourceUtils.getString(R.string.personcontactselect_btnText_confirm));
        personContactUIInfo.setShowGroupSelectAllBigger100(false);
        bundle.putSerializable("intent_personcontact_select_personcontactuiinfo", personContactUIInfo);

        // Bundle extras are merged into the intent before the start, so the selector sees both the
        // flags and the two serializable objects.
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
        // Called right after startActivityForResult so the slide-in-from-right and hold animations
        // apply to this launch.
        activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
    }

    public static class AdminLabel {
        /**
         * Static final, so the string is read once when AdminLabel is first loaded. The
         * application context must exist by then, and later locale changes do not update it.
         */
        public static final String administratorName = MelvenixApplication.getAppContext().getString(R.string.administrator);
    }

}

/*
 * Opens PersonContactsSelectActivity in several modes through intent extras under fixed string
 * keys. Each call packs a PersonContactUIInfo, which sets which views the picker shows. Most also
 * pack a PersonContactResultBackType, which sets what result it hands back. The two selection
 * methods start the picker for a result with the caller's request code. Group-chat creation and
 * forwarding start it without one.
 */
package com.galvonex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.yhej.yzj.R;
import com.galvonex.contact.domain.PersonContactResultBackType;
import com.galvonex.contact.domain.PersonContactUIInfo;
import com.galvonex.contact.personselected.PersonContactsSelectActivity;

import db.ResourceUtils;

public class PersonContactLauncher {

    /**
     * fromActivity must really be an Activity, because it is cast for startActivityForResult; any
     * other Context throws ClassCastException. The result type asks for personal-card sharing
     * handling, and the group ID goes under intent_extra_groupid.
     */
    public static void startSelectForGroup(Context fromActivity, String groupId, Boolean isMultipleChoice, int requestCode) {
        Intent intent = new Intent(fromActivity, PersonContactsSelectActivity.class);
        PersonContactUIInfo uiInfo = new PersonContactUIInfo();
        uiInfo.setShowOrganizationView(true);
        uiInfo.setShowExtraFriendView(false);
        uiInfo.setShowGroupView(true);
        uiInfo.setBottomBtnText(ResourceUtils.getString(R.string.comm_str_confirm));

        intent.putExtra("intent_personcontact_select_personcontactuiinfo", uiInfo);
        intent.putExtra("is_multiple_choice", isMultipleChoice);
        intent.putExtra("intent_extra_groupid", groupId);

        PersonContactResultBackType personContactResultBackType = new PersonContactResultBackType();
        personContactResultBackType.setNeedOperatePersonalCardShare(true);
        intent.putExtra(
                "personcontactselect_needresult_type",
                personContactResultBackType);
        intent.putExtra("intent_extra_extfriend", false);
        ((Activity) fromActivity).startActivityForResult(intent, requestCode);
    }

    /**
     * 从person列表里，选择联系人
     */
    public static void startSelectPersons(Context fromActivity, Boolean isMultipleChoice, int requestCode) {
        Intent intent = new Intent(fromActivity, PersonContactsSelectActivity.class);
        PersonContactUIInfo uiInfo = new PersonContactUIInfo();
        uiInfo.setShowOrganizationView(true);
        uiInfo.setShowExtraFriendView(false);
        uiInfo.setShowGroupView(true);
        uiInfo.setBottomBtnText(ResourceUtils.getString(R.string.comm_str_confirm));

        intent.putExtra("intent_personcontact_select_personcontactuiinfo", uiInfo);
        intent.putExtra("is_multiple_choice", isMultipleChoice);

        PersonContactResultBackType personContactResultBackType = new PersonContactResultBackType();
        personContactResultBackType.setNeedPersonListBack(true);
        intent.putExtra(
                "personcontactselect_needresult_type",
                personContactResultBackType);
        intent.putExtra("intent_extra_extfriend", false);
        ((Activity) fromActivity).startActivityForResult(intent, requestCode);
    }


    /**
     * Starts the picker to build a new group chat with no result returned to fromActivity. The
     * four flags go in as extras of the same names; every other extra is fixed for this flow.
     */
    public static void startCreateGroupChat(Activity fromActivity, boolean isFromMeet,
                                            boolean intent_is_show_dept_chat, boolean intent_extra_create_extgroup,
                                            boolean is_show_ext_recent_list, boolean is_come_from_create_group) {
        Intent apiIntent = new Intent();
        apiIntent.setClass(fromActivity, PersonContactsSelectActivity.class);
        PersonContactUIInfo uiInfo = new PersonContactUIInfo();
        uiInfo.setShowExtraFriendView(false);
        uiInfo.setShowOrganizationView(true);
        uiInfo.setShowGroupView(true);
        uiInfo.setShowMe(false);
        uiInfo.setShowMobileContactSelector(true);
        uiInfo.setShowLinkSpace(true);
        uiInfo.setShowHeaderCompanyRoleTags(true);
        // Uses a different confirm label from the two selection methods.
        uiInfo.setBottomBtnText(ResourceUtils.getString(
                R.string.personcontactselect_btnText_confirm));
        uiInfo.setShowGroupSelectAllBigger100(false);

        apiIntent.putExtra("intent_extra_extfriend", false);
        apiIntent.putExtra("intent_extra_from_chatting", true);
        apiIntent.putExtra("intent_is_show_dept_chat", intent_is_show_dept_chat);  //  是否显示部门/公司群聊控件
        apiIntent.putExtra("intent_extra_create_extgroup", intent_extra_create_extgroup); //  是否创建外部群聊
        apiIntent.putExtra("is_show_ext_recent_list", is_show_ext_recent_list); //  是否显示外部群组列表
        apiIntent.putExtra("is_come_from_create_group", is_come_from_create_group);
        apiIntent.putExtra("is_from_create_groupchat", true);
        apiIntent.putExtra("is_new_msg_fragment_to_select", true);
        apiIntent.putExtra("is_show_header_companyrole", false);
        apiIntent.putExtra("is_from_message_tab", true); //  是不是从新消息页面跳转
        apiIntent.putExtra("intent_is_org_hidden_mode", true); //   是否是组织隐藏模式
        apiIntent.putExtra("grouplist", "create"); //   grouplist create

        // The UI info and result type go in through a Bundle and putExtras, which stores them
        // under the same keys the other methods set with putExtra.
        Bundle bundle = new Bundle();
        bundle.putSerializable("intent_personcontact_select_personcontactuiinfo", uiInfo);

        PersonContactResultBackType personContactResultBackType = new PersonContactResultBackType();
        personContactResultBackType.setNeedOperateBusinessBack(true);

        bundle.putSerializable(
                "personcontactselect_needresult_type",
                personContactResultBackType);

        apiIntent.putExtras(bundle);
        fromActivity.startActivity(apiIntent);
    }


    public static void startForwardSelect(Activity activity, Intent intent, boolean isShowExtFriend) {
        if (activity == null) return;

        // Reuses the activity's current intent rather than a new one, so the activity's own extras
        // travel along, and that intent object is retargeted and changed in place. The intent to
        // forward is nested under forward_intent. isShowExtFriend sets both the extra and the
        // external friends view.
        Intent apiIntent = activity.getIntent();
        apiIntent.setClass(activity, PersonContactsSelectActivity.class);
        apiIntent.putExtra("intent_extra_extfriend", isShowExtFriend);
        apiIntent.putExtra("forward_multi_mode", true);
        apiIntent.putExtra("share_to_other", true);
        apiIntent.putExtra("intent_extra_from_chatting", true);
        apiIntent.putExtra("forward_intent", intent);
        apiIntent.putExtra("intent_is_org_hidden_mode", true); //   是否是组织隐藏模式

        PersonContactUIInfo uiInfo = new PersonContactUIInfo();
        uiInfo.setShowOrganizationView(true);
        uiInfo.setShowExtraFriendView(isShowExtFriend);
        uiInfo.setShowGroupView(true);
        uiInfo.setShowHeaderCompanyRoleTags(true);
        uiInfo.setShowSelectAll(false);

        apiIntent.putExtra("intent_personcontact_select_personcontactuiinfo", uiInfo);
        activity.startActivity(apiIntent);
    }

}

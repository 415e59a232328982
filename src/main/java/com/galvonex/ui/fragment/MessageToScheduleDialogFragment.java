package com.galvonex.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.galvonex.meeting.common.request.ObjectJsonRequest;
import com.galvonex.meeting.common.request.RequestCallback;
import com.melvenix.android.util.UrlUtils;
import com.yhej.yzj.R;

import db.ToastUtils;

/**
 * Asks whether a chat message goes into the user's work plan; on yes the server adds it as a
 * schedule item.
 */
public class MessageToScheduleDialogFragment extends DialogFragment {

    private static final String ARG_GROUP_ID = "groupId";
    private static final String ARG_MSG_ID = "msgId";

    public static MessageToScheduleDialogFragment newInstance(String groupId, String msgId) {
        MessageToScheduleDialogFragment fragment = new MessageToScheduleDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_GROUP_ID, groupId);
        args.putString(ARG_MSG_ID, msgId);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final String groupId = getArguments().getString(ARG_GROUP_ID);
        final String msgId = getArguments().getString(ARG_MSG_ID);
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.longclick_menu_work_plan)
                .setMessage(R.string.msg_to_schedule_tip)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> addToSchedule(groupId, msgId))
                .create();
    }

    private static void addToSchedule(String groupId, String msgId) {
        ObjectJsonRequest<String> request = ObjectJsonRequest.newEmptyRequest(
                UrlUtils.createDefaultUrl("/xuntong/ecLite/convers/msgToSchedule.action"),
                new RequestCallback<String>(false) {
                    @Override
                    protected void onSuccess(String result) {
                        ToastUtils.showToast(R.string.msg_to_schedule_done);
                    }
                });
        request.addPostJsonParam("groupId", groupId);
        request.addPostJsonParam("msgId", msgId);
        request.send();
    }
}

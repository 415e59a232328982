package com.melvenix.android.ui.model;

import android.app.Activity;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.meeting.common.request.AttendEvent;
import com.galvonex.meeting.common.request.ObjectJsonRequest;
import com.melvenix.android.util.UrlUtils;
import com.melvenix.android.domain.MarkInfo;

/**
 * Marks ("to do later") of chat messages, kept on the server.
 */
public class TagViewModel {

    /**
     * Marks the message of its group for later; with remind the mark also rings at its time.
     */
    public static void markMessage(Activity activity, RecMessageItem message, boolean remind) {
        ObjectJsonRequest<String> request = ObjectJsonRequest.newEmptyRequest(
                UrlUtils.createDefaultUrl("/xuntong/ecLite/convers/mark/add.action"), new AttendEvent());
        request.addPostJsonParam("groupId", message.groupId);
        request.addPostJsonParam("msgId", message.msgId);
        request.addPostJsonParam("remind", remind);
        request.send();
    }

    /** Deletes the mark on the server. */
    public void deleteMark(MarkInfo markInfo) {
        ObjectJsonRequest<String> request = ObjectJsonRequest.newEmptyRequest(
                UrlUtils.createDefaultUrl("/xuntong/ecLite/convers/mark/delete.action"), new AttendEvent());
        request.addPostJsonParam("id", markInfo.tagId);
        request.send();
    }
}

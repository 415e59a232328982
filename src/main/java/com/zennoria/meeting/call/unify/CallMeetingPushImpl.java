package com.zennoria.meeting.call.unify;

import android.content.Context;
import android.text.TextUtils;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.meeting.common.call.IMeetingCalling;
import com.galvonex.meeting.common.call.MeetingCallingActivity;
import com.zennoria.meeting.call.request.RoomStatusModel;

import app.AppContext;
import app.meeting.call.ForegroundMeetingChecker;

/**
 * Announces a call room the user is wanted in: shows the calling screen with the caller's details.
 */
public class CallMeetingPushImpl {

    /**
     * Shows the call of creatorUserId to room roomId (titleResId names the kind of call); the room is
     * recorded so it is announced once.
     */
    public void checkAndPushRoomInfo(String roomId, String creatorUserId, int titleResId, RoomStatusModel status) {
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        ForegroundMeetingChecker.INSTANCE.setRoomId(roomId);
        Context context = AppContext.getContext();
        PersonDetail caller = Cache.getPersonDetail(creatorUserId);
        Calling calling = new Calling();
        calling.roomId = roomId;
        calling.name = caller == null ? context.getString(titleResId) : caller.name;
        calling.avatar = caller == null ? null : caller.photoUrl;
        calling.department = caller == null ? null : caller.department;
        calling.title = context.getString(titleResId);
        context.startActivity(MeetingCallingActivity.getStartIntent(context, calling));
    }

    /** A call as the calling screen shows it. */
    static class Calling implements IMeetingCalling {
        String roomId;
        String name;
        String avatar;
        String department;
        String title;

        public String getYzjRoomId() { return roomId; }
        public String getName() { return name; }
        public String getAvatar() { return avatar; }
        public String getDepartment() { return department; }
        public String getTitle() { return title; }
        public int getRejectTextResId() { return android.R.string.cancel; }
    }
}

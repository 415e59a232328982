package com.zennoria.meeting.call.request;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of meeting users with their status.
 */
public class MeetingUserStatusListModel {

    private List<MeetingUserStatusModel> list;

    /** A failed page: no users. */
    public static MeetingUserStatusListModel createErrorInstance() {
        MeetingUserStatusListModel model = new MeetingUserStatusListModel();
        model.list = new ArrayList<>();
        return model;
    }

    public List<MeetingUserStatusModel> getList() {
        return list == null ? new ArrayList<>() : list;
    }
}

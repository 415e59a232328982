package com.galvonex.meeting.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.yhej.yzj.R;

/**
 * View binding of meeting_act_calling: the caller's picture, name, department and title, and the
 * stub for the buttons.
 */
public final class MeetingActCallingBinding implements ViewBinding {

    @NonNull
    private final View rootView;
    @NonNull
    public final ViewStub meetingActCallingVs;
    @NonNull
    public final ImageView meetingFraPhoneBackground;
    @NonNull
    public final ImageView meetingFraPhoneAvatar;
    @NonNull
    public final TextView meetingFraPhoneName;
    @NonNull
    public final TextView meetingFraPhoneDepartment;
    @NonNull
    public final TextView meetingFraPhoneTitle;

    private MeetingActCallingBinding(@NonNull View rootView) {
        this.rootView = rootView;
        meetingActCallingVs = rootView.findViewById(R.id.meeting_act_calling_vs);
        meetingFraPhoneBackground = rootView.findViewById(R.id.meeting_fra_phone_background);
        meetingFraPhoneAvatar = rootView.findViewById(R.id.meeting_fra_phone_avatar);
        meetingFraPhoneName = rootView.findViewById(R.id.meeting_fra_phone_name);
        meetingFraPhoneDepartment = rootView.findViewById(R.id.meeting_fra_phone_department);
        meetingFraPhoneTitle = rootView.findViewById(R.id.meeting_fra_phone_title);
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static MeetingActCallingBinding inflate(@NonNull LayoutInflater inflater) {
        return new MeetingActCallingBinding(inflater.inflate(R.layout.meeting_act_calling, null, false));
    }
}

package com.zennoria.meeting.call.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galvonex.meeting.common.widget.PhoneIconView;

/**
 * View binding of meeting_fra_phone: the caller's details over a blurred background, the ringing
 * controls and the call controls.
 */
public final class MeetingFraPhoneBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final ImageView meetingFraPhoneBackground;
    @NonNull
    public final ImageView meetingFraPhoneMore;
    @NonNull
    public final ImageView meetingFraPhoneAvatar;
    @NonNull
    public final TextView meetingFraPhoneName;
    @NonNull
    public final TextView meetingFraPhoneDepartment;
    @NonNull
    public final TextView meetingFraPhoneStatus;
    @NonNull
    public final LinearLayout meetingFraPhoneCallingLayout;
    @NonNull
    public final PhoneIconView meetingFraPhoneHangUp;
    @NonNull
    public final PhoneIconView meetingFraPhoneAccept;
    @NonNull
    public final LinearLayout meetingFraPhoneMeetingLayout;
    @NonNull
    public final PhoneIconView meetingFraPhoneMike;
    @NonNull
    public final PhoneIconView meetingFraPhoneHandOff;
    @NonNull
    public final PhoneIconView meetingFraPhoneSpeaker;

    private MeetingFraPhoneBinding(@NonNull FrameLayout rootView, @NonNull ImageView meetingFraPhoneBackground, @NonNull ImageView meetingFraPhoneMore, @NonNull ImageView meetingFraPhoneAvatar, @NonNull TextView meetingFraPhoneName, @NonNull TextView meetingFraPhoneDepartment, @NonNull TextView meetingFraPhoneStatus, @NonNull LinearLayout meetingFraPhoneCallingLayout, @NonNull PhoneIconView meetingFraPhoneHangUp, @NonNull PhoneIconView meetingFraPhoneAccept, @NonNull LinearLayout meetingFraPhoneMeetingLayout, @NonNull PhoneIconView meetingFraPhoneMike, @NonNull PhoneIconView meetingFraPhoneHandOff, @NonNull PhoneIconView meetingFraPhoneSpeaker) {
        this.rootView = rootView;
        this.meetingFraPhoneBackground = meetingFraPhoneBackground;
        this.meetingFraPhoneMore = meetingFraPhoneMore;
        this.meetingFraPhoneAvatar = meetingFraPhoneAvatar;
        this.meetingFraPhoneName = meetingFraPhoneName;
        this.meetingFraPhoneDepartment = meetingFraPhoneDepartment;
        this.meetingFraPhoneStatus = meetingFraPhoneStatus;
        this.meetingFraPhoneCallingLayout = meetingFraPhoneCallingLayout;
        this.meetingFraPhoneHangUp = meetingFraPhoneHangUp;
        this.meetingFraPhoneAccept = meetingFraPhoneAccept;
        this.meetingFraPhoneMeetingLayout = meetingFraPhoneMeetingLayout;
        this.meetingFraPhoneMike = meetingFraPhoneMike;
        this.meetingFraPhoneHandOff = meetingFraPhoneHandOff;
        this.meetingFraPhoneSpeaker = meetingFraPhoneSpeaker;
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MeetingFraPhoneBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(com.yhej.yzj.R.layout.meeting_fra_phone, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MeetingFraPhoneBinding bind(@NonNull View rootView) {
        ImageView meetingFraPhoneBackground = rootView.findViewById(com.yhej.yzj.R.id.meeting_fra_phone_background);
        ImageView meetingFraPhoneMore = rootView.findViewById(com.yhej.yzj.R.id.meeting_fra_phone_more);
        ImageView meetingFraPhoneAvatar = rootView.findViewById(com.yhej.yzj.R.id.meeting_fra_phone_avatar);
        TextView meetingFraPhoneName = rootView.findViewById(com.yhej.yzj.R.id.meeting_fra_phone_name);
        TextView meetingFraPhoneDepartment = rootView.findViewById(com.yhej.yzj.R.id.meeting_fra_phone_department);
        TextView meetingFraPhoneStatus = rootView.findViewById(com.yhej.yzj.R.id.meeting_fra_phone_status);
        LinearLayout meetingFraPhoneCallingLayout = rootView.findViewById(com.yhej.yzj.R.id.meeting_fra_phone_calling_layout);
        PhoneIconView meetingFraPhoneHangUp = rootView.findViewById(com.yhej.yzj.R.id.meeting_fra_phone_hang_up);
        PhoneIconView meetingFraPhoneAccept = rootView.findViewById(com.yhej.yzj.R.id.meeting_fra_phone_accept);
        LinearLayout meetingFraPhoneMeetingLayout = rootView.findViewById(com.yhej.yzj.R.id.meeting_fra_phone_meeting_layout);
        PhoneIconView meetingFraPhoneMike = rootView.findViewById(com.yhej.yzj.R.id.meeting_fra_phone_mike);
        PhoneIconView meetingFraPhoneHandOff = rootView.findViewById(com.yhej.yzj.R.id.meeting_fra_phone_hand_off);
        PhoneIconView meetingFraPhoneSpeaker = rootView.findViewById(com.yhej.yzj.R.id.meeting_fra_phone_speaker);
        if (meetingFraPhoneBackground == null || meetingFraPhoneMore == null || meetingFraPhoneAvatar == null || meetingFraPhoneName == null || meetingFraPhoneDepartment == null || meetingFraPhoneStatus == null || meetingFraPhoneCallingLayout == null || meetingFraPhoneHangUp == null || meetingFraPhoneAccept == null || meetingFraPhoneMeetingLayout == null || meetingFraPhoneMike == null || meetingFraPhoneHandOff == null || meetingFraPhoneSpeaker == null) {
            throw new NullPointerException("Missing required view in meeting_fra_phone");
        }
        return new MeetingFraPhoneBinding((FrameLayout) rootView, meetingFraPhoneBackground, meetingFraPhoneMore, meetingFraPhoneAvatar, meetingFraPhoneName, meetingFraPhoneDepartment, meetingFraPhoneStatus, meetingFraPhoneCallingLayout, meetingFraPhoneHangUp, meetingFraPhoneAccept, meetingFraPhoneMeetingLayout, meetingFraPhoneMike, meetingFraPhoneHandOff, meetingFraPhoneSpeaker);
    }
}

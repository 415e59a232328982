package com.galvonex.meeting.common.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.galvonex.common.ui.widget.RoundImageView;

/**
 * View binding of meeting_ly_phone_icon: the round icon and the text below it.
 */
public final class MeetingLyPhoneIconBinding implements ViewBinding {

    @NonNull
    private final View rootView;
    @NonNull
    public final RoundImageView meetingLyPhoneIcon;
    @NonNull
    public final TextView lyPhoneText;

    private MeetingLyPhoneIconBinding(@NonNull View rootView, @NonNull RoundImageView meetingLyPhoneIcon,
                                      @NonNull TextView lyPhoneText) {
        this.rootView = rootView;
        this.meetingLyPhoneIcon = meetingLyPhoneIcon;
        this.lyPhoneText = lyPhoneText;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    /**
     * Binds the views of the layout under rootView; throws when one is missing.
     */
    @NonNull
    public static MeetingLyPhoneIconBinding bind(@NonNull View rootView) {
        RoundImageView icon = rootView.findViewById(com.yhej.yzj.R.id.meeting_ly_phone_icon);
        if (icon == null) {
            throw new NullPointerException("Missing required view with ID: meeting_ly_phone_icon");
        }
        TextView text = rootView.findViewById(com.yhej.yzj.R.id.ly_phone_text);
        if (text == null) {
            throw new NullPointerException("Missing required view with ID: ly_phone_text");
        }
        return new MeetingLyPhoneIconBinding(rootView, icon, text);
    }
}

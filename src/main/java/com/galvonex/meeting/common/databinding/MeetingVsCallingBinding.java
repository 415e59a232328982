package com.galvonex.meeting.common.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.yhej.yzj.R;

/**
 * View binding of meeting_vs_calling: the reject and accept buttons.
 */
public final class MeetingVsCallingBinding implements ViewBinding {

    @NonNull
    private final View rootView;
    @NonNull
    public final TextView meetingVsCallingReject;
    @NonNull
    public final TextView meetingVsCallingAccept;

    private MeetingVsCallingBinding(@NonNull View rootView) {
        this.rootView = rootView;
        meetingVsCallingReject = rootView.findViewById(R.id.meeting_vs_calling_reject);
        meetingVsCallingAccept = rootView.findViewById(R.id.meeting_vs_calling_accept);
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static MeetingVsCallingBinding bind(@NonNull View rootView) {
        return new MeetingVsCallingBinding(rootView);
    }
}

package com.zennoria.meeting.call.ui.child;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.zennoria.meeting.call.helper.MeetingHelper;
import com.zennoria.meeting.call.request.MeetingCtoModel;

/**
 * View model of the screens opened from inside a meeting (settings, title, privacy ...); they all
 * work on the current meeting.
 */
public class ChildMeetingViewModel extends AndroidViewModel {

    public ChildMeetingViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * The view model of the given class that the activity holds.
     */
    public static <T extends ChildMeetingViewModel> T obtain(FragmentActivity activity, Class<T> modelClass) {
        return new ViewModelProvider(activity).get(modelClass);
    }

    /**
     * The meeting the user is in.
     */
    public MeetingCtoModel getMeeting() {
        return MeetingHelper.getInstance().getMeeting();
    }
}

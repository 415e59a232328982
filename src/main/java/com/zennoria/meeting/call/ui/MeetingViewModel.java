package com.zennoria.meeting.call.ui;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;

import com.zennoria.meeting.call.helper.MeetingHelper;
import com.zennoria.meeting.call.request.MeetingCtoModel;

/**
 * View model of the meeting screen, shared by its fragments and dialogs through the activity.
 */
public class MeetingViewModel extends AndroidViewModel {

    private final MeetingLiveData meetingLiveData = new MeetingLiveData();

    public MeetingViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * The view model of the meeting activity.
     */
    public static MeetingViewModel obtain(FragmentActivity activity) {
        return new ViewModelProvider(activity).get(MeetingViewModel.class);
    }

    /**
     * The meeting the user is in.
     */
    public MeetingCtoModel getMeetingModel() {
        return MeetingHelper.getInstance().getMeeting();
    }

    public MeetingLiveData getMeetingLiveData() {
        return meetingLiveData;
    }

    /**
     * The live data the meeting screen observes.
     */
    public static class MeetingLiveData {
        /**
         * How the user asked to quit: 6 leave, 7 end the meeting for all, 8 leave as host.
         */
        private final MutableLiveData<Integer> quitActionData = new MutableLiveData<>();

        public MutableLiveData<Integer> getQuitActionData() {
            return quitActionData;
        }
    }
}

package com.zennoria.meeting.call.ui.child;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;

import com.zennoria.meeting.call.helper.MeetingHelper;
import com.zennoria.meeting.call.request.MeetingCtoModel;

import db.ToastUtils;

/**
 * View model of the screens opened from inside a meeting (settings, title, privacy ...); they all
 * work on the current meeting.
 */
public class ChildMeetingViewModel extends AndroidViewModel {

    private final MutableLiveData<Boolean> closeLiveData = new MutableLiveData<>();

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

    /**
     * The room id of the meeting the user is in.
     */
    public String getMeetingId() {
        return getMeeting().getRoomId();
    }

    public String getTitle() {
        return getMeeting().getTitle();
    }

    /**
     * Any value closes the screen.
     */
    public MutableLiveData<Boolean> getCloseLiveData() {
        return closeLiveData;
    }

    public void showToast(int resId) {
        ToastUtils.show(getApplication(), resId);
    }
}

package com.zennoria.meeting.call.ui;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;

import com.galvonex.livedata.EventLiveData;
import com.galvonex.networksdk.network.Response;
import com.zennoria.meeting.call.helper.MeetingHelper;
import com.zennoria.meeting.call.request.JoinCtoModel;
import com.zennoria.meeting.call.request.MeetingApi;
import com.zennoria.meeting.call.request.MeetingCtoModel;

import ex.MeetingStringIds;
import kotlin.Pair;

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
     * The hint of the title input before a live meeting starts.
     */
    public String getInputHint() {
        return getApplication().getString(MeetingStringIds.meeting_live_title_hint);
    }

    /**
     * Starts the live meeting with the title typed; forward lets others forward it. The title is kept once
     * the server accepts.
     */
    public void startLive(String title, boolean forward) {
        MeetingApi.establishWithTitle(getMeetingModel().getRoomId(), title, forward, null,
                new Response.ResponseCallback<JoinCtoModel>() {
                    @Override
                    protected void onSuccess(JoinCtoModel result) {
                        MeetingHelper.getInstance().updateTitle(title);
                    }
                });
    }

    /**
     * The user closes the meeting before it starts: a plain leave.
     */
    public void close() {
        meetingLiveData.quitActionData.setValue(6);
    }

    /**
     * Confirming ends the title input, as the keyboard closing does.
     */
    public void onConfirmClick() {
        meetingLiveData.keyBoardLiveData.setValue(new Pair<>(0, false));
    }

    /**
     * The live data the meeting screen observes.
     */
    public static class MeetingLiveData {
        /**
         * How the user asked to quit: 6 leave, 7 end the meeting for all, 8 leave as host.
         */
        private final MutableLiveData<Integer> quitActionData = new MutableLiveData<>();

        /**
         * Keyboard height in pixels (0 when hidden) and whether it shows.
         */
        private final MutableLiveData<Pair<Integer, Boolean>> keyBoardLiveData = new MutableLiveData<>();
        /**
         * Audio route of the call: 0 headset, any other value the speaker.
         */
        private final EventLiveData<Integer> audioRouteLiveData = new EventLiveData<>();

        public MutableLiveData<Integer> getQuitActionData() {
            return quitActionData;
        }

        public MutableLiveData<Pair<Integer, Boolean>> getKeyBoardLiveData() {
            return keyBoardLiveData;
        }

        public EventLiveData<Integer> getAudioRouteLiveData() {
            return audioRouteLiveData;
        }
    }
}

package com.galvonex.meeting.common.call;

import android.app.Application;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;

import com.galvonex.livedata.EventLiveData;
import com.galvonex.vm.AndroidLifecycleViewModel;

import router.RouterUtils;

/**
 * State of the incoming meeting call screen: the call, the ringtone, and the finish and toast events
 * the screen observes. While input is locked (after accepting) the hang-up and reject buttons do
 * nothing.
 */
public class MeetingCallingViewModel extends AndroidLifecycleViewModel {

    private final MutableLiveData<Boolean> finishLiveData = new MutableLiveData<>();
    private final EventLiveData<String> toastLiveData = new EventLiveData<>();
    private IMeetingCalling callInfo;
    private Ringtone ringtone;
    private boolean inputLocked;

    public MeetingCallingViewModel(@NonNull Application application) {
        super(application);
    }

    public static MeetingCallingViewModel get(FragmentActivity activity) {
        return of(activity, MeetingCallingViewModel.class);
    }

    /**
     * Shows call and starts ringing.
     */
    public void setMeetingCalling(IMeetingCalling call) {
        callInfo = call;
        if (ringtone == null) {
            ringtone = RingtoneManager.getRingtone(getApplication(),
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
        }
        if (ringtone != null && !ringtone.isPlaying()) {
            ringtone.play();
        }
    }

    public IMeetingCalling getCallInfo() {
        return callInfo;
    }

    public boolean isInputLocked() {
        return inputLocked;
    }

    public void setInputLocked(boolean inputLocked) {
        this.inputLocked = inputLocked;
    }

    /**
     * Any value closes the calling screen.
     */
    public MutableLiveData<Boolean> getFinishLiveData() {
        return finishLiveData;
    }

    public EventLiveData<String> getToastLiveData() {
        return toastLiveData;
    }

    public void stopRing() {
        if (ringtone != null && ringtone.isPlaying()) {
            ringtone.stop();
        }
    }

    private void endCall() {
        stopRing();
        finishLiveData.setValue(true);
    }

    /**
     * The callee hangs up.
     */
    public void hangUpCall() {
        if (inputLocked) {
            return;
        }
        endCall();
    }

    /**
     * The callee declines the call.
     */
    public void rejectCall() {
        if (inputLocked) {
            return;
        }
        endCall();
    }

    /**
     * The callee takes the call: ringing stops, input locks, and the meeting screen joins the call's room
     * in place of this screen.
     */
    public void acceptCall(FragmentActivity activity) {
        inputLocked = true;
        stopRing();
        Bundle extras = new Bundle();
        extras.putString("roomId", callInfo.getYzjRoomId());
        RouterUtils.navigate(activity, "/meeting/page/scheme", extras);
        finishLiveData.setValue(true);
    }

    /**
     * The call is withdrawn from this side.
     */
    public void cancelCall(FragmentActivity activity) {
        endCall();
    }

    /**
     * Handles a call signal from the other side: "cancel" or "hangup" end the call. Returns whether
     * the signal was handled.
     */
    public boolean handleSignal(String from) {
        if (TextUtils.equals(from, "cancel") || TextUtils.equals(from, "hangup")) {
            endCall();
            return true;
        }
        return false;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        stopRing();
    }
}

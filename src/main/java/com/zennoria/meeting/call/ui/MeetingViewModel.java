package com.zennoria.meeting.call.ui;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.livedata.EventLiveData;
import com.galvonex.livedata.ThreadMutableLiveData;
import com.galvonex.networksdk.network.Response;
import com.zennoria.meeting.call.helper.MeetingHelper;
import com.zennoria.meeting.call.request.JoinCtoModel;
import com.zennoria.meeting.call.request.MeetingApi;
import com.zennoria.meeting.call.request.MeetingCtoModel;
import com.zennoria.meeting.call.request.MeetingUserStatusModel;
import com.zennoria.meeting.call.ui.child.ChildMeetingPersonViewModel;

import app.meeting.call.MeetingExitHelper;
import engine.MeetingEngine;
import ex.MeetingStringIds;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.ui.MeetingSettings;
import com.zennoria.meeting.call.request.CommentCtoModel;
import com.zennoria.meeting.call.request.MeetingRequestCallback;
import com.zennoria.meeting.call.ui.main.VolumeMap;
import java.util.ArrayList;
import java.util.List;
import kotlin.Pair;
import live.LiveMainScreenData;
import live.ShareState;

/**
 * View model of the meeting screen, shared by its fragments and dialogs through the activity.
 */
public class MeetingViewModel extends AndroidViewModel {

    private final MeetingLiveData meetingLiveData = new MeetingLiveData();
    private MeetingData meetingData;
    private final MeetingEngine engine = new MeetingEngine();
    private final LiveState data = new LiveState();
    private final LiveActions actions = new LiveActions();
    private final LiveController liveController = new LiveController();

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
     * A tap on the main screen shows or hides the name over it.
     */
    public void onSurfaceClick() {
        meetingLiveData.showNameLiveData.setValue(!Boolean.TRUE.equals(meetingLiveData.showNameLiveData.getValue()));
    }

    /**
     * Avatar of the stored person userId, or null when the person is not stored.
     */
    public String getAvatarUrl(String userId) {
        PersonDetail person = Cache.getPersonDetail(userId);
        return person == null ? null : person.photoUrl;
    }

    /**
     * The stream shown for uid: each user sends one camera stream, number 0.
     */
    public int getVideoStreamId(String uid) {
        return 0;
    }

    /**
     * The hint of the title input before a live meeting starts.
     */
    public String getInputHint() {
        return getApplication().getString(MeetingStringIds.meeting_live_title_hint);
    }

    /**
     * Starts the live meeting with the title typed; forward lets others forward it. The title is kept, and
     * the meeting is live, once the server accepts.
     */
    public void startLive(String title, boolean forward) {
        MeetingApi.establishWithTitle(getMeetingModel().getRoomId(), title, forward, null,
                new Response.ResponseCallback<JoinCtoModel>() {
                    @Override
                    protected void onSuccess(JoinCtoModel result) {
                        MeetingHelper.getInstance().updateTitle(title);
                        data.meetingState.safeSetValue(true);
                    }
                });
    }

    /**
     * The meeting the phone screen shows, with its call state; the call time ticks each second.
     */
    public MeetingData meetingData() {
        if (meetingData == null) {
            meetingData = new MeetingData();
            AudioManager audio = audio();
            meetingData.micStatusData.setValue(audio.isMicrophoneMute() ? 0 : 1);
            meetingData.audioModeData.setValue(audio.isWiredHeadsetOn() ? 0 : audio.isSpeakerphoneOn() ? 1 : 2);
            meetingData.joinStatusData.setValue(isConnected());
            meetingData.timer = Observable.interval(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                    .subscribe(tick -> meetingData.callTimeData.setValue(MeetingHelper.getInstance().callTimeText()));
            loadOtherUser();
        }
        return meetingData;
    }

    /** The other person of the call: the first attendee who is not the user. */
    private void loadOtherUser() {
        MeetingCtoModel meeting = getMeetingModel();
        if (meeting == null) {
            return;
        }
        ChildMeetingPersonViewModel.PersonHelper persons = new ChildMeetingPersonViewModel.PersonHelper();
        meetingData.userLoad = MeetingApi.INSTANCE.getFirstJoinUsers(meeting.getRoomId(), 2)
                .subscribe(page -> {
                    for (MeetingUserStatusModel user : page.getList()) {
                        if (!TextUtils.equals(user.getUserId(), meeting.getUserId())) {
                            persons.syncPersonDetailsList(page.getList());
                            meetingData.userStatusData.safeSetValue(user);
                            return;
                        }
                    }
                }, error -> { });
    }

    public MeetingCtoModel meetingInfo() {
        return getMeetingModel();
    }

    /** True once the other side is in the call. */
    public boolean isConnected() {
        return !MeetingHelper.getInstance().isWaiting();
    }

    /** Turns the microphone off when on, on when off. */
    public void toggleMic() {
        AudioManager audio = audio();
        audio.setMicrophoneMute(!audio.isMicrophoneMute());
        meetingData().micStatusData.setValue(audio.isMicrophoneMute() ? 0 : 1);
    }

    /** Switches the sound between the speaker and the earpiece; with a headset plugged in nothing changes. */
    public void toggleSpeaker() {
        AudioManager audio = audio();
        if (audio.isWiredHeadsetOn()) {
            return;
        }
        audio.setSpeakerphoneOn(!audio.isSpeakerphoneOn());
        meetingData().audioModeData.setValue(audio.isSpeakerphoneOn() ? 1 : 2);
    }

    /**
     * Hangs the call up: a creator still waiting cancels it, otherwise it ends for both sides.
     */
    public void handOff() {
        MeetingCtoModel meeting = getMeetingModel();
        if (meeting == null) {
            return;
        }
        meetingData().joinStatusData.setValue(false);
        MeetingExitHelper exit = new MeetingExitHelper();
        exit.setMeeting(meeting, engine);
        exit.handleExit(false, false, true, null);
        meetingLiveData.quitActionData.setValue(7);
    }

    /** Offers leaving or ending the meeting. */
    public void showMore(FragmentActivity activity) {
        HostOutDialogFragment.newInstance().show(activity.getSupportFragmentManager(), "HostOutDialogFragment");
    }

    private AudioManager audio() {
        return (AudioManager) getApplication().getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        if (meetingData != null) {
            meetingData.timer.dispose();
            if (meetingData.userLoad != null) {
                meetingData.userLoad.dispose();
            }
        }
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

    /** The state of the live meeting screen. */
    public LiveState getData() {
        return data;
    }

    public LiveActions getActions() {
        return actions;
    }

    public LiveController getLiveController() {
        return liveController;
    }

    public boolean isHost() {
        MeetingCtoModel meeting = getMeetingModel();
        return meeting != null && meeting.isHost();
    }

    public String getTitle() {
        MeetingCtoModel meeting = getMeetingModel();
        return meeting == null ? null : meeting.getTitle();
    }

    /** Live for the host and for users on the connected mike list. */
    public RoomState getRoomState() {
        return new RoomState(isHost() || findConMike(MeetingHelper.getInstance().getCurrentUserId()) != null);
    }

    public CurrentUser currentUser() {
        return new CurrentUser(MeetingHelper.getInstance().getCurrentUserId());
    }

    /** A tap on the video hides the comments and controls. */
    public void hideComments() {
        data.panelVisible.setValue(false);
    }

    /** Applies for the mike, or withdraws the application (audio state 3 while applying). */
    public void toggleLive() {
        MeetingCtoModel meeting = getMeetingModel();
        boolean applying = Integer.valueOf(3).equals(data.audioState.getValue());
        Response.ResponseCallback<String> callback = new Response.ResponseCallback<String>() {
            @Override
            protected void onSuccess(String result) {
                data.audioState.safeSetValue(applying ? 0 : 3);
            }
        };
        if (applying) {
            MeetingApi.cancelApplyMike(meeting.getRoomId(), callback);
        } else {
            MeetingApi.applyMike(meeting.getRoomId(), callback);
        }
    }

    /** The attendee as the connected mike list knows it, else as given. */
    public MeetingUserStatusModel resolveUser(MeetingUserStatusModel user) {
        MeetingUserStatusModel known = findConMike(user.getUserId());
        return known != null ? known : user;
    }

    private MeetingUserStatusModel findConMike(String userId) {
        List<MeetingUserStatusModel> list = data.conMikeList.getValue();
        if (list != null) {
            for (MeetingUserStatusModel model : list) {
                if (TextUtils.equals(model.getUserId(), userId)) {
                    return model;
                }
            }
        }
        return null;
    }

    /**
     * What the users of a live meeting do: comment.
     */
    public class LiveActions {
        /** Sends content as a comment; the server's comment joins the list. */
        public void sendComment(String content) {
            MeetingApi.sendMessage(getMeetingModel().getRoomId(), content, new Response.ResponseCallback<CommentCtoModel>() {
                @Override
                protected void onSuccess(CommentCtoModel result) {
                    List<CommentCtoModel> list = data.comments.getValue() == null
                            ? new ArrayList<>() : new ArrayList<>(data.comments.getValue());
                    list.add(result);
                    data.comments.safeSetValue(list);
                }
            });
        }

        /** The quick comment. */
        public void performQuickAction() {
            sendComment(getApplication().getString(res.MeetingStringIds.meeting_live_quick_comment));
        }
    }

    /**
     * The user's part of the live: leaving the connected mike and ending a share.
     */
    public class LiveController {
        /** Leaves the connected mike. */
        public void start() {
            MeetingApi.INSTANCE.closeConMike(getMeetingModel().getRoomId(), new MeetingRequestCallback() {
                @Override
                public void onSuccess() {
                    super.onSuccess();
                    data.audioState.safeSetValue(0);
                }
            });
        }

        /** Ends the file or screen share shown now. */
        public void stop() {
            MeetingRequestCallback callback = new MeetingRequestCallback() {
                @Override
                public void onSuccess() {
                    super.onSuccess();
                    MeetingSettings.getInstance().setSharing(new MeetingSettings.Sharing(null, null));
                    data.shareState.safeSetValue(new ShareState(false, true, null, null));
                }
            };
            if (MeetingSettings.getInstance().isFileSharing()) {
                MeetingApi.INSTANCE.quitShareFile(getMeetingModel().getRoomId(),
                        MeetingSettings.getInstance().getSharing().fileId, callback);
            } else {
                MeetingApi.INSTANCE.quitShareScreen(getMeetingModel().getRoomId(), callback);
            }
        }
    }

    /** Whether the user is live (speaks to the room). */
    public static class RoomState {
        private final boolean live;

        RoomState(boolean live) {
            this.live = live;
        }

        public boolean isLive() {
            return live;
        }
    }

    /** The user of this device in the media room. */
    public static class CurrentUser {
        private final String uid;

        CurrentUser(String uid) {
            this.uid = uid;
        }

        public String uid() {
            return uid;
        }
    }

    /**
     * The live data of the live meeting screen.
     */
    public static class LiveState {
        public final ThreadMutableLiveData<List<CommentCtoModel>> comments = new ThreadMutableLiveData<>();
        /** Users on the connected mike. */
        public final ThreadMutableLiveData<List<MeetingUserStatusModel>> conMikeList = new ThreadMutableLiveData<>();
        public final ThreadMutableLiveData<VolumeMap> volumeMap = new ThreadMutableLiveData<>();
        /** The user on the main screen. */
        public final ThreadMutableLiveData<LiveMainScreenData> shareSession = new ThreadMutableLiveData<>();
        /** User id to 1 (mike on) or 0. */
        public final ThreadMutableLiveData<Map<String, Object>> mikeStatus = new ThreadMutableLiveData<>();
        /** Whether the connected mike list shows names. */
        public final ThreadMutableLiveData<Boolean> adapterFlag = new ThreadMutableLiveData<>();
        /** True once the live has started. */
        public final ThreadMutableLiveData<Boolean> meetingState = new ThreadMutableLiveData<>();
        /** The red point of the attendee button. */
        public final ThreadMutableLiveData<Boolean> pointVisible = new ThreadMutableLiveData<>();
        /** 3 while the user applies for the mike. */
        public final ThreadMutableLiveData<Integer> audioState = new ThreadMutableLiveData<>();
        public final ThreadMutableLiveData<String> titleData = new ThreadMutableLiveData<>();
        /** Name of the user sharing. */
        public final ThreadMutableLiveData<String> shareTitle = new ThreadMutableLiveData<>();
        public final ThreadMutableLiveData<ShareState> shareState = new ThreadMutableLiveData<>();
        /** Keyboard height in pixels and whether it shows. */
        public final ThreadMutableLiveData<androidx.core.util.Pair<Integer, Boolean>> keyboardHeight = new ThreadMutableLiveData<>();
        /** Whether the controls show over the video. */
        public final ThreadMutableLiveData<Boolean> panelVisible = new ThreadMutableLiveData<>();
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
        /**
         * The user on the main screen.
         */
        private final MutableLiveData<MainScreen> mainScreenLiveData = new MutableLiveData<>();
        /**
         * The local camera turned on (true) or off for a uid.
         */
        private final EventLiveData<Pair<String, Boolean>> localVideoLiveData = new EventLiveData<>();
        /**
         * Whether names show over the video.
         */
        private final EventLiveData<Boolean> showNameLiveData = new EventLiveData<>();
        /**
         * Names of the attendees by user key.
         */
        private final EventLiveData<Map<String, NameInfo>> nameInfoLiveData = new EventLiveData<>();

        public MutableLiveData<Integer> getQuitActionData() {
            return quitActionData;
        }

        public MutableLiveData<Pair<Integer, Boolean>> getKeyBoardLiveData() {
            return keyBoardLiveData;
        }

        public EventLiveData<Integer> getAudioRouteLiveData() {
            return audioRouteLiveData;
        }

        public MutableLiveData<MainScreen> getMainScreenLiveData() {
            return mainScreenLiveData;
        }

        public EventLiveData<Pair<String, Boolean>> getLocalVideoLiveData() {
            return localVideoLiveData;
        }

        public EventLiveData<Boolean> getShowNameLiveData() {
            return showNameLiveData;
        }

        public EventLiveData<Map<String, NameInfo>> getNameInfoLiveData() {
            return nameInfoLiveData;
        }
    }

    /**
     * The call state the phone screen shows.
     */
    public static class MeetingData {
        /** Whether the other side is in the call. */
        private final ThreadMutableLiveData<Boolean> joinStatusData = new ThreadMutableLiveData<>();
        /** The other person of the call. */
        private final ThreadMutableLiveData<MeetingUserStatusModel> userStatusData = new ThreadMutableLiveData<>();
        /** 1 while the microphone is on. */
        private final ThreadMutableLiveData<Integer> micStatusData = new ThreadMutableLiveData<>();
        /** 0 headset, 1 speaker, 2 earpiece. */
        private final ThreadMutableLiveData<Integer> audioModeData = new ThreadMutableLiveData<>();
        /** The call time, mm:ss. */
        private final ThreadMutableLiveData<String> callTimeData = new ThreadMutableLiveData<>();
        private Disposable timer;
        private Disposable userLoad;

        public ThreadMutableLiveData<Boolean> joinStatusData() {
            return joinStatusData;
        }

        public ThreadMutableLiveData<MeetingUserStatusModel> userStatusData() {
            return userStatusData;
        }

        public ThreadMutableLiveData<Integer> micStatusData() {
            return micStatusData;
        }

        public ThreadMutableLiveData<Integer> audioModeData() {
            return audioModeData;
        }

        public ThreadMutableLiveData<String> callTimeData() {
            return callTimeData;
        }
    }

    /**
     * The user on the main screen: media uid, user id, and camera status (0 off).
     */
    public static class MainScreen {
        public final String uid;
        public final String userId;
        public final int cameraStatus;

        public MainScreen(String uid, String userId, int cameraStatus) {
            this.uid = uid;
            this.userId = userId;
            this.cameraStatus = cameraStatus;
        }
    }

    /**
     * The name an attendee shows under.
     */
    public static class NameInfo {
        public final String name;

        public NameInfo(String name) {
            this.name = name;
        }
    }
}

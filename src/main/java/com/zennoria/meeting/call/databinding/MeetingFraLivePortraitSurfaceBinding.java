package com.zennoria.meeting.call.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yhej.yzj.R;

import engine.MeetingVideoView;

/**
 * View binding of meeting_fra_live_portrait_surface: the main screen's video, the avatar shown while its
 * camera is off, and the name over it.
 */
public final class MeetingFraLivePortraitSurfaceBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final MeetingVideoView videoView;
    @NonNull
    public final ImageView avatarImage;
    @NonNull
    public final TextView nameText;

    private MeetingFraLivePortraitSurfaceBinding(@NonNull FrameLayout rootView, @NonNull MeetingVideoView videoView,
                                                 @NonNull ImageView avatarImage, @NonNull TextView nameText) {
        this.rootView = rootView;
        this.videoView = videoView;
        this.avatarImage = avatarImage;
        this.nameText = nameText;
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MeetingFraLivePortraitSurfaceBinding inflate(@NonNull LayoutInflater inflater,
                                                               @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.meeting_fra_live_portrait_surface, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        MeetingVideoView video = root.findViewById(R.id.meeting_surface_video);
        ImageView avatar = root.findViewById(R.id.meeting_surface_avatar);
        TextView name = root.findViewById(R.id.meeting_surface_name);
        if (video == null || avatar == null || name == null) {
            throw new NullPointerException("Missing required view in meeting_fra_live_portrait_surface");
        }
        return new MeetingFraLivePortraitSurfaceBinding((FrameLayout) root, video, avatar, name);
    }
}

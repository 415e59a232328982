package res;

/**
 * Drawable ids of the meeting screens.
 */
public final class MeetingDrawableIds {
    public static final int meeting_file_pdf = com.yhej.yzj.R.drawable.meeting_file_pdf;
    public static final int meeting_file_ppt = com.yhej.yzj.R.drawable.meeting_file_ppt;
    public static final int meeting_file_unknown = com.yhej.yzj.R.drawable.meeting_file_unknown;
    public static final int meeting_file_word = com.yhej.yzj.R.drawable.meeting_file_word;
    public static final int meeting_surface_mike_on = com.yhej.yzj.R.drawable.meeting_surface_mike_on;
    public static final int meeting_surface_mike_off = com.yhej.yzj.R.drawable.meeting_surface_mike_off;
    public static final int meeting_surface_headset = com.yhej.yzj.R.drawable.meeting_surface_headset;
    public static final int speaker_surface = com.yhej.yzj.R.drawable.speaker_surface;
    public static final int meeting_speakeroff_surface = com.yhej.yzj.R.drawable.meeting_speakeroff_surface;
    public static final int team_linear = com.yhej.yzj.R.drawable.team_linear;
    public static final int meeting_handoff_linear = com.yhej.yzj.R.drawable.meeting_handoff_linear;
}

package res;

/**
 * Drawable ids of the meeting screens.
 */
public final class MeetingDrawableIds {
    public static final int meeting_file_pdf = com.yhej.yzj.R.drawable.meeting_file_pdf;
    public static final int meeting_file_ppt = com.yhej.yzj.R.drawable.meeting_file_ppt;
    public static final int meeting_file_unknown = com.yhej.yzj.R.drawable.meeting_file_unknown;
    public static final int meeting_file_word = com.yhej.yzj.R.drawable.meeting_file_word;
}

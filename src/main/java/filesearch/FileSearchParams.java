package filesearch;

/**
 * The filters of a file search: keyword, sender, file type, time range and where the files lie.
 */
public class FileSearchParams {
    public String keyword;
    public String groupId;
    public String senderId;
    public String fileExt;
    public String startDate;
    public String endDate;
    public String time;
    public String timeLimit;
    public String timeLimitType;
    public String from;
    public String lt;
    public String gt;
    public int esPageIndex;
}

package app.meeting.call;

/**
 * Where the next page of a paged attendee query starts: the id and join time of the last person of the page before.
 */
public class PageCursor {

    private final String lastId;
    private final long lastTime;

    public PageCursor(String lastId, long lastTime) {
        this.lastId = lastId;
        this.lastTime = lastTime;
    }

    public String getLastId() {
        return lastId;
    }

    public long getLastTime() {
        return lastTime;
    }
}

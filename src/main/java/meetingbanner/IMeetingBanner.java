package meetingbanner;

/**
 * The meeting banner shown over the chat list, posted on BackgroundTasks' bus. A class rather than
 * an interface: Otto delivers an event to the handlers of its class and superclasses only.
 */
public abstract class IMeetingBanner {

    public abstract String getDescription();
}

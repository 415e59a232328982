package groupevent;

/**
 * A new announcement was published in a group.
 */
public class NewAnnouncementEvent {
}

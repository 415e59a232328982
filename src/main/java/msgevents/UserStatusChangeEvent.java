package msgevents;

/**
 * The online or work status of the person userId has changed.
 */
public class UserStatusChangeEvent {

    public String userId;
}

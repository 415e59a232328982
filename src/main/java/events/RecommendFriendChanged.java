package events;

/** The number of recommended external friends changed. */
public class RecommendFriendChanged {
}

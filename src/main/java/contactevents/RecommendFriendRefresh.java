package contactevents;

/** The list of recommended external friends is to be loaded again. */
public class RecommendFriendRefresh {
}

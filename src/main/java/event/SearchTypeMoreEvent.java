package event;

/**
 * Posted on the event bus when "more" is tapped under one type of search results; type is the
 * search type of that section (120 persons, 140 groups, 210 orgs, ...).
 */
public class SearchTypeMoreEvent {

    public final int type;

    public SearchTypeMoreEvent(int type) {
        this.type = type;
    }
}

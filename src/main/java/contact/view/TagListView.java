package contact.view;

/**
 * The tag list a ContactTagView shows its tags in.
 */
public interface TagListView {
}

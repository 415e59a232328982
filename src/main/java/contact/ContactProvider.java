package contact;

/**
 * The contacts source the search module reads persons from; the app hands its own through
 * SearchHost.getContactProvider.
 */
public interface ContactProvider {
}

package contactlist;

/**
 * The filter bar state (selected department/tag filters) of the contacts home list.
 */
public class ContactFilter {
}

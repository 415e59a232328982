package contactlist;

/**
 * One row of the contacts home list.
 */
public class ContactItem {
}

package contactlist;

/**
 * The header block shown above the contacts home list.
 */
public class ContactHeader {
}

package contactlist;

/**
 * A titled section of the contacts home list.
 */
public class ContactSection {
}

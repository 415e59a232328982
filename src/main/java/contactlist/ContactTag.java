package contactlist;

/**
 * A tag chip shown on the contacts home page.
 */
public class ContactTag {
}

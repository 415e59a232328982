package container;

/**
 * Marks a page host that the page itself may not close; it closes through its own flow.
 */
public interface NonClosablePage {
}

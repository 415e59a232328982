package operation;

/**
 * Something the web runtime can load and run for the user (light apps and mini apps).
 */
public interface Operation {
}

package ob;

/**
 * Posted on the EventBus when a file was downloaded or changed, so file lists reload.
 */
public class FileChangedEvent {
}

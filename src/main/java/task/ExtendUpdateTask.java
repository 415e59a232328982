package task;

/**
 * Asks for the extend data of the open group to be updated when the server's copy is newer than
 * extendUpdateTime; posted on the Otto bus.
 */
public class ExtendUpdateTask {

    public final long extendUpdateTime;

    public ExtendUpdateTask(long extendUpdateTime) {
        this.extendUpdateTime = extendUpdateTime;
    }
}

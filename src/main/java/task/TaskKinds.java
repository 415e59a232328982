package task;

/**
 * Kinds of IM link tasks.
 */
public final class TaskKinds {
    public static final int NORMAL = 0;
    /** Asks the server for what changed since a time (messages, groups, ...). */
    public static final int QUERY = 1;

    private TaskKinds() {
    }
}

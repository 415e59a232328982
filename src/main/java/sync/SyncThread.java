package sync;

/**
 * A worker thread that can be asked to stop: run() checks isCanceled() in its loop.
 */
public abstract class SyncThread extends Thread {

    private volatile boolean canceled;

    public boolean isCanceled() {
        return canceled;
    }

    /** Asks the loop to stop and wakes the thread if it waits. */
    public void cancel() {
        canceled = true;
        interrupt();
    }

    @Override
    public abstract void run();
}

package uc;

/**
 * A load job of the web bridge executor: runs its runnable and keeps the url it was made for,
 * which the executor logs.
 */
public class LoadTask implements Runnable {

    private final int type;
    private final String originalUrl;
    private final Runnable runnable;

    public LoadTask(int type, String originalUrl, Runnable runnable) {
        this.type = type;
        this.originalUrl = originalUrl;
        this.runnable = runnable;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    @Override
    public void run() {
        if (runnable != null) {
            runnable.run();
        }
    }
}

package webapp;

/**
 * The page host that runs a hybrid package: the version it runs, and a reload with the newest
 * stored package.
 */
public interface WebAppUpdater {

    int getVersion();

    void apply();
}

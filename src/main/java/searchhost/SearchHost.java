package searchhost;

/**
 * What the host app offers the search module (opening apps, persons, groups...). The Application
 * registers its implementation with ot.PersonManager.
 */
public interface SearchHost {
}

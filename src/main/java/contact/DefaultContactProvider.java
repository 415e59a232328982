package contact;

/**
 * The app's contacts source for the search module: the persons stored on the device.
 */
public class DefaultContactProvider implements ContactProvider {
}

package clock;

/**
 * Marks screens and adapters that show times taken from the server clock.
 */
public interface ServerClock {
}

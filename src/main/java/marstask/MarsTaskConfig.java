package marstask;

/**
 * Settings of the tasks sent over the IM long link.
 */
public class MarsTaskConfig {
}

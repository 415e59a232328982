package medal;

/**
 * A medal (mini app badge) shown on the contacts home page.
 */
public class MedalInfo {
}

package concern;

/**
 * The rules of followed ("concerned") persons have changed.
 */
public class ConcernRuleChangeEvent {
}

package vs;

import os.SelectorManager;

/**
 * Selects merged chat records.
 */
public class MergeMessageSelector implements SelectorManager.Selector {
}

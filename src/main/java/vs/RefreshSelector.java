package vs;

import os.SelectorManager;

/**
 * Selects the refresh of the message list; asked before all others.
 */
public class RefreshSelector implements SelectorManager.Selector {
}

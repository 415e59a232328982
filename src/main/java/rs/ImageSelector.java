package rs;

import os.SelectorManager;

/**
 * Selects image messages.
 */
public class ImageSelector implements SelectorManager.Selector {
}

package qs;

import os.SelectorManager;

/**
 * Selects plain IM messages.
 */
public class IMMessageSelector implements SelectorManager.Selector {
}

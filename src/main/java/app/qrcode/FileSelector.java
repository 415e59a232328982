package app.qrcode;

import os.SelectorManager;

/**
 * Selects file messages.
 */
public class FileSelector implements SelectorManager.Selector {
}

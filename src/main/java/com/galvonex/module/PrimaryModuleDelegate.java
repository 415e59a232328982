package com.galvonex.module;

/**
 * Delegate a module manifest uses for its primary (first-level) entry, e.g. its home tab.
 */
public class PrimaryModuleDelegate {
}

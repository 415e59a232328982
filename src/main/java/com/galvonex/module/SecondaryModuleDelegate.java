package com.galvonex.module;

/**
 * Delegate a module manifest uses for its secondary entries, opened from inside the module.
 */
public class SecondaryModuleDelegate {
}

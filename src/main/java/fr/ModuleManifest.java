package fr;

/**
 * Describes one module a module provider contributes to the module factory.
 */
public class ModuleManifest {
}

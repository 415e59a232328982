package module;

/**
 * Describes a module (e.g. a friend's module) as returned by FriendInfoProvider.
 */
public class ModuleManifest {
}

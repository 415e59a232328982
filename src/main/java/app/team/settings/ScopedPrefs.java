/*
 * A plain BasePrefs store that PrefsManager opens per user id.
 */
package app.team.settings;

public class ScopedPrefs extends BasePrefs {
    protected ScopedPrefs(String name) {
        super(name);
    }
}

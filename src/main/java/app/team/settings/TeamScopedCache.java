/*
 * Named preference store whose constructor only passes the name to BasePrefs.
 */
package app.team.settings;

public class TeamScopedCache extends BasePrefs {

    protected TeamScopedCache(String name) {
        super(name);
    }

}

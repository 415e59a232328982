/*
 * A BasePrefs store that PrefsManager opens as "yzj_eid_" plus the open eid.
 */
package app.team.settings;

public class EidPrefs extends BasePrefs {


    protected EidPrefs(String name) {
        super(name);
    }

}

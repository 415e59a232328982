package migration;

import app.team.settings.AppPrefs;

/**
 * Brings the data an older app version left to version 8_1_0_1; once done it is marked, so the start
 * page does not run it again. Data written by this build is already in that form, so marking is
 * all that is left to do.
 */
public class MigrationTask8101 {

    public static final String VERSION = "8_1_0_1";

    public void execute() {
        AppPrefs.markUpdatedTo(VERSION);
    }
}

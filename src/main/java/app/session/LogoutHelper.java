/*
 * Ends the signed-in session with one fixed sequence of resets: saved credentials, in-memory
 * caches, screenshot and media data, session fields, databases, sync, web core and task stacks,
 * finishing with the delegate logout hook.
 */
package app.session;

import android.content.Context;

import sync.SyncManager;

import logging.Logger;

import app.team.settings.AppPrefs;

import com.melvenix.android.dao.DatabaseHelper;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.model.ScreenShotModel;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.config.FeatureConfigsManager;
import com.galvonex.delegate.DelegateHelper;
import com.galvonex.router.MultipleTaskStackManger;

import prefs.GlobalPrefs;

import config.ImageCompressConfig;

import files.FilePathUtils;

import media.MediaCacheManager;

import security.PasswordUtils;

import app.hybrid.WebCoreManager;

import store.MsgChangeTimeStore;

import database.ExternalDatabaseManager;

import cache.MemoryCacheManager;

import cleanup.SessionCleaner;

import com.galvonex.room.base.RoomDatabaseManager;

public class LogoutHelper {

    public static void logout(Context context) {
        Logger.info("referral", "----------------loginout----------------");
        // Stored user preferences and the saved password are wiped first, before any cache or
        // database is touched.
        UserPrefs.clear();
        PasswordUtils.savePassword("");
        // When the jobNoLogin feature flag is on, the current job number is kept in GlobalPrefs as
        // the login user name; this happens after UserPrefs has already been cleared.
        if (FeatureConfigsManager.getInstance().getBoolean("jobNoLogin", false)) {
            GlobalPrefs.getInstance().putString("login_user_name", Me.get().jobNo);
        }

        MemoryCacheManager.getInstance().clear();
        com.galvonex.checkin.homepage.CheckinHomeManager.getInstance().clear(context);
        ScreenShotModel.getInstance().clear();
        FilePathUtils.deletePath(ImageCompressConfig.compressDir);
        MediaCacheManager.clear();
        // Clears the current in-memory session fields, but not the pending domain, network and
        // token staged for the next commit.
        UserSession.clearSession();
        DatabaseHelper.reset();
        MsgChangeTimeStore.clear(context);
        ExternalDatabaseManager.close();
        RoomDatabaseManager.close();
        AppPrefs.setLoggedIn(false);
        SyncManager.getInstance().reset();
        SyncManager.getInstance().release();
        WebCoreManager.getInstance().reset();
        SessionCleaner.clear();
        MultipleTaskStackManger.getInstance().clear();
        DelegateHelper.INSTANCE.parseUserLogout(context);
    }

}

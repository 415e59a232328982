package startup;

import android.app.Activity;

import com.dornemex.eas.eclite.support.net.NetworkExecutor;

import app.AppContext;
import logging.Logger;

/**
 * Start-page step: before any request the start page makes, the request layer must know the
 * server of the chosen environment.
 */
public final class AppInitializer {

    private AppInitializer() {
    }

    public static void init(Activity activity) {
        NetworkExecutor.setEndpoint(AppContext.getBaseUrl());
        Logger.info("startup", activity.getClass().getSimpleName() + " uses " + AppContext.getBaseUrl());
    }
}

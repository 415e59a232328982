package jf;

import android.content.Context;

import app.AppContext;

/**
 * Flags of the build: whether the ERP features are switched off in it (the "erp_disabled"
 * manifest meta-data), and the context build-dependent paths are resolved with.
 */
public final class BuildFlags {

    private BuildFlags() {
    }

    public static boolean isDisabled() {
        return "true".equals(com.galvonex.config.EnvConfig.getMetaData("erp_disabled"));
    }

    public static Context getContext() {
        return AppContext.getContext();
    }
}

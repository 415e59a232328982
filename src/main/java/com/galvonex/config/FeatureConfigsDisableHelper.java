package com.galvonex.config;

/**
 * Features the server switches off: the feature config "<feature>Disabled" set to true.
 */
public final class FeatureConfigsDisableHelper {

    private FeatureConfigsDisableHelper() {
    }

    public static boolean isDisabled(String feature) {
        return FeatureConfigsManager.getInstance().getBoolean(feature + "Disabled", false);
    }
}

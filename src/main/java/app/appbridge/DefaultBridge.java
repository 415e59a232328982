/*
 * Feature switch that always reports the feature as disabled.
 */
package app.appbridge;

import featureflag.FeatureSwitch;

public class DefaultBridge implements FeatureSwitch {
    @Override
    public boolean isEnabled() {
        return false;
    }
}

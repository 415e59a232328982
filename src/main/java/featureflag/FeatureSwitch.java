package featureflag;

/**
 * A switch that tells whether a feature is turned on for this build or user.
 */
public interface FeatureSwitch {

    boolean isEnabled();
}

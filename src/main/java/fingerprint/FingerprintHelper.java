package fingerprint;

/**
 * Fingerprint checks of the app, done by the fingerprint library (FingerprintIdentify).
 */
public class FingerprintHelper {

    /**
     * Told how a fingerprint check ends: a match; a failure (too many tries, or the sensor is
     * locked); a check that could not start; or a fingerprint that did not match, with the tries
     * left.
     */
    public interface FingerprintListener {
        void onSuccess();

        void onFailure(boolean isDeviceLocked);

        void onStartFailure();

        void onNotMatch(int availableTimes);
    }
}

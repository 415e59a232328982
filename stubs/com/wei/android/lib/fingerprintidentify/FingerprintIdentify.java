// A stand-in for com.wei.android.lib.fingerprintidentify.FingerprintIdentify (fingerprint library), which is not served.
// It checks fingerprints with the platform's FingerprintManager and reports to the app's FingerprintListener.
package com.wei.android.lib.fingerprintidentify;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

import fingerprint.FingerprintHelper.FingerprintListener;

/**
 * Fingerprint check of the device: whether one can be made (sensor present and a fingerprint
 * enrolled), and a check that allows a number of tries.
 */
@SuppressWarnings("deprecation")
public class FingerprintIdentify {

    private final Context context;
    private FingerprintManager manager;
    private CancellationSignal cancellation;

    public FingerprintIdentify(Context context) {
        this.context = context;
    }

    public void init() {
        manager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
    }

    /** True when the device has a sensor and at least one enrolled fingerprint. */
    public boolean isFingerprintEnable() {
        try {
            return manager != null && manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
        } catch (SecurityException e) {
            return false;
        }
    }

    /**
     * Starts a check that allows maxAvailableTimes tries: each miss is reported with the tries
     * left, the last miss or a sensor error as a failure.
     */
    public void startIdentify(final int maxAvailableTimes, final FingerprintListener listener) {
        if (!isFingerprintEnable()) {
            listener.onStartFailure();
            return;
        }
        cancelIdentify();
        final CancellationSignal signal = new CancellationSignal();
        cancellation = signal;
        try {
            manager.authenticate(null, signal, 0, new FingerprintManager.AuthenticationCallback() {
                private int tries;

                @Override
                public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                    listener.onSuccess();
                }

                @Override
                public void onAuthenticationFailed() {
                    tries++;
                    if (tries >= maxAvailableTimes) {
                        signal.cancel();
                        listener.onFailure(false);
                    } else {
                        listener.onNotMatch(maxAvailableTimes - tries);
                    }
                }

                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    if (errorCode != FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
                        listener.onFailure(errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT);
                    }
                }
            }, null);
        } catch (SecurityException e) {
            listener.onStartFailure();
        }
    }

    public void cancelIdentify() {
        if (cancellation != null && !cancellation.isCanceled()) {
            cancellation.cancel();
        }
        cancellation = null;
    }
}

/*
 * View model for the PIN screen. It adds no state of its own and only inherits the Wi-Fi and
 * connect logic of AbsCastConnectViewModel.
 */
package com.galvonex.cast.pin;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.galvonex.cast.wifi.AbsCastConnectViewModel;

/**
 * pin码页面的viewmodel
 */
public class CastPinViewModel extends AbsCastConnectViewModel {
    public CastPinViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Scoped to the activity, so repeated calls from the same activity return the same instance.
     */
    public static CastPinViewModel obtain(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(CastPinViewModel.class);
    }
}

package com.galvonex.cast.wifi;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

/**
 * Base view model of the cast connect screens.
 */
public abstract class AbsCastConnectViewModel extends AndroidViewModel {

    public AbsCastConnectViewModel(@NonNull Application application) {
        super(application);
    }
}

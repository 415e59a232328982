/*
 * Keeps the form screen's providers alive across configuration changes. Each provider is created
 * on first get and reused afterwards; FormProvider is built around the location provider, so
 * getting it also creates that one. Clearing the ViewModel releases the form and scene providers.
 */
package com.galvonex.attendance.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.galvonex.attendance.provider.SAttendLocationProvider;
import com.galvonex.attendance.scene.FormSceneProvider;

import xg.FormProvider;

public class SAttendFormViewModel extends AndroidViewModel {

    private SAttendLocationProvider provider;
    private FormProvider formProvider;
    private FormSceneProvider sceneProvider;

    public FormSceneProvider getSceneProvider() {
        if (sceneProvider == null) {
            sceneProvider = new FormSceneProvider();
        }
        return sceneProvider;
    }

    public SAttendLocationProvider getProvider() {
        if (provider == null) {
            provider = new SAttendLocationProvider();
        }
        return provider;
    }

    public FormProvider getFormProvider() {
        if (formProvider == null) {
            // Going through getProvider() makes FormProvider and direct callers share one location
            // provider instance.
            formProvider = new FormProvider(getProvider());
        }
        return formProvider;
    }

    /**
     * Only the form and scene providers are released; the fields keep their references afterwards,
     * so later getters return those same instances.
     */
    public void releaseResources() {
        if (formProvider != null) {
            formProvider.release();
        }
        if (sceneProvider != null) {
            sceneProvider.release();
        }
    }

    public SAttendFormViewModel(@NonNull Application application) {
        super(application);
    }

    public static SAttendFormViewModel of(FragmentActivity activity) {
        // Scoped to the activity, so every fragment calling of with the same activity gets one
        // shared instance.
        ViewModelProvider provider = new ViewModelProvider(activity);
        return provider.get(SAttendFormViewModel.class);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        releaseResources();
    }
}

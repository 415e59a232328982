package com.galvonex.vm;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;

/**
 * An AndroidViewModel that also follows the lifecycle of the screen it was obtained for.
 */
public class AndroidLifecycleViewModel extends AndroidViewModel implements LifecycleEventObserver {

    public AndroidLifecycleViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * The activity-scoped instance of clazz, observing the activity's lifecycle.
     */
    public static <T extends AndroidLifecycleViewModel> T of(FragmentActivity activity, Class<T> clazz) {
        T vm = new ViewModelProvider(activity).get(clazz);
        activity.getLifecycle().addObserver(vm);
        return vm;
    }

    /**
     * The fragment-scoped instance of clazz, observing the fragment's lifecycle.
     */
    public static <T extends AndroidLifecycleViewModel> T of(Fragment fragment, Class<T> clazz) {
        T vm = new ViewModelProvider(fragment).get(clazz);
        fragment.getLifecycle().addObserver(vm);
        return vm;
    }

    /**
     * Stops observing once the screen is destroyed; subclasses may react to other events.
     */
    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            source.getLifecycle().removeObserver(this);
        }
    }
}

package com.galvonex.livedata;

import android.os.Looper;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

/**
 * MutableLiveData that may be set from any thread.
 */
public class ThreadMutableLiveData<T> extends MutableLiveData<T> {

    /**
     * Sets the value at once on the main thread, or posts it to the main thread from any other.
     */
    public void safeSetValue(T value) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            setValue(value);
        } else {
            postValue(value);
        }
    }

    /**
     * Like observe, but a null value is not handed on.
     */
    public void observeValue(LifecycleOwner owner, Observer<? super T> observer) {
        observe(owner, value -> {
            if (value != null) {
                observer.onChanged(value);
            }
        });
    }

    /**
     * Hands the current value to the observers again.
     */
    public void refresh() {
        safeSetValue(getValue());
    }

    /**
     * An observer of the entity this live data holds.
     */
    public abstract static class EntityObserver<T> implements Observer<T> {
    }
}

package com.galvonex.livedata;

import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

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
}

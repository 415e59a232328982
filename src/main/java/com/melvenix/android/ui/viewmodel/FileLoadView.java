package com.melvenix.android.ui.viewmodel;

/**
 * A presenter tied to its screen's life: created and destroyed with it.
 */
public interface FileLoadView {

    void onCreate();

    void onDestroy();
}

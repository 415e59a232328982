package com.galvonex.cast.wifi;

import android.app.Activity;

import com.melvenix.android.ui.MelveNixFragmentActivity;

/**
 * Base of the cast connect screens: the title bar, and the Wi-Fi state read again each time the
 * screen comes back (the user may have changed Wi-Fi meanwhile).
 */
public abstract class AbsCastConnectActivity extends MelveNixFragmentActivity {

    private AbsCastConnectViewModel connectViewModel;

    /**
     * Sets up the title bar of activity; initTitleBar() then adds the screen's own items.
     */
    protected void initHelper(Activity activity) {
        initActionBar(activity);
    }

    protected void bindViewModel(AbsCastConnectViewModel viewModel) {
        connectViewModel = viewModel;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (connectViewModel != null) {
            connectViewModel.refresh();
        }
    }
}

package com.galvonex.meeting.common.create;

import androidx.fragment.app.FragmentActivity;

import org.json.JSONObject;

/**
 * Starts a meeting from the parameters of a JS request; each meeting kind gives its own
 * presenter (see MeetingCreateBridge.createPresenter).
 */
public interface MeetingCreatePresenter {

    void create(FragmentActivity activity, JSONObject params, Callback callback);

    interface Callback {
        /** The meeting state, handed back to the page as the JS result. */
        void onResult(JSONObject jsonResp);
    }
}

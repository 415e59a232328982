package com.galvonex.attendance.provider;

import com.galvonex.checkin.request.DAttendIntelliSignGetRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

import com.galvonex.checkin.domain.AttendIntelliSignResult;

/**
 * The home screen's one-shot clock-in flags: auto clock (the user turned intelligent clock-in
 * on; clocks once the location is known) and auto sign (opened from the shortcut).
 */
public class UserInfoProvider {
    private boolean autoClock;
    private boolean autoSign;

    /** Loads whether the user has intelligent clock-in on (status 0); a failed load changes nothing. */
    public void loadUserInfo(String userId) {
        NetManager.getInstance().sendRequest(new DAttendIntelliSignGetRequest(new Response.ResponseCallback<AttendIntelliSignResult>() {
            @Override
            protected void onSuccess(AttendIntelliSignResult result) {
                autoClock = result != null && result.getStatus() == 0;
            }

            @Override
            protected void onFail(NetworkException exception) {
            }
        }));
    }

    public boolean isAutoClock() {
        return autoClock;
    }

    public void setAutoClock(boolean autoClock) {
        this.autoClock = autoClock;
    }

    public boolean isAutoSign() {
        return autoSign;
    }

    public void setAutoSign(boolean autoSign) {
        this.autoSign = autoSign;
    }
}

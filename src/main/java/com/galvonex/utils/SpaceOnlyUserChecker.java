/*
 * Decides when to ask the server whether the user is space-only. The answer is stored in
 * UserPrefs, along with how often to ask again and when the last answer came.
 */
package com.galvonex.utils;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.network.exception.AbsException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.IsSpaceOnlyUserRequest;

import async.AsyncExecutor;
import model.SpaceUserStatus;

public class SpaceOnlyUserChecker {


    public static boolean shouldRequestSpaceOnlyUser() {
        long lastUpdate = UserPrefs.getIsSpaceOnlyUserRequestLastUpdateTime();
        long rate = UserPrefs.getIsSpaceOnlyUserRequestRate();
        // Example: a stored rate of 1,800,000 ms allows a new request only once 30 minutes have
        // passed since the last update.
        return System.currentTimeMillis() - lastUpdate >= rate;
    }


    public static void checkSpaceOnlyUser() {
        // In personal space the first request happens while no update time is stored. After that,
        // only users still flagged space-only are re-checked on the interval, so once the flag is
        // false no further checks start here.
        if (UserPrefs.isPersonalSpace() && UserPrefs.getIsSpaceOnlyUserRequestLastUpdateTime() <= 0) {
            requestSpaceOnlyUser();
        } else if (UserPrefs.isPersonalSpace() && UserPrefs.isSpaceOnlyUser()) {
            boolean shouldRequest = shouldRequestSpaceOnlyUser();
            if (!shouldRequest)
                return;
            requestSpaceOnlyUser();
        }
    }

    public static void requestSpaceOnlyUser() {
        AsyncExecutor.execute(null, new AsyncExecutor.AsyncCallback<Object>() {

            SpaceUserStatus status = null;

            @Override
            public void doInBackground(Object o) throws AbsException {
                IsSpaceOnlyUserRequest request = new IsSpaceOnlyUserRequest(null);
                Response response = NetManager.getInstance().performRequest(request);
                // A null or unsuccessful response leaves status null, and onSuccess then changes
                // nothing, so the previous prefs stay.
                if (response != null && response.isSuccess()) {
                    status = (SpaceUserStatus) response.getResult();
                }
            }

            @Override
            public void onSuccess(Object o) {
                if (status != null) {
                    // The interval arrives in minutes: 30 becomes 30 × 60 × 1000 = 1,800,000 ms.
                    long requestRate = status.getTimeInterval() * 60 * 1000;
                    UserPrefs.setIsSpaceOnlyUser(status.isSpaceUser());
                    UserPrefs.setIsSpaceOnlyUserRequestRate(requestRate);
                    UserPrefs.setIsSpaceOnlyUserRequestLastUpdateTime(System.currentTimeMillis());
                }
            }

            @Override
            public void onError(Object o, AbsException exception) {

            }

        });
    }


}

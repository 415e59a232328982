/*
 * Runs continuous location updates through LocationManager under the SmartAttendHomePage scene,
 * keeps the newest fix in memory and forwards each fix or error to a SALocationListener. A
 * main-looper Handler drives the timers. Message 104, sent after 2 seconds, marks location as late
 * through AttendanceAlertHelper. Message 100, sent after 6 seconds, only logs a timeout, and both
 * are cancelled when a fix arrives. Message 103, sent 60 seconds after markClockPending, clears
 * the clock-pending flag. While a clock-in is pending, fixes are converted in place to the view
 * model's coordinate type before they are cached. getValidLocation hands out the cached fix only
 * while it is fresh and location services are on.
 */
package com.galvonex.attendance.provider;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import logging.Logger;

import com.amap.api.maps2d.model.LatLng;
import com.galvonex.attendance.data.wrap.ClockLocResult;
import com.galvonex.attendance.util.AttendSignUtils;
import com.galvonex.attendance.util.AttendanceAlertHelper;
import com.galvonex.attendance.util.LocationCoordConverter;
import com.galvonex.attendance.viewmodel.SAttendHomeViewModel;
import com.galvonex.location.data.YZJLocation;
import com.galvonex.location.data.config.LocationConfig;
import com.galvonex.location.listener.ContinuousLocationListener;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import location.LocationUtils;
import app.AppContext;
import app.location.LocationManager;

public class SALocationProvider {
    private static final String TAG = "SALocationProvider";
    
    private final SALocationListener listener;
    private final AtomicReference<YZJLocation> cachedLocation = new AtomicReference<>();
    private final AtomicBoolean isRunning = new AtomicBoolean(false);
    private final AtomicBoolean isResolved = new AtomicBoolean(false);
    private final AtomicBoolean isStarted = new AtomicBoolean(false);
    private final AtomicBoolean isClockPending = new AtomicBoolean(false);
    private final AtomicLong lastLocationTime = new AtomicLong(0L);
    /**
     * Remembers which fix object was converted last, so markClockPending can skip one that is
     * already converted instead of converting the same object twice.
     */
    private final AtomicReference<YZJLocation> convertedLocation = new AtomicReference<>();
    private YZJLocation lastLocation;

    /**
     * Bound to the main looper, so every timer message is handled on the main thread, whatever
     * thread sent it.
     */
    private final Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    Logger.e(TAG, "location force time out.");
                    break;
                case 101:
                    Logger.e(TAG, "location gps restart.");
                    break;
                case 103:
                    Logger.e(TAG, "restore loc .");
                    isClockPending.set(false);
                    break;
                case 104:
                    Logger.e(TAG, "location late alert.");
                    AttendanceAlertHelper.setLocationLate(true);
                    break;
                default:
                    break;

            }
        }
    };

    public SALocationProvider(SALocationListener listener) {
        this.listener = listener;
    }

    /**
     * Changes the given object in place by overwriting its latitude and longitude. It does nothing
     * for a null location, and it converts only when the listener is a SAttendHomeViewModel, whose
     * flow provider supplies the target coordinate type.
     */
    private void convertLocation(YZJLocation location) {
        // 在打卡状态下进行坐标转换
        if (location != null) {
            LatLng input = new LatLng(location.getLatitude(), location.getLongitude());
            if (listener != null) {
                if (listener instanceof SAttendHomeViewModel) {
                    LatLng result = LocationCoordConverter.convert(((SAttendHomeViewModel) listener).getFlowProvider().getCoordType(), input, null, false);
                    location.setLocation(result.latitude, result.longitude);
                }
            }
        }
    }

    /**
     * Sets isStarted before asking LocationManager to start, so another startLocationIfIdle call
     * in the meantime does nothing. Old 100 and 104 messages are removed first so that a previous
     * session's timers cannot fire during this one.
     */
    private void startContinuousLocation(){
        // 标记正在启动定位
        isStarted.set(true);
        isResolved.set(false);
        
        // 清理旧定时器
        timeoutHandler.removeMessages(100);
        timeoutHandler.removeMessages(104);

        // 启动新的定时器
        timeoutHandler.sendEmptyMessageDelayed(104, 2000);
        timeoutHandler.sendEmptyMessageDelayed(100, 6000);

        // 启动定位
        LocationConfig locationConfig = LocationConfig.getDefaultContinuous();
        locationConfig.setCheckGlobalLocPerm(true);
        locationConfig.setGpsFirst(false);
        locationConfig.setThirdLocType(1);
        locationConfig.setExcludeAddress(true);

        LocationManager.getInstance().startContinuous("SmartAttendHomePage", locationConfig, new ContinuousLocationListener() {
            @Override
            public void onError(int locScene, LocationConfig config, int loctionErrCode, String errMsg) {
                // A failure also counts as resolved, so isResolved reports that the attempt ended,
                // not that a fix exists; the 104 and 100 timers are left running.
                isResolved.set(true);
                Logger.e(TAG, "onError: errCode=" + loctionErrCode + ",reason=" + errMsg);
                if (listener != null) {
                    listener.onLocationError(locScene, config, loctionErrCode, errMsg);
                }
            }

            @Override
            public void onReceivedContinuousLocation(int locScene, LocationConfig config, YZJLocation location) {
                Logger.e(TAG, "onReceivedContinuousLocation: " + location.toString());

                if (timeoutHandler.hasMessages(100)) {
                    timeoutHandler.removeMessages(100);
                }
                if (timeoutHandler.hasMessages(104)) {
                    timeoutHandler.removeMessages(104);
                }

                // The fix's own time is replaced by the receipt time, so the freshness check in
                // getValidLocation measures from when the fix arrived here.
                location.setTime(System.currentTimeMillis());

                // Conversion happens before the fix is cached, so while a clock-in is pending the
                // cache holds converted coordinates.
                if (isClockPending()) {
                    convertLocation(location);
                    convertedLocation.set(location);
                }

                cachedLocation.set(location);
                lastLocation = location;
                lastLocationTime.set(System.currentTimeMillis());
                isResolved.set(true);


                AttendSignUtils.reportIfDue(locScene, false, location, 0, null);
                if (listener != null) {
                    listener.onLocationReceived(locScene, config, location);
                }
            }
        });
    }
    
    /**
     * Stops the running session and resets the flags so that isStarted is false, then starts
     * again. Without stopLocation first, startLocationIfIdle would see isStarted true and do
     * nothing.
     */
    public void restartLocation() {
        LocationManager.getInstance().stopLocating();
        stopLocation();
        startLocationIfIdle();
    }
    
    /**
     * Returns null when LocationUtils.isValid rejects the cached fix, when location services are
     * off, or when both the last receipt time and the fix time are more than 30000 ms old; the
     * last two cases also clear the cache. Example: a fix received at t = 0 is returned at t =
     * 29000 and dropped at t = 31000. After resetLocation sets lastLocationTime to 0, the first
     * test always passes, so the fix time alone decides.
     */
    public YZJLocation getValidLocation() {
        YZJLocation location = cachedLocation.get();
        if (!LocationUtils.isValid(location)) {
            return null;
        }
        
        boolean locationUnavailable = !LocationUtils.isLocationEnabled(AppContext.getContext());
        long currentTime = System.currentTimeMillis();
        boolean cacheExpired = (currentTime - lastLocationTime.get() > 30000)
                && (currentTime - location.getTime() > 30000);
        
        if (cacheExpired || locationUnavailable) {
            cachedLocation.set(null);
            return null;
        }
        
        return location;
    }
    
    /**
     * Also drops every pending timer message, including 103; the cached fix itself is kept.
     */
    public void resetLocation() {
        lastLocationTime.set(0);
        lastLocation = null;
        LocationManager.getInstance().stopLocating();
        stopLocation();
        timeoutHandler.removeCallbacksAndMessages(null);
    }
    
    /**
     * Converts the cached fix if it is not the object converted last time, and pushes it to the
     * page as a ClockLocResult when it is valid. It then restarts the 60-second 103 timer, so
     * repeated calls extend the pending window from the latest call.
     */
    public void markClockPending() {
        isClockPending.set(true);
        YZJLocation pendingLocation = cachedLocation.get();
        if (pendingLocation != convertedLocation.get()) {
            convertLocation(pendingLocation);
            convertedLocation.set(pendingLocation);
        }

        // 已有有效位置时直接推送给页面
        if (LocationUtils.isValid(cachedLocation.get())) {
            if (listener != null) {
                if (listener instanceof SAttendHomeViewModel) {
                    ClockLocResult clockLocResult = new ClockLocResult(cachedLocation.get());
                    ((SAttendHomeViewModel) listener).getLiveDataHolder().getClockLocData().setValue(clockLocResult);
                }
            }
        }

        timeoutHandler.removeMessages(103);
        timeoutHandler.sendEmptyMessageDelayed(103, 60 * 1000);
    }
    
    public void startLocationIfIdle() {
        if (!isStarted.get()) {
            startContinuousLocation();
        }
    }
    
    /**
     * Clears all four flags, including the clock-pending flag, and sends LocationManager a command
     * for the SmartAttendHomePage scene.
     */
    public void stopLocation() {
        isRunning.set(false);
        isStarted.set(false);
        isResolved.set(false);
        isClockPending.set(false);
        LocationManager.getInstance().sendCommand("SmartAttendHomePage");
        
    }
    
    public boolean isResolved() {
        return isResolved.get();
    }
    
    public boolean isClockPending() {
        return isClockPending.get();
    }
    
    public interface SALocationListener {
        void onLocationReceived(int locScene, LocationConfig locationConfig, YZJLocation location);
        
        void onLocationError(int locScene, LocationConfig locationConfig, int errCode, String errMsg);
    }
}

/*
 * Single shared entry point for location requests. It picks one of two location operations from a
 * stored type, forwards start and stop calls to that operation, and passes type changes, ranges,
 * log lines and results to an optional LocationProvider. Each start call first runs updateConfig,
 * which resolves the type from the config or the provider and releases the old operation when the
 * choice flips. One LocationTracker is bound to whichever operation is used, so the last and
 * cached locations are kept across switches. When no provider is set, every provider callback is
 * skipped.
 */
package app.location;

import logging.Logger;

import com.galvonex.location.data.YZJLocation;
import com.galvonex.location.data.config.LocationConfig;
import com.galvonex.location.listener.ContinuousLocationListener;
import com.galvonex.location.listener.OnceLocationListener;

import java.util.concurrent.atomic.AtomicInteger;

import operation.AlternateLocationOperation;
import operation.DefaultLocationOperation;
import operation.LocationOperation;

import provider.LocationProvider;

import tracker.LocationTracker;

import locationutil.LocationUtils;

public class LocationManager {
    /**
     * Guards the one-time creation in getInstance.
     */
    private final static Object mLock = new Object();
    /**
     * 当前定位方式
     */
    private final AtomicInteger mCurrLocType = new AtomicInteger(2);
    // 当前单例对象
    private volatile static LocationManager mInstance;
    //回调接口
    private LocationProvider mProvider;
    /**
     * Shared tracker bound into each operation by getCurrProvider; getLastLocation and
     * getCachedLocation read from it.
     */
    private final LocationTracker mListener = new LocationTracker();

    private LocationManager() {
        // mProvider is always null at this point, so the starting type is 2 until a later
        // updateConfig or setLocationType changes it.
        mCurrLocType.set(getDefLocType());
    }

    /**
     * 获取当前定位实例
     */
    private LocationOperation getCurrProvider() {
        int type = mCurrLocType.get();
        // Type 1 selects the alternate operation and every other value selects the default one.
        // The tracker is rebound on every call.
        return type == 1 ? AlternateLocationOperation.getInstance().bind(mListener) :
                DefaultLocationOperation.getInstance().bind(mListener);
    }


    /***
     * 当前定位初始化类型
     */
    private int getDefLocType() {
        return mProvider != null && mProvider.getDefaultLocType() > 0 ? mProvider.getDefaultLocType() : 2;
    }

    /**
     * 停止所有定位
     */
    private void onRelease() {
        Logger.e("YZJ_LBS", "location manager onRelease: >>> ");
        // Reads the type that is stored now, so callers must run this before storing a new type if
        // they want the old operation released.
        LocationOperation d = getCurrProvider();
        if (d != null) {
            d.stop("CLOSE_ALL");
            d.release();
        }
    }

    /**
     * 配置更新
     */
    private void updateConfig(LocationConfig config) {
        // Resolution order is the config's third type if positive, then the provider default, then
        // 2; after that, 3 and any non-positive value become 2. Example: a config type of 3
        // resolves to 2, which selects the default operation.
        int type = 0;
        if (config != null && config.getThirdLocType() > 0) {
            type = config.getThirdLocType();
        }
        if (type == 0) {
            type = getDefLocType();
        }
        if (type <= 0 || type == 3) {
            type = 2;
        }
        // Like setLocationType, this releases the operation that was active before when the new
        // type selects the other one.
        int oldType = mCurrLocType.get();
        // Only a move across 1 changes the operation; for example, 2 to 4 keeps the default one
        // running. The release has to come before the set below because onRelease reads the old
        // type.
        if ((oldType == 1) != (type == 1)) {
            onRelease();
        }
        mCurrLocType.set(type);
        logInfo("--定位选择:" + LocationUtils.getTypeName(type));
        updateCurrLocOperation(type);
    }

    /**
     * 切换定位
     */
    private void switchLocOperation(int type) {
        if (mProvider != null) {
            mProvider.switchLocType(type);
        }
    }

    /**
     * 设置定位范围
     */
    private void setRangeInternal(int minRange, int maxRange) {
        if (mProvider != null) {
            mProvider.setRange(minRange, maxRange);
        }
    }

    private void updateCurrLocOperation(int type) {
        if (mProvider != null) {
            mProvider.onLocTypeChanged(type);
        }
    }

    private void postInternal(int type, String positionId, boolean decrypted, YZJLocation location,
                              int errorCode, String errorDescription) {
        if (mProvider != null) {
            mProvider.onResult(type, positionId, decrypted, location, errorCode, errorDescription);
        }
    }

    private void logInfo(String msg) {
        if (mProvider != null) {
            mProvider.log(msg);
        }
    }

    /**
     * 单例对象
     */
    public static LocationManager getInstance() {
        // Double-checked locking: the volatile field lets callers skip the lock once the instance
        // exists.
        if (mInstance == null) {
            synchronized (mLock) {
                if (mInstance == null) {
                    mInstance = new LocationManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 切换并设置定位方式
     */
    public static void setLocationType(int type) {
        LocationManager manager = getInstance();
        // Unlike updateConfig, any change of value triggers a release, even one that keeps the
        // same operation. The type is also stored as given, without mapping 3 or non-positive
        // values to 2.
        int oldType = manager.mCurrLocType.get();
        if (oldType != type) {
            manager.onRelease();
        }
        manager.mCurrLocType.set(type);
        // Reports the change through switchLocType, whereas updateConfig reports it through
        // onLocTypeChanged.
        manager.switchLocOperation(type);
    }

    /**
     * 开始持续定位
     */
    public void startContinuous(String positionId, LocationConfig config, ContinuousLocationListener l) {
        // Resolving the config first makes getCurrProvider below pick the operation that this
        // config selects.
        this.updateConfig(config);
        getCurrProvider().startContinuous(positionId, config, l);
    }

    /**
     * 开始单次定位
     */
    public void startOnce(LocationConfig config, OnceLocationListener l) {
        this.updateConfig(config);
        getCurrProvider().startOnce(config, l);
    }

    /**
     * 停止定位
     */
    public void stopAll() {
        // Stops every subscription and then releases; stopLocating releases without calling stop.
        getCurrProvider().stop("CLOSE_ALL");
        getCurrProvider().release();
    }

    /**
     * 获取当前定位方式
     */
    public static int getLocationType() {
        return getInstance().mCurrLocType.get();
    }

    /**
     * 获取当前定位系统名称
     */
    public static String getProviderName() {
        return getInstance().getCurrProvider().getName();
    }

    /**
     * 设置定位提供器
     */
    public static void setProvider(LocationProvider provider) {
        // Affects later calls only; the type stored at construction is not recomputed.
        getInstance().mProvider = provider;
    }

    /**
     * 设置距离范围
     */
    public static void setRange(int minRange, int maxRange) {
        getInstance().setRangeInternal(minRange, maxRange);
    }

    /**
     * 回调返回结果
     */
    public static void postResult(int type, String positionId, boolean decrypted, YZJLocation location,
                                  int errorCode, String errorDescription) {
        getInstance().postInternal(type, positionId, decrypted, location, errorCode, errorDescription);
    }

    /**
     * 获取上一次定位成功的位置
     */
    public YZJLocation getLastLocation() {
        return mListener.getLastLocation();
    }

    /**
     * 获取缓存定位位置
     */
    public YZJLocation getCachedLocation() {
        return mListener.getCachedLocation();
    }

    /**
     * 开始单次定位使用默认配置
     */
    public void startDefaultOnce(OnceLocationListener listener) {
        startOnce(LocationConfig.getDefaultOnce(), listener);
    }

    /**
     * 发送指令
     * 持续定位时，可以发送"CLOSE_ALL"关闭所有订阅
     */
    public void sendCommand(String positionId) {
        getCurrProvider().stop(positionId);
    }

    /**
     * 关闭所有定位
     */
    public void stopLocating() {
        getCurrProvider().release();
    }
}

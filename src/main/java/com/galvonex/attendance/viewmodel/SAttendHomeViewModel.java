/*
 * Backs the smart attendance home screen with lazily created providers that all share one
 * LiveDataHolder. A page reload resets config state, loads user info and the smart-attendance
 * switch, then refreshes the attendance config: a cached valid config is version-checked and
 * either reapplied or replaced by a server copy, and each path ends with a SyncManager load.
 * Location results and errors are wrapped as ClockLocResult and pushed into the holder's clock
 * location LiveData. Choosing a shift saves it and reapplies the config after a short delay, and
 * clearing the ViewModel releases the providers.
 */
package com.galvonex.attendance.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;

import com.galvonex.attendance.data.SAWrapClassInfo;
import com.galvonex.attendance.data.SAttendConfig;
import com.galvonex.attendance.data.wrap.BaseResultWrap;
import com.galvonex.attendance.data.wrap.ClockLocResult;
import com.galvonex.attendance.provider.AttendDataProvider;
import com.galvonex.attendance.provider.LiveDataHolder;
import com.galvonex.attendance.provider.SALocationProvider;
import com.galvonex.attendance.provider.UserInfoProvider;
import com.galvonex.attendance.safeenv.SafeEnvHelper;
import com.galvonex.attendance.scene.SmartAttendSceneProvider;
import com.galvonex.attendance.ui.dialog.SASelectShiftDialog;
import com.galvonex.attendance.util.AttendanceNavigator;
import com.galvonex.location.data.YZJLocation;
import com.galvonex.location.data.config.LocationConfig;
import com.galvonex.utils.UserSession;

import db.ToastUtils;

import db.ResourceUtils;

import ij.MainHandler;

import mh.StringRes;

import xg.ConfigProvider;

import wg.SyncManager;

import clockrecord.ClockRecordHelper;

import app.team.settings.TeamPrefs;

/**
 * Also serves as the location listener and the shift-dialog listener, so the location provider and
 * the dialog call back into this instance.
 */
public class SAttendHomeViewModel extends AndroidViewModel
        implements SALocationProvider.SALocationListener,
        SASelectShiftDialog.OnShiftSelectedListener {
    private LiveDataHolder liveDataHolder;
    private SALocationProvider locationProvider;

    private AttendDataProvider flowProvider;
    private ConfigProvider configProvider;
    private SmartAttendSceneProvider sceneHolder;
    private UserInfoProvider userInfoProvider;

    /**
     * Creates the providers up front, before the screen observes the LiveDataHolder.
     */
    public void initProviders() {
        // Each getter creates the dependencies it needs, so config and flow providers end up
        // holding this same LiveDataHolder.
        getLiveDataHolder();
        getUserInfoProvider();
        getConfigProvider();
        getFlowProvider();
        getLocationProvider();
        getToastProvider();
    }

    public void onPageShown() {

    }

    public UserInfoProvider getUserInfoProvider() {
        if (userInfoProvider == null) {
            userInfoProvider = new UserInfoProvider();
        }
        return userInfoProvider;
    }

    public void startLocating() {
        getLocationProvider().startLocationIfIdle();
    }

    /**
     * 校验本地考勤配置的版本，需要时从服务端重新加载
     */
    public void refreshAttendConfig() {
        SAttendConfig config = ClockRecordHelper.getConfig();
        ConfigProvider provider = getConfigProvider();
        if (null != config && config.isValid()) {
            String groupId = config.getGroupId();
            int groupVersion = config.getGroupVersion();
            provider.checkGroupVersion(groupId, groupVersion, (ok, param, msg) -> {
                boolean needReLoad = false;
                if (ok) {
                    // Decides reload from the check result: ok with value 3021001 keeps the cached
                    // config, ok with any other value or a non-Integer reloads, and a failed check
                    // keeps the cached config.
                    needReLoad = !(param instanceof Integer && Integer.parseInt(String.valueOf(param)) == 3021001);
                }
                if (needReLoad) {
                    loadConfigFromServer(provider);
                } else {
                    // Without a reload the cached config is applied as is, then sync loads the
                    // clock params held by the flow provider.
                    provider.applyConfig(config, 0);
                    SyncManager.getInstance().load(getFlowProvider().getClockParams(), null);
                }
            });
        } else {
            loadConfigFromServer(provider);
        }
    }

    private void loadConfigFromServer(ConfigProvider provider) {
        provider.loadConfig((ok, param, msg) -> {
            if (ok) {
                // The success value is cast to SAttendConfig and applied the same way as a cached
                // one; on failure only the message is shown.
                provider.applyConfig((SAttendConfig) param, 0);
                SyncManager.getInstance().load(getFlowProvider().getClockParams(), null);
            } else {
                ToastUtils.show(msg);
            }
        });
    }

    public void reloadHomeData() {
        // Sync starts only when face liveness is enabled and no sync is already running, so
        // repeated reloads never start a second one.
        if (TeamPrefs.isEnableFaceLiveness() && !SyncManager.getInstance().isSyncing()) {
            SyncManager.getInstance().startSync();
        }
        // Config state is reset before user info loads and the config refresh runs, so observers
        // do not see the previous config while the new one is fetched.
        getConfigProvider().resetState(null);
        getUserInfoProvider().loadUserInfo(UserSession.getInstance().getUserId());
        // The switch fetch is sent without waiting; its result is stored separately and does not
        // gate the config refresh below.
        AttendanceNavigator.fetchIntelliConfig();
        refreshAttendConfig();
    }

    public void releaseProviders() {
        if (locationProvider != null) {
            // Only providers that were created are released; SafeEnvHelper.clearEnv runs every
            // time.
            locationProvider.resetLocation();
        }
        if (configProvider != null) {
            configProvider.cancel();
        }
        if (sceneHolder != null) {
            sceneHolder.release();
        }
        SafeEnvHelper.clearEnv();
    }

    @Override
    public void onShiftSelected(SAWrapClassInfo shiftInfo) {
        ConfigProvider provider = getConfigProvider();
        // The config is captured before saving, so after a successful save this same object is
        // reapplied rather than a freshly fetched one.
        SAttendConfig config = getFlowProvider().getAttendConfig();
        provider.saveShiftClass(shiftInfo, (ok, param, msg) -> {
            if (ok) {
                getToastProvider().showDialog(ResourceUtils.getString(StringRes.sa_set_ok), null);
                // The reapply waits 500 ms on the main handler, after the success dialog has been
                // shown.
                MainHandler.getHandler().postDelayed(() -> provider.applyConfig(config, 0), 500);
            } else {
                getToastProvider().showDialog(ResourceUtils.getString(StringRes.sa_set_failed), null);
            }
        });
    }

    @Override
    public void onLocationError(int errCode, LocationConfig config, int subCode, String extra) {
        // An error arrives as a ClockLocResult with a null location and extra as its message;
        // errCode and subCode are not passed on.
        BaseResultWrap<YZJLocation> wrap = new ClockLocResult(null);
        wrap.setErrMsg(extra);
        ((MutableLiveData) getLiveDataHolder().getClockLocData()).setValue(wrap);
    }

    @Override
    public void onLocationReceived(int errCode, LocationConfig config, YZJLocation result) {
        ClockLocResult wrap = new ClockLocResult(result);
        // LiveData.setValue must run on the main thread, so this callback has to be delivered
        // there.
        getLiveDataHolder().getClockLocData().setValue(wrap);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Releases providers when the owning activity's ViewModel store is cleared.
        releaseProviders();
    }

    public ConfigProvider getConfigProvider() {
        if (configProvider == null) {
            configProvider = new ConfigProvider(getLiveDataHolder());
        }
        return configProvider;
    }

    public LiveDataHolder getLiveDataHolder() {
        if (liveDataHolder == null) {
            liveDataHolder = new LiveDataHolder();
        }
        return liveDataHolder;
    }

    public SALocationProvider getLocationProvider() {
        if (locationProvider == null) {
            // This ViewModel is passed as the listener, so fixes and errors arrive in
            // onLocationReceived and onLocationError.
            locationProvider = new SALocationProvider(this);
        }
        return locationProvider;
    }

    public SmartAttendSceneProvider getToastProvider() {
        if (sceneHolder == null) {
            sceneHolder = new SmartAttendSceneProvider();
        }
        return sceneHolder;
    }

    public AttendDataProvider getFlowProvider() {
        if (flowProvider == null) {
            // The flow provider shares the LiveDataHolder and the user info provider with the rest
            // of the ViewModel.
            flowProvider = new AttendDataProvider(getLiveDataHolder(), getUserInfoProvider());
        }
        return flowProvider;
    }

    public SAttendHomeViewModel(@NonNull Application application) {
        super(application);
    }

    public static SAttendHomeViewModel of(FragmentActivity activity) {
        // Scoped to the activity, so every fragment calling of with the same activity gets the
        // same instance.
        ViewModelProvider provider = new ViewModelProvider(activity);
        return provider.get(SAttendHomeViewModel.class);
    }
}

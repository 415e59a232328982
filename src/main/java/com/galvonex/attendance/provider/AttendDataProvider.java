package com.galvonex.attendance.provider;

import android.net.wifi.WifiInfo;
import android.text.TextUtils;

import com.galvonex.attendance.controll.DAttendBtnState;
import com.galvonex.attendance.controll.GPSWifiState;
import com.galvonex.attendance.controll.SAClockEnvState;
import com.galvonex.attendance.data.SAClassInfo;
import com.galvonex.attendance.data.SAClockSetting;
import com.galvonex.attendance.data.SAGpsRange;
import com.galvonex.attendance.data.SAOverTimeInfo;
import com.galvonex.attendance.data.SAShiftListData;
import com.galvonex.attendance.data.SAWifiHint;
import com.galvonex.attendance.data.SAttendConfig;
import com.galvonex.attendance.data.wrap.SAConfigResult;
import com.galvonex.attendance.data.wrap.SAEnvResult;
import com.galvonex.attendance.data.wrap.SAttendShiftListResult;
import com.galvonex.attendance.util.AttendDeviceInfo;
import com.galvonex.attendance.util.AttendUtils;
import com.galvonex.location.data.YZJLocation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import config.AppConfig;
import db.ResourceUtils;
import location.LocationUtils;

/**
 * The home screen's attendance data: reads the group config and the day's shift list from the
 * LiveDataHolder they are published to, and works out from them what the clock button does.
 * Keeps the refresh timers (-1 = off), the remark of the clock-in under way and the safe-env
 * verdict.
 */
public class AttendDataProvider {
    private final LiveDataHolder liveDataHolder;
    private final UserInfoProvider userInfoProvider;
    private long listRefreshTime = -1;
    private long classRefreshTime = -1;
    private String clockRemark;
    private int envCode;
    private SAEnvResult envResult;

    public AttendDataProvider(LiveDataHolder liveDataHolder, UserInfoProvider userInfoProvider) {
        this.liveDataHolder = liveDataHolder;
        this.userInfoProvider = userInfoProvider;
    }

    /** The group config last published, null before one was loaded. */
    public SAttendConfig getAttendConfig() {
        SAConfigResult result = liveDataHolder.getConfigData().getValue();
        return result == null ? null : result.getData();
    }

    /** The day's shift and clock list last published, null before one was loaded. */
    public SAShiftListData getAttendData() {
        SAttendShiftListResult result = liveDataHolder.getShiftListData().getValue();
        return result == null ? null : result.getData();
    }

    public String getGroupId() {
        SAttendConfig config = getAttendConfig();
        return config == null ? null : config.getGroupId();
    }

    public int getGroupVersion() {
        SAttendConfig config = getAttendConfig();
        return config == null ? 0 : config.getGroupVersion();
    }

    /** What a clock-in request is made for: the group and its version. */
    public Map<String, Object> getClockParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("groupId", getGroupId());
        params.put("groupVersion", getGroupVersion());
        return params;
    }

    public SAClassInfo getClassInfo() {
        SAShiftListData data = getAttendData();
        return data == null ? null : data.getClassInfo();
    }

    public List<SAOverTimeInfo> getOverTimeRecords() {
        SAShiftListData data = getAttendData();
        return data == null ? null : data.getOverTimeRecord();
    }

    /** The day of the shift shown, or today when the shift names none. */
    public long getAttendDate() {
        SAClassInfo classInfo = getClassInfo();
        return classInfo != null && classInfo.getShiftDay() > 0 ? classInfo.getShiftDay() : AppConfig.getInstance().getServerTime();
    }

    public List<SAGpsRange> getGpsList() {
        SAttendConfig config = getAttendConfig();
        return config == null ? null : config.getGpsList();
    }

    public List<SAWifiHint> getWifiList() {
        SAttendConfig config = getAttendConfig();
        return config == null ? null : config.getWifiList();
    }

    public SAClockSetting getClockSetting() {
        SAttendConfig config = getAttendConfig();
        return config == null ? null : config.getClockSetting();
    }

    /** The outside clock-in rules, which say how clock-ins there are approved. */
    public SAClockSetting.OuterSet getApprovalSetting() {
        SAClockSetting setting = getClockSetting();
        return setting == null || setting.getOuterSet() == null ? new SAClockSetting.OuterSet() : setting.getOuterSet();
    }

    public int getOutsideClockMode() {
        SAttendConfig config = getAttendConfig();
        return config == null ? 0 : config.getOutsideClockMode();
    }

    public boolean isForcePhoto() {
        SAttendConfig config = getAttendConfig();
        return config != null && config.isForcePhoto();
    }

    public boolean isInnerFaceRequired() {
        SAttendConfig config = getAttendConfig();
        return config != null && config.isInnerFaceRequired();
    }

    public boolean isNoneRuleFaceRequired() {
        SAttendConfig config = getAttendConfig();
        return config != null && config.isNoneRuleFaceRequired();
    }

    public boolean isRemarkDisabled() {
        SAttendConfig config = getAttendConfig();
        return config != null && config.isRemarkDisabled();
    }

    public String getCoordType() {
        SAttendConfig config = getAttendConfig();
        return config == null ? null : config.getCoordType();
    }

    /**
     * Matches the location against the group's places and the connected WiFi against its WiFis.
     * A group with neither has no rule; a null location fails the places.
     */
    public GPSWifiState getGpsWifiState(YZJLocation location) {
        List<SAGpsRange> gpsList = getGpsList();
        List<SAWifiHint> wifiList = getWifiList();
        boolean hasGps = !ResourceUtils.isEmpty(gpsList);
        boolean hasWifi = !ResourceUtils.isEmpty(wifiList);
        if (!hasGps && !hasWifi) {
            return GPSWifiState.NONE_RULE;
        }
        boolean gpsOk = hasGps && LocationUtils.isValid(location)
                && AttendUtils.matchGpsRange(location.getLatitude(), location.getLongitude(), gpsList) != null;
        boolean wifiOk = hasWifi && isWifiMatched(wifiList);
        if (!hasWifi) {
            return gpsOk ? GPSWifiState.GPS_ONLY_OK : GPSWifiState.GPS_ONLY_FAIL;
        }
        if (!hasGps) {
            return wifiOk ? GPSWifiState.WIFI_ONLY_OK : GPSWifiState.WIFI_ONLY_FAIL;
        }
        if (gpsOk) {
            return wifiOk ? GPSWifiState.BOTH_GPS_OK_WIFI_OK : GPSWifiState.BOTH_GPS_OK_WIFI_FAIL;
        }
        return wifiOk ? GPSWifiState.BOTH_GPS_FAIL_WIFI_OK : GPSWifiState.BOTH_GPS_FAIL_WIFI_FAIL;
    }

    private static boolean isWifiMatched(List<SAWifiHint> wifiList) {
        WifiInfo info = AttendDeviceInfo.getWifiInfo();
        String bssid = AttendDeviceInfo.getBssid(info);
        String ssid = AttendDeviceInfo.getSsid(info);
        for (SAWifiHint hint : wifiList) {
            if ((!TextUtils.isEmpty(bssid) && bssid.equalsIgnoreCase(hint.getBssid()))
                    || (!TextUtils.isEmpty(ssid) && ssid.equals(hint.getSsid()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * What the clock button does at location: without a config, clock without rule; with the
     * shift not yet picked (no class), pick it; inside the places or WiFis, clock in (opType 1) or
     * out; outside with a location, clock outside; without one, a photo clock-in when the group
     * allows it, else nothing.
     */
    public DAttendBtnState getBtnState(YZJLocation location, SAShiftListData attendData) {
        SAttendConfig config = getAttendConfig();
        if (config == null || !config.isValid()) {
            return DAttendBtnState.TYPE_SIMPLY_NONE_RULE;
        }
        GPSWifiState state = getGpsWifiState(location);
        if (state == GPSWifiState.NONE_RULE) {
            return DAttendBtnState.TYPE_SIMPLY_NONE_RULE;
        }
        boolean inside = state == GPSWifiState.GPS_ONLY_OK || state == GPSWifiState.WIFI_ONLY_OK
                || state == GPSWifiState.BOTH_GPS_OK_WIFI_OK || state == GPSWifiState.BOTH_GPS_OK_WIFI_FAIL
                || state == GPSWifiState.BOTH_GPS_FAIL_WIFI_OK;
        if (attendData == null) {
            if (inside) {
                return DAttendBtnState.TYPE_SIMPLY_INNER;
            }
            return LocationUtils.isValid(location) ? DAttendBtnState.TYPE_SIMPLY_OUTSIDE
                    : (config.getCanSignPhoto() ? DAttendBtnState.TYPE_SIMPLY_PHOTO : DAttendBtnState.TYPE_DISABLE);
        }
        if (attendData.getClassInfo() == null) {
            return inside ? DAttendBtnState.TYPE_SELECT_CLASS_INFO_INNER
                    : (LocationUtils.isValid(location) ? DAttendBtnState.TYPE_SELECT_CLASS_INFO_OUTSIDE : DAttendBtnState.TYPE_SELECT_CLASS_INFO_PHOTO);
        }
        boolean clockIn = attendData.getOpType() == 1;
        if (inside) {
            return clockIn ? DAttendBtnState.TYPE_INNER_START : DAttendBtnState.TYPE_INNER_END;
        }
        if (LocationUtils.isValid(location)) {
            return clockIn ? DAttendBtnState.TYPE_OUTSIDE_START : DAttendBtnState.TYPE_OUTSIDE_END;
        }
        return config.getCanSignPhoto() ? DAttendBtnState.TYPE_SIMPLY_PHOTO : DAttendBtnState.TYPE_DISABLE;
    }

    /** Whether the button in state may clock in: start, simple and photo states. */
    public boolean canClockIn(DAttendBtnState state) {
        return state == DAttendBtnState.TYPE_INNER_START || state == DAttendBtnState.TYPE_OUTSIDE_START
                || state == DAttendBtnState.TYPE_SIMPLY_INNER || state == DAttendBtnState.TYPE_SIMPLY_OUTSIDE
                || state == DAttendBtnState.TYPE_SIMPLY_PHOTO || state == DAttendBtnState.TYPE_SIMPLY_NONE_RULE
                || state == DAttendBtnState.TYPE_SELECT_CLASS_INFO_INNER || state == DAttendBtnState.TYPE_SELECT_CLASS_INFO_OUTSIDE
                || state == DAttendBtnState.TYPE_SELECT_CLASS_INFO_PHOTO;
    }

    /** Whether the button in state may clock out: end, update and invalid states. */
    public boolean canClockOut(DAttendBtnState state) {
        return state == DAttendBtnState.TYPE_INNER_END || state == DAttendBtnState.TYPE_OUTSIDE_END
                || state == DAttendBtnState.TYPE_INNER_UPDATE_END || state == DAttendBtnState.TYPE_OUTSIDE_UPDATE_END
                || state == DAttendBtnState.TYPE_INVALID_INNER || state == DAttendBtnState.TYPE_INVALID_OUTSIDE;
    }

    /**
     * The verdict for the device's env code (0 = safe) and the server's device check: an unsafe
     * device first; then a device that is not the bound one, which face compare can replace when
     * the group asks for it.
     */
    public SAClockEnvState resolveEnvState(int envCode, SAEnvResult result) {
        if (envCode != 0) {
            return SAClockEnvState.UNSAFE_KIND;
        }
        if (result != null && result.isSuccess() && !result.getData()) {
            return isInnerFaceRequired() ? SAClockEnvState.UNSAFE_KIND_UNBIND_KIND : SAClockEnvState.UNSAFE_KIND_UNBIND_KIND_NO_FACE;
        }
        return SAClockEnvState.SAFE;
    }

    /** Keeps envCode and result as the current ones and gives their verdict. */
    public SAClockEnvState updateEnvState(int envCode, SAEnvResult result) {
        this.envCode = envCode;
        this.envResult = result;
        return resolveEnvState(envCode, result);
    }

    public int getEnvInfo() {
        return envCode;
    }

    public SAEnvResult getEnvResult() {
        return envResult;
    }

    public String getClockRemark() {
        return clockRemark;
    }

    public void setClockRemark(String clockRemark) {
        this.clockRemark = clockRemark;
    }

    public long getListRefreshTime() {
        return listRefreshTime;
    }

    public void setListRefreshTime(long listRefreshTime) {
        this.listRefreshTime = listRefreshTime;
    }

    public long getClassRefreshTime() {
        return classRefreshTime;
    }

    public void setClassRefreshTime(long classRefreshTime) {
        this.classRefreshTime = classRefreshTime;
    }
}

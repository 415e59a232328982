/*
 * Location host that keeps the chosen location type in AppPrefs and writes every location event
 * under one log tag, so one filter catches all of them.
 */
package app.appbridge;

import logging.Logger;

import app.team.settings.AppPrefs;

import com.galvonex.location.data.YZJLocation;

import lbs.LocationHost;

import locationutil.LocationUtils;

public class LbsLogBridge implements LocationHost {
    @Override
    public void selectLocationType(int selctLocationType) {
    }

    @Override
    public int getLocationType() {
        return AppPrefs.getUseLocationType();
    }

    @Override
    public void log(String tag) {
        Logger.info("YZJ_LBS_LOG", tag);
    }

    @Override
    public void logLocationResult(int selectType, String from, boolean isLocation, YZJLocation location, int errorCode, String errorInfo) {
        // A null location is logged as " null" instead of throwing on toString.
        Logger.info("YZJ_LBS_LOG", "定位选择:" + selectType + ",来源:" + from + ",位置:" + (null == location ? " null" : location.toString()) + ",错误码:" + errorCode + ",错误信息:" + errorInfo);
    }

    @Override
    public void logLocationError(int locationSDK, int errorCode) {
        Logger.info("YZJ_LBS_LOG", "定位失败：sdk类型= " + locationSDK + " ,失败码= " + errorCode);
    }

    @Override
    public void saveLocationType(int type) {
        // The type is saved first, then logged with its readable name from LocationUtils.
        AppPrefs.setUseLocationType(type);
        Logger.info("YZJ_LBS_LOG", "--定位选择:" + LocationUtils.getTypeName(type));
    }
}

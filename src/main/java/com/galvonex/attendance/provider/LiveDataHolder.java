package com.galvonex.attendance.provider;

import androidx.lifecycle.MutableLiveData;

import com.galvonex.attendance.data.wrap.ClockLocResult;
import com.galvonex.attendance.data.wrap.SAConfigResult;
import com.galvonex.attendance.data.wrap.SAEnvResult;
import com.galvonex.attendance.data.wrap.SAttendResult;
import com.galvonex.attendance.data.wrap.SAttendShiftListResult;

/**
 * What the home screen's providers publish and the screen observes: the clock location, the
 * group config, the day's shift list, clock results and the safe-environment check.
 */
public class LiveDataHolder {
    private final MutableLiveData<ClockLocResult> clockLocData = new MutableLiveData<>();
    private final MutableLiveData<SAConfigResult> configData = new MutableLiveData<>();
    private final MutableLiveData<SAttendShiftListResult> shiftListData = new MutableLiveData<>();
    private final MutableLiveData<SAttendResult> attendResultData = new MutableLiveData<>();
    private final MutableLiveData<SAEnvResult> envData = new MutableLiveData<>();

    public MutableLiveData<ClockLocResult> getClockLocData() {
        return clockLocData;
    }

    public MutableLiveData<SAConfigResult> getConfigData() {
        return configData;
    }

    public MutableLiveData<SAttendShiftListResult> getShiftListData() {
        return shiftListData;
    }

    public MutableLiveData<SAttendResult> getAttendResultData() {
        return attendResultData;
    }

    public MutableLiveData<SAEnvResult> getEnvData() {
        return envData;
    }
}

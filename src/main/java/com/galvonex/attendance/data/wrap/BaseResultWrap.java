/*
 * Carries a result payload together with an error code and message. isSuccess looks only at
 * whether data is non-null, so errCode and errMsg describe the outcome but never decide success.
 * The desc methods fill in code and message for the empty-data, network-error and valid-data
 * cases.
 */
package com.galvonex.attendance.data.wrap;

import com.galvonex.attendance.util.AttendUtils;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.IProguardKeeper;

import db.ResourceUtils;

import java.io.Serializable;

import res.StringRes2;

public class BaseResultWrap<T> implements IProguardKeeper, Serializable {
    private T data;
    private int errCode;
    private String errMsg;

    public BaseResultWrap(T data) {
        this.data = data;
    }

    public void descDataEmptyResponseOk() {
        setErrCode(201);
        setErrMsg(ResourceUtils.getString(StringRes2.sa_data_invalid));
    }

    public void descNetworkResponseError(Response<?> response) {
        setErrMsg(AttendUtils.getErrorMsg(response));
        setErrCode(AttendUtils.getErrorCode(response));
    }

    /**
     * Sets only the code; any earlier errMsg is left in place.
     */
    public void descDataValidResponseOk() {
        setErrCode(202);
    }

    public T getData() {
        return data;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public boolean isSuccess(){
        return data!=null;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }


}

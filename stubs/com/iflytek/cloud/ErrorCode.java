// Stand-in for the iFlytek speech SDK's ErrorCode (native engine, no registry serves it): the one code used.
package com.iflytek.cloud;

public class ErrorCode {

    /** The speech component (engine) is not installed. */
    public static final int ERROR_COMPONENT_NOT_INSTALLED = 21001;
}

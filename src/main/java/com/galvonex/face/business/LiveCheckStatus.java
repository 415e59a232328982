package com.galvonex.face.business;

/**
 * Steps of a liveness recognition as the screen shows them.
 */
public enum LiveCheckStatus {
    LIVE_CHECKING, LIVE_FAIL, LIVE_SUCCESS, VERIFY_SUCCESS, VERIFY_FAIL
}

package com.galvonex.qrcode;

/**
 * What a decode request looks for: QR codes, one-dimensional bar codes, or both.
 */
public enum ProcessType {
    ALL,
    QR_CODE,
    BAR_CODE
}

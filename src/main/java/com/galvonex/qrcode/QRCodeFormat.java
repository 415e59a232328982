package com.galvonex.qrcode;

/**
 * Symbology of a decoded code, as reported with each QRResult.
 */
public enum QRCodeFormat {
    QR_CODE,
    UNKNOWN
}

package com.galvonex.im.chat.entity;

/**
 * Error codes of a failed send.
 */
public final class SendErrorCodes {

    private SendErrorCodes() {
    }

    /**
     * Whether the server's error text is shown with the failed message: it is for the server's own
     * (positive) error codes, not for transport failures, which carry no text meant for the user.
     */
    public static boolean shouldShowErrorMsg(int errorCode) {
        return errorCode > 0;
    }
}

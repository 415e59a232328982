package com.galvonex.im;

import android.content.res.Resources;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.Map;

/**
 * What the message list and its cards ask of the chat screen that shows them.
 */
public interface ChatCallback {

    /**
     * Replaces the payload of the card message msgId; posHint is where the message is expected
     * in the list, reason is only logged.
     */
    void updateCardMessage(String msgId, int posHint, int newPayloadType, Object newData, String reason);

    /**
     * The persons of the chat by user id.
     */
    Map<String, PersonDetail> getPersonMap();

    /**
     * Height of the status bar the screen is laid out under, in pixels.
     */
    int getStatusBarInset();

    /** The resources the chat's texts are read from. */
    Resources getResources2();
}

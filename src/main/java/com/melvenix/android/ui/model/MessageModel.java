package com.melvenix.android.ui.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import logging.Logger;

/**
 * Outgoing pictures of the signed-in user that are to be sent to his file helper chat (e.g.
 * screenshots uploaded automatically). They wait in the send queue until the chat sends them.
 */
public final class MessageModel {

    private static final MessageModel INSTANCE = new MessageModel();

    private final List<String> pendingImages = Collections.synchronizedList(new ArrayList<String>());

    private MessageModel() {
    }

    public static MessageModel getInstance() {
        return INSTANCE;
    }

    /**
     * Queues the pictures (file paths) for sending; original sends them uncompressed, silent sends
     * them without a toast. callback hears when they are queued; it may be null.
     */
    public void sendImages(List<Object> images, boolean original, boolean silent, Callback callback) {
        int queued = 0;
        for (Object image : images) {
            if (image instanceof String && !((String) image).isEmpty()) {
                pendingImages.add((String) image);
                queued++;
            }
        }
        Logger.info("MessageModel", queued + " image(s) queued, original=" + original + ", silent=" + silent);
        if (callback != null) {
            callback.onQueued(queued);
        }
    }

    /** Hears how many pictures were queued. */
    public interface Callback {
        void onQueued(int count);
    }
}

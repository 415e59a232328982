package com.melvenix.android.ui.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import logging.Logger;

/**
 * Outgoing pictures of the signed-in user (e.g. screenshots uploaded automatically): each is
 * uploaded to the app server's file store and waits in the send queue until it is there.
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
     * Queues the pictures (file paths) and uploads them; original sends them uncompressed, silent
     * sends them without a toast. callback hears when they are queued; it may be null.
     */
    public void sendImages(List<Object> images, boolean original, boolean silent, Callback callback) {
        List<String> queued = new ArrayList<>();
        for (Object image : images) {
            if (image instanceof String && !((String) image).isEmpty()) {
                pendingImages.add((String) image);
                queued.add((String) image);
            }
        }
        Logger.info("MessageModel", queued.size() + " image(s) queued, original=" + original + ", silent=" + silent);
        if (callback != null) {
            callback.onQueued(queued.size());
        }
        if (queued.isEmpty()) {
            return;
        }
        FileUploadModel upload = new FileUploadModel();
        upload.addUploadCallback(new FileUploadModel.UploadCallback() {
            @Override
            public void onUploadSuccess(List<String> list, List<String> filesId) {
                pendingImages.removeAll(list);
            }

            @Override
            public void onUploadFailed(String msg) {
                Logger.warning("MessageModel", "images not sent: " + msg);
            }
        });
        upload.upload(queued, false, null, "screenshot");
    }

    /** Hears how many pictures were queued. */
    public interface Callback {
        void onQueued(int count);
    }
}

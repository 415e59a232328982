package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.NetRequest;
import com.dornemex.eas.eclite.support.net.NetworkExecutor;

import java.util.HashMap;
import java.util.Map;

import executor.AsyncExecutors;

/**
 * Tells the server that the user has listened to a voice message, in the background.
 */
public final class MessageReadMarker {

    private MessageReadMarker() {
    }

    public static void markRead(final String msgId) {
        AsyncExecutors.networkExecutor().execute(new Runnable() {
            @Override
            public void run() {
                NetworkExecutor.execute(new MarkReadRequest(msgId), new MessageResponseParser());
            }
        });
    }

    private static class MarkReadRequest extends NetRequest {
        private final String msgId;

        MarkReadRequest(String msgId) {
            this.msgId = msgId;
        }

        @Override
        public String getPath() {
            return "xuntong/ecLite/convers/markVoiceRead.action";
        }

        @Override
        public Map<String, String> getParams() {
            Map<String, String> params = new HashMap<>();
            params.put("msgId", msgId);
            return params;
        }
    }
}

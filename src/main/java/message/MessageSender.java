package message;

import android.text.TextUtils;

import com.dornemex.eas.eclite.message.SendFileMessageRequest;
import com.dornemex.eas.eclite.message.SendMessageRequest;
import com.dornemex.eas.eclite.message.SendMessageResponse;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.net.NetworkExecutor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import chatevents.SendMsgEvent;
import db.BackgroundTasks;
import im.message.MsgCacheManager;
import logging.Logger;

/**
 * Sends the chat's messages, one after the other in the order they were handed over: each is
 * cached as sending, posted to the server (voice and image files with their file), cached again
 * with the server's answer, and the answer goes out on the bus as a {@link SendMsgEvent}.
 */
public final class MessageSender {

    private static final MessageSender INSTANCE = new MessageSender();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private MessageSender() {
    }

    public static MessageSender instance() {
        return INSTANCE;
    }

    public void send(final SendMessageItem msg) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Logger.info("yzj-im", "MessageSender send, msgId = " + msg.msgId);
                MsgCacheManager.cacheBeforeSend(msg);
                SendMessageResponse resp = new SendMessageResponse();
                if (msg.msgType == 3) {
                    String voicePath = msg.getBundle().getString("Voice");
                    if (TextUtils.isEmpty(voicePath)) {
                        voicePath = msg.localPath;
                    }
                    NetworkExecutor.execute(new SendFileMessageRequest(msg, voicePath), resp);
                } else if (msg.msgType == 4) {
                    NetworkExecutor.execute(new SendFileMessageRequest(msg, msg.localPath), resp);
                } else {
                    SendMessageRequest req = new SendMessageRequest();
                    req.setItem(msg);
                    NetworkExecutor.execute(req, resp);
                }
                resp.setItem(msg);
                MsgCacheManager.cacheAfterSend(resp, msg);
                BackgroundTasks.post(new SendMsgEvent(resp));
            }
        });
    }
}

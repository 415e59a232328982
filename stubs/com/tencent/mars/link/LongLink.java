// Stand-in for the long link of Tencent Mars (native, and com.tencent.mars:mars-core is not served).
package com.tencent.mars.link;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the Mars long link: one TCP connection to the IM server, one JSON object a line
 * each way (the stand-in server's side is stubs/server/ImLinkServer). It signs in with an account
 * and a token, carries pings, events and tasks up, and reports the session, pushes and task ends
 * on its own thread. A session that cannot open, or that drops, is reported with errType -1; one
 * the server refuses ends the link.
 */
public final class LongLink {

    /** What the link reports, with the link it comes from. */
    public interface Callback {
        /** errType 0: signed in; 2: the server refused the account (result is its answer); -1: no link. */
        void onSession(LongLink link, int errType, String result);

        void onPush(LongLink link, int cmdId, JSONObject body);

        void onTaskEnd(LongLink link, int taskId, int errType, JSONObject body);
    }

    private final Callback callback;
    private volatile Socket socket;
    private volatile boolean closed;

    private LongLink(Callback callback) {
        this.callback = callback;
    }

    /** Connects to host:port on a thread of its own and signs in as userName (uin) with token. */
    public static LongLink open(final String host, final int port, final String userName, final long uin,
                                final String token, Callback callback) {
        final LongLink link = new LongLink(callback);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                link.run(host, port, userName, uin, token);
            }
        }, "mars-longlink");
        thread.setDaemon(true);
        thread.start();
        return link;
    }

    private void run(String host, int port, String userName, long uin, String token) {
        try (Socket connected = new Socket(host, port)) {
            socket = connected;
            send("signIn", "userName", userName, "uin", uin, "token", token);
            BufferedReader in = new BufferedReader(new InputStreamReader(connected.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = in.readLine()) != null && !closed) {
                JSONObject frame = new JSONObject(line);
                String type = frame.getString("type");
                if (type.equals("session")) {
                    int errType = frame.getInt("errType");
                    callback.onSession(this, errType, frame.optString("result"));
                    if (errType != 0) {
                        return;
                    }
                } else if (type.equals("push")) {
                    callback.onPush(this, frame.getInt("cmdId"), frame.getJSONObject("body"));
                } else if (type.equals("taskEnd")) {
                    callback.onTaskEnd(this, frame.getInt("taskId"), frame.getInt("errType"), frame.optJSONObject("body"));
                }
            }
        } catch (Exception e) {
            // the link is gone (no server, a bad address, or the connection dropped)
        }
        if (!closed) {
            callback.onSession(this, -1, "");
        }
    }

    public void ping(String reason) {
        send("ping", "reason", reason);
    }

    public void event(int group, int code, String key, String value) {
        send("event", "group", group, "code", code, "key", key, "value", value);
    }

    /** Sends task taskId for command cmdId with its request body; its end comes to onTaskEnd. */
    public void task(int taskId, int cmdId, JSONObject body) {
        send("task", "taskId", taskId, "cmdId", cmdId, "body", body);
    }

    /** Ends the link; nothing more is reported. */
    public void close() {
        closed = true;
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (Exception ignored) {
            // already closed
        }
    }

    /** Writes one frame; one that cannot go (no connection yet, or a dropped one) is lost. */
    private synchronized void send(String type, Object... fields) {
        try {
            JSONObject frame = new JSONObject().put("type", type);
            for (int i = 0; i < fields.length; i += 2) {
                frame.put((String) fields[i], fields[i + 1]);
            }
            OutputStream out = socket.getOutputStream();
            out.write((frame + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
        } catch (Exception lost) {
            // the reading thread reports the link gone
        }
    }
}

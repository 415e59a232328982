package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

/**
 * The IM side of the stand-in server: the long link that the app's Mars stand-in
 * (stubs/com/tencent/mars/link/LongLink) opens to 127.0.0.1, one JSON object a line each way.
 *
 * A link signs in ("signIn") with a token the HTTP side issued; an unknown token is refused with
 * session errType 2 and the auth answer {"success":false,"errorCode":2}. A user's new link ends the
 * one before, which is first pushed the auth error of a sign-in elsewhere. Pings and events are
 * noted per user. Tasks are queries: "message" answers the messages sent to the user's groups
 * after lastUpdateTime (none when it is missing: the link starts from now), with their groups and
 * the time to ask from next. The HTTP side tells it of what changes: a message sent to a group
 * (each member is pushed the new-message notice ExtSystemMsgCmdHandler reads: "cross_network_msg"
 * with newmsg 1), a group a user left ("exitGroup"), a user's new external friend ("ext_group_user_change"). Pushes go with command id 3.
 */
public final class ImLinkServer {

    private final Function<String, String> userIdOfToken;
    private ServerSocket listener;
    /** The signed-in link of each user id. */
    private final Map<String, Link> links = new ConcurrentHashMap<>();
    /** The messages sent since start, oldest first: {time, group, message}. */
    private final List<Object[]> sent = new ArrayList<>();
    private long lastTime;
    /** Per user id: the pings and events the user's links sent ("ping heartbeat", "event 2/202"). */
    private final Map<String, List<String>> heard = new ConcurrentHashMap<>();

    /** userIdOfToken gives the user id a token of the HTTP side was issued to, or null. */
    ImLinkServer(Function<String, String> userIdOfToken) {
        this.userIdOfToken = userIdOfToken;
    }

    /** Listens on 127.0.0.1:port (0 picks a free port). */
    ImLinkServer start(int port) throws IOException {
        listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        daemon(() -> {
            try {
                while (true) {
                    Socket socket = listener.accept();
                    daemon(() -> serve(new Link(socket)));
                }
            } catch (IOException stopped) {
                // the listener was closed
            }
        });
        return this;
    }

    /** host:port, as the manifest meta-data im_endpoint names it. */
    public String getEndpoint() {
        return "127.0.0.1:" + listener.getLocalPort();
    }

    /** What the user's links sent besides sign-ins and tasks, in order, for tests. */
    public List<String> heard(String userId) {
        return heard.getOrDefault(userId, Collections.emptyList());
    }

    /** Stops listening and drops every link. */
    void stop() {
        close(listener);
        for (Link link : links.values()) {
            close(link.socket);
        }
    }

    /** A message stored in group at time (ms, the HTTP side's send time, later than the one before): its members' links are told of it. */
    synchronized void messageSent(JsonObject group, JsonObject message, long time) {
        lastTime = time;
        sent.add(new Object[]{lastTime, group.deepCopy(), message.deepCopy()});
        JsonObject msg = new JsonObject();
        msg.addProperty("newmsg", 1);
        JsonObject notice = new JsonObject();
        notice.addProperty("system", "cross_network_msg");
        notice.addProperty("updateTime", lastTime);
        notice.add("msg", msg);
        JsonObject command = command("extSystemMsg");
        command.add("msgFromSystem", new JsonArray());
        command.getAsJsonArray("msgFromSystem").add(notice);
        for (JsonElement member : group.getAsJsonArray("paticipantIds")) {
            push(member.getAsString(), command);
        }
    }

    /** The user's external friends changed at time (ms): the user's link is told to sync them ("ext_group_user_change"). */
    void extFriendsChanged(String userId, long time) {
        JsonObject msg = new JsonObject();
        msg.addProperty("updateTime", time);
        JsonObject notice = new JsonObject();
        notice.addProperty("system", "ext_group_user_change");
        notice.add("msg", msg);
        JsonObject command = command("extSystemMsg");
        command.add("msgFromSystem", new JsonArray());
        command.getAsJsonArray("msgFromSystem").add(notice);
        push(userId, command);
    }

    /** The user left a group: the user's link is told to sync the groups left. */
    void groupLeft(String userId) {
        JsonObject command = command("exitGroup");
        // in the form of the HTTP side's times, which the app compares as strings
        command.addProperty("lastUpdateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
        push(userId, command);
    }

    private static JsonObject command(String cmd) {
        JsonObject command = new JsonObject();
        command.addProperty("cmd", cmd);
        return command;
    }

    private void push(String userId, JsonObject body) {
        Link link = links.get(userId);
        if (link != null) {
            link.send(frame("push", "cmdId", 3, body));
        }
    }

    private void serve(Link link) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(link.socket.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                JsonObject frame = JsonParser.parseString(line).getAsJsonObject();
                String type = frame.get("type").getAsString();
                if (type.equals("signIn")) {
                    signIn(link, frame.has("token") ? frame.get("token").getAsString() : null);
                } else if (link.userId == null) {
                    break;
                } else if (type.equals("task")) {
                    link.send(answer(link.userId, frame));
                } else {
                    heard.computeIfAbsent(link.userId, k -> Collections.synchronizedList(new ArrayList<>()))
                            .add(type.equals("ping") ? "ping " + frame.get("reason").getAsString()
                                    : type + " " + frame.get("group") + "/" + frame.get("code"));
                }
            }
        } catch (IOException | RuntimeException dropped) {
            // the link is gone
        }
        if (link.userId != null) {
            links.remove(link.userId, link);
        }
        close(link.socket);
    }

    private void signIn(Link link, String token) {
        String userId = token == null ? null : userIdOfToken.apply(token);
        JsonObject result = new JsonObject();
        result.addProperty("success", userId != null);
        if (userId == null) {
            result.addProperty("errorCode", StandInServer.ERROR_AUTH);
            result.addProperty("error", "Not signed in");
            link.send(frame("session", "errType", 2, result));
            close(link.socket);
            return;
        }
        link.userId = userId;
        Link before = links.put(userId, link);
        if (before != null) {
            JsonObject kicked = command("auth");
            kicked.addProperty("success", false);
            kicked.addProperty("errorCode", StandInServer.ERROR_AUTH);
            kicked.addProperty("error", "Signed in on another device");
            before.send(frame("push", "cmdId", 3, kicked));
            close(before.socket);
        }
        result.addProperty("userId", userId);
        link.send(frame("session", "errType", 0, result));
    }

    /** The end of task frame: a "message" query is answered, any other is refused (errType 1). */
    private synchronized JsonObject answer(String userId, JsonObject frame) {
        JsonObject query = frame.getAsJsonObject("body");
        JsonObject end = new JsonObject();
        end.addProperty("type", "taskEnd");
        end.add("taskId", frame.get("taskId"));
        if (!query.has("cmd") || !query.get("cmd").getAsString().equals("message")) {
            end.addProperty("errType", 1);
            return end;
        }
        long since = query.has("lastUpdateTime") ? Long.parseLong(query.get("lastUpdateTime").getAsString()) : Long.MAX_VALUE;
        JsonArray list = new JsonArray();
        JsonObject groups = new JsonObject();
        for (Object[] entry : sent) {
            JsonObject group = (JsonObject) entry[1];
            JsonObject message = ((JsonObject) entry[2]).deepCopy();
            if ((long) entry[0] > since && group.getAsJsonArray("paticipantIds").contains(new JsonPrimitive(userId))) {
                // 1: the user's own message (shown on the right)
                message.addProperty("direction", message.get("fromUserId").getAsString().equals(userId) ? 1 : 0);
                list.add(message);
                groups.add(group.get("groupId").getAsString(), group);
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("cmd", "message");
        body.add("list", list);
        body.add("groups", groups);
        body.addProperty("lastUpdateTime", String.valueOf(lastTime));
        end.addProperty("errType", 0);
        end.add("body", body);
        return end;
    }

    private static JsonObject frame(String type, String key, int value, JsonObject body) {
        JsonObject frame = new JsonObject();
        frame.addProperty("type", type);
        frame.addProperty(key, value);
        frame.add(type.equals("push") ? "body" : "result", body);
        return frame;
    }

    private static void daemon(Runnable task) {
        Thread thread = new Thread(task, "im-link");
        thread.setDaemon(true);
        thread.start();
    }

    private static void close(Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    /** One connection; userId once it signed in. */
    private static final class Link {
        final Socket socket;
        volatile String userId;

        Link(Socket socket) {
            this.socket = socket;
        }

        synchronized void send(JsonObject frame) {
            try {
                OutputStream out = socket.getOutputStream();
                out.write((frame + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException lost) {
                // the reading thread drops the link
            }
        }
    }
}

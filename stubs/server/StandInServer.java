package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the app's server (the open/gateway API the app reaches through NetManager), for
 * runs and tests on this machine. It listens on 127.0.0.1 only, keeps its state in memory and is
 * started with one company, its users and passwords, its home app list, groups with their shared
 * files, messages and pins, the users' cloud-drive files, the newest client version and the
 * file-security settings from a data file (stubs/server/users.json). What one request stores
 * (a file saved to the cloud drive, a deleted group file, a new group, a sent, deleted or recalled
 * message, a pin, a remark, an uploaded log, a created company that a switch of company then
 * reaches) the next one sees.
 *
 * Every answer is the envelope the app's requests open: {"success", "errorCode", "error", "data"}.
 * Sign-in hands out a token and secret; every other endpoint wants that token in the OAuth
 * Authorization header (oauth_token="...") that NetManager signs requests with (NetworkExecutor
 * sends it the same way), and answers errorCode 2 without it. Parameters come as a JSON body
 * (PureJSONRequest) or a form (NetworkExecutor, GET query).
 *
 * The app is pointed at it by the manifest meta-data open_endpoint (http://127.0.0.1:8090, the
 * port main listens on by default; tests start it on a free port and set the meta-data to it).
 * Its IM side (ImLinkServer, meta-data im_endpoint) runs beside it and is told of sent messages
 * and left groups.
 */
public final class StandInServer {

    public static final String LOGIN = "/openaccess/user/login";
    public static final String APP_SETTING = "/cloudportal/app/getMobileApplicationSetting";
    public static final String HOME_APPS = "/appservice/threeTerminal/comApp/user/clientHomeAppList";

    /** The port of the manifest's open_endpoint. */
    public static final int DEFAULT_PORT = 8090;
    /** The port of the manifest's im_endpoint, where the IM side listens beside DEFAULT_PORT. */
    public static final int DEFAULT_IM_PORT = 8091;

    /** Error code of a request without a valid token (AuthErrorHandler: errorCode == 2). */
    public static final int ERROR_AUTH = 2;
    /** Error code of a sign-in with an unknown account or a wrong password. */
    public static final int ERROR_LOGIN = 10001;
    public static final String ERROR_LOGIN_TEXT = "Wrong account or password";
    /** Error code of a request naming a group, file or message the server does not have. */
    public static final int ERROR_NOT_FOUND = 404;
    /** Error code of a pin past the group's limit (PinManager: 1406003). */
    public static final int ERROR_PIN_OVER_COUNT = 1406003;
    /** Error code of a face compare for a user without an enrolled face. */
    public static final int ERROR_FACE_NOT_ENROLLED = 1202;
    /** Pins one group may hold. */
    public static final int MAX_PINS = 20;

    private static final Pattern OAUTH_TOKEN = Pattern.compile("oauth_token=\"([^\"]*)\"");
    /** Extensions of the group files that type "media" lists; the others are "common". */
    private static final List<String> MEDIA_EXTS = Arrays.asList(
            "jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "mp4", "mov", "3gp", "avi", "mkv");

    /** What an endpoint answers for the signed-in user; a refusal is thrown as Refused. */
    private interface Endpoint {
        JsonElement answer(JsonObject params, JsonObject user) throws Refused;
    }

    private static final class Refused extends Exception {
        final int code;

        Refused(int code, String text) {
            super(text);
            this.code = code;
        }
    }

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final JsonObject company;
    private final Map<String, JsonObject> users = new HashMap<>();
    private final JsonObject homeApps;
    private final Map<String, JsonObject> groups = new HashMap<>();
    /** Per group id: its shared files (KdFileInfo fields, plus folderId). */
    private final Map<String, JsonArray> groupFiles = new HashMap<>();
    /** Per user id: the files of the user's cloud drive. */
    private final Map<String, JsonArray> cloudFiles = new HashMap<>();
    /** Per group id: its messages, and of these the pinned ones (with msgPinInfo) in pin order. */
    private final Map<String, JsonArray> messages = new HashMap<>();
    private final Map<String, JsonArray> pins = new HashMap<>();
    /** Chat records made by mergeMsg: merge id to copies of its messages (with the sender's nickname). */
    private final Map<String, JsonArray> merges = new HashMap<>();
    /** Interactive cards made by putCardMsg, by cardId (cardId, appId, baseInfo, personInfoList, createTime). */
    private final Map<String, JsonObject> cards = new HashMap<>();
    /** Per user id: the messages the user marked ({id, groupId, msgId, remind}) and put in the work plan. */
    private final Map<String, JsonArray> marks = new HashMap<>();
    private final Map<String, JsonArray> schedules = new HashMap<>();
    private int nextMarkId = 1;
    /** When the last message was sent (ms). */
    private long lastSendTime;
    /** Per "userId/chat id": the last message of the chat that msgList handed the user. */
    private final Map<String, String> readUpTo = new HashMap<>();
    /** The chat robots ("robots" of the data file), by robotId. */
    private final Map<String, JsonObject> robots = new HashMap<>();
    /** Join links made for group QR codes so far. */
    private int qrTokens;
    /** Per user id: the groups the user set on top. */
    private final Map<String, List<String>> topGroups = new HashMap<>();
    /** Per "userId/groupId": the status values (push, top, favorite) the user set for the group. */
    private final Map<String, JsonObject> groupStatus = new HashMap<>();
    /** Per user id: the user's group classifies ({id, name, isCanDelete}), and group id to classify id. */
    private final Map<String, JsonArray> classifies = new HashMap<>();
    private final Map<String, Map<String, String>> groupClassifies = new HashMap<>();
    /** fileId: the users who read the file (saved it to their drive), in order. */
    private final Map<String, List<String>> fileReaders = new HashMap<>();
    /** Per user id: the remarks the user set on other persons. */
    private final Map<String, Map<String, String>> remarks = new HashMap<>();
    /** Uploaded logs: per user id, file name to its size in bytes. */
    private final Map<String, Map<String, Integer>> logs = new HashMap<>();
    private final JsonObject clientVersion;
    /** Per user id: the actions handed to other apps ("appId/sn"). */
    private final Map<String, List<String>> undertaken = new HashMap<>();
    /** Per user id: the texts of the QR codes recognized in the user's photos. */
    private final Map<String, List<String>> recognized = new HashMap<>();
    /** Per user id: the feedback sent on check-ins. */
    private final Map<String, JsonArray> feedbacks = new HashMap<>();
    /** Per user id and light app id ("user/app"): the app's access ticket. */
    private final Map<String, String> tickets = new HashMap<>();
    private final JsonObject fileSafeConfig;
    private int nextFileId = 1;
    /** Files posted to uploadfile (fileId, fileName, fileExt, size), which saveCloudDisk can copy. */
    private final JsonArray uploads = new JsonArray();
    /** Per user id: the contact rows of the user's name card; long url to short link code. */
    private final Map<String, JsonArray> cardContacts = new HashMap<>();
    private final Map<String, String> shortLinks = new HashMap<>();
    /** Per user id: the file ids the user follows, and those sent to the user's PC (in order). */
    private final Map<String, JsonArray> followedFiles = new HashMap<>();
    private final Map<String, JsonArray> pcFiles = new HashMap<>();
    /** Per user id: the file ids the user collected (favorite). */
    private final Map<String, JsonArray> favoriteFiles = new HashMap<>();
    /** The bytes of each uploaded file, by fileId, which downloadfile gives back. */
    private final Map<String, byte[]> uploadedBytes = new HashMap<>();
    private int nextGroupId = 1;
    private int nextMsgId = 1;
    /** Companies made through createCompany, by networkId (the data file's company is not among them). */
    private final Map<String, JsonObject> createdCompanies = new HashMap<>();
    /** The eids of the companies the user has quit; switching to one is refused. */
    private final Set<String> quitEids = new HashSet<>();
    /** Per user id: the app center categories in the order the user saved (all home apps, shown, until then). */
    private final Map<String, JsonArray> appOrder = new HashMap<>();
    /** Per app id: who the app is opened to (personIds, personList, orgIds, orgList, roleIds, roleList), as last saved. */
    private final Map<String, JsonObject> appPermissions = new HashMap<>();
    /** The messages sent to the admins ({eid, type, userName, time}), oldest first. */
    private final JsonArray adminMessages = new JsonArray();
    /** Per user id: the user's to-dos (todoId, title, appId, appName, linkUrl, done), newest first; "todos" of the data file. */
    private final Map<String, JsonArray> todos = new HashMap<>();
    /** Per light app id: the zip of the hybrid package the server enables (version 1, channel 1). */
    private final Map<String, byte[]> hybridPackages = new ConcurrentHashMap<>();
    /** Per user id: the user's check-ins (signTime, autoSign) in order. */
    private final Map<String, JsonArray> checkIns = new HashMap<>();
    /** Per user id: the person ids the user follows. */
    private final Map<String, Set<String>> concerns = new HashMap<>();
    /** Check-in devices: device id to the user id it is bound to; per user id: intelligent check-in on. */
    private final Map<String, String> checkInDevices = new HashMap<>();
    private final Map<String, Boolean> intelliSign = new HashMap<>();
    /** Per user id: the clock-ins sent from the clock form (clockId, kind, the form's fields, approvalStatus). */
    private final Map<String, JsonArray> formClocks = new HashMap<>();
    /** The shift each user picked on the smart-attendance home, by user id. */
    private final Map<String, JsonObject> pickedShifts = new HashMap<>();
    /** Per user id: when the user's face was enrolled (ms). */
    private final Map<String, Long> faces = new HashMap<>();
    /** Mobile numbers invited to join the company (invite by phone). */
    private final Set<String> invitedPhones = new HashSet<>();
    /** Per user id: the wbUserIds the user follows in the colleague circle; the medals of each user id. */
    private final Map<String, Set<String>> followings = new HashMap<>();
    private final Map<String, JsonArray> medals = new HashMap<>();
    /** Per user id: the ids of the persons the user added as external friends, and when each was added ("user/id"). */
    private final Map<String, List<String>> extFriends = new HashMap<>();
    private final Map<String, Long> extFriendTimes = new HashMap<>();
    /** Per user id: the user ids who applied to be the user's external friends, not yet answered. */
    private final Map<String, Set<String>> extApplications = new HashMap<>();
    /** External persons added from business cards (id, name, defaultPhone and the card's rows), by id. */
    private final Map<String, JsonObject> cardPersons = new HashMap<>();
    /** Signed-in sessions: token to the account it was issued to, and to the company it is in. */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> sessionCompanies = new ConcurrentHashMap<>();
    /** The company of the session the request being answered comes from (one dispatcher thread answers all). */
    private JsonObject signedInCompany;
    /** Per user id: the devices signed in with it (deviceId, isOnline, isTrustedDevice), by device id. */
    private final Map<String, Map<String, JsonObject>> devices = new HashMap<>();
    /** Per phone number: the last SMS code sent to it, and the flag that lets it be sent again. */
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> smsFlags = new HashMap<>();
    /** Per user id: status settings (name to value, e.g. extGroupNeedAgree) and ext-friend profile. */
    private final Map<String, JsonObject> userStatus = new HashMap<>();
    /** Picture codes shown and not yet used: codeId to the characters in the picture. */
    private final Map<String, String> pictureCodes = new HashMap<>();
    /** Contacts made through createBatchContactUser (and the data file's persons of other companies), by id. */
    private final Map<String, JsonObject> createdContacts = new HashMap<>();
    /** Settings of each meeting room (title, privacy, forward, displayConnect), by room id. */
    private final Map<String, JsonObject> meetingSettings = new HashMap<>();
    /** The muted users of each meeting room, by room id. */
    private final Map<String, List<String>> mutedMeetingUsers = new HashMap<>();
    /** Per room id: the rooms opened (roomId, meetingType, hostId, hostName, creatorUserId, sdk), until destroyed. */
    private final Map<String, JsonObject> meetingRooms = new HashMap<>();
    /** Per user id: the call room the user dialled (id, meetingType 4, creatorUserId), until quit or destroy. */
    private final Map<String, JsonObject> callRooms = new HashMap<>();
    /** Per room id: who joined it (id, userId, lastJoinTime, conMike), in join order. */
    private final Map<String, Map<String, JsonObject>> roomAttendees = new HashMap<>();
    /** Per room id: the files shared in it (id, userId, name, fileName, fileExt, status), and the one shown now. */
    private final Map<String, JsonArray> roomFiles = new HashMap<>();
    /** Per room id: the user ids invited to it. */
    private final Map<String, Set<String>> roomInvitees = new HashMap<>();
    private final Map<String, JsonArray> panels = new HashMap<>();
    private final Map<String, List<JsonObject>> roomComments = new HashMap<>();
    private final Map<String, Set<String>> mikeApplicants = new HashMap<>();
    private final Map<String, String> roomSharedFile = new HashMap<>();
    private HttpServer http;
    private ImLinkServer im;

    public StandInServer(File dataFile) throws IOException {
        JsonObject data = JsonParser.parseString(
                new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        company = data.getAsJsonObject("company");
        for (JsonElement user : data.getAsJsonArray("users")) {
            JsonObject u = user.getAsJsonObject();
            users.put(u.get("account").getAsString(), u);
        }
        homeApps = data.getAsJsonObject("homeApps");
        for (JsonElement group : data.getAsJsonArray("groups")) {
            groups.put(group.getAsJsonObject().get("groupId").getAsString(), group.getAsJsonObject());
        }
        readLists(data.getAsJsonObject("groupFiles"), groupFiles);
        readLists(data.getAsJsonObject("cloudFiles"), cloudFiles);
        readLists(data.getAsJsonObject("messages"), messages);
        JsonObject pinned = data.getAsJsonObject("pins");
        for (String groupId : pinned.keySet()) {
            JsonArray list = new JsonArray();
            for (JsonElement pin : pinned.getAsJsonArray(groupId)) {
                JsonObject p = pin.getAsJsonObject();
                JsonObject message = message(groupId, p.get("msgId").getAsString()).deepCopy();
                message.add("msgPinInfo", p);
                list.add(message);
            }
            pins.put(groupId, list);
        }
        clientVersion = data.getAsJsonObject("clientVersion");
        fileSafeConfig = data.getAsJsonObject("fileSafeConfig");
        if (data.has("todos")) {
            readLists(data.getAsJsonObject("todos"), todos);
        }
        if (data.has("medals")) {
            readLists(data.getAsJsonObject("medals"), medals);
        }
        for (JsonElement contact : data.has("contacts") ? data.getAsJsonArray("contacts") : new JsonArray()) {
            createdContacts.put(contact.getAsJsonObject().get("id").getAsString(), contact.getAsJsonObject());
        }
        for (JsonElement robot : data.has("robots") ? data.getAsJsonArray("robots") : new JsonArray()) {
            robots.put(robot.getAsJsonObject().get("robotId").getAsString(), robot.getAsJsonObject());
        }
        JsonObject subscribed = data.has("subscriptions") ? data.getAsJsonObject("subscriptions") : new JsonObject();
        for (String userId : subscribed.keySet()) {
            for (JsonElement id : subscribed.getAsJsonArray(userId)) {
                subscriptions.computeIfAbsent(userId, k -> new LinkedHashSet<>()).add(id.getAsString());
            }
        }
    }

    private static void readLists(JsonObject from, Map<String, JsonArray> into) {
        for (String key : from.keySet()) {
            into.put(key, from.getAsJsonArray(key).deepCopy());
        }
    }

    /**
     * Starts listening on 127.0.0.1:port (0 picks a free port).
     */
    public StandInServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // the IM long link beside it: on DEFAULT_IM_PORT beside DEFAULT_PORT (the manifest's pair), else on a free port
        im = new ImLinkServer(token -> sessions.containsKey(token)
                ? users.get(sessions.get(token)).get("userId").getAsString() : null).start(port == DEFAULT_PORT ? DEFAULT_IM_PORT : 0);
        exact(LOGIN, this::login);
        // FileUploadModel posts with its own client, unsigned: the upload is taken without a token
        exact("/docrest/file/uploadfile", this::uploadFile);
        exact("/xuntong/ecLite/convers/file/download.action", this::downloadFile);
        exact("/docrest/doc/user/downloadfile", this::downloadFile);
        on(APP_SETTING, (params, user) -> new JsonPrimitive(true));
        on("/cloudportal/portalTokenRest/getPortalInfo", (params, user) -> {
            JsonObject portal = new JsonObject();
            portal.addProperty("id", text(params, "id"));
            return portal;
        });
        on("/cloudportal/soul/getSoul", (params, user) -> {
            // the head case of the asked portal: a text one shown all day
            JsonObject content = new JsonObject();
            content.addProperty("content", "Welcome");
            content.addProperty("startTime", "0000");
            content.addProperty("endTime", "2359");
            JsonObject soul = new JsonObject();
            soul.addProperty("id", text(params, "portalId"));
            soul.add("content", content);
            return soul;
        });
        on(HOME_APPS, (params, user) -> homeApps);
        on("/appservice/threeTerminal/comApp/user/settingApps", (params, user) -> appOrder.computeIfAbsent(userId(user), k -> {
            JsonObject category = new JsonObject();
            category.add("apps", appsNamed(null));
            JsonArray categories = new JsonArray();
            categories.add(category);
            return categories;
        }));
        on("/appservice/threeTerminal/comApp/user/saveOrder", (params, user) -> {
            appOrder.put(userId(user), params.getAsJsonArray("categories"));
            return JsonNull.INSTANCE;
        });
        // an app never restricted is opened to no persons in particular: an empty person id list
        on("/appservice/threeTerminal/comApp/getAppPermission", (params, user) ->
                appPermissions.getOrDefault(text(params, "appId"), JsonParser.parseString(
                        "{\"personIds\":[]}").getAsJsonObject()));
        on("/appservice/threeTerminal/comApp/saveAppPermission", (params, user) -> {
            appPermissions.put(text(params, "appId"), params.getAsJsonObject("permission"));
            return JsonNull.INSTANCE;
        });
        on("/appservice/threeTerminal/comApp/sendAdminMessage", (params, user) -> {
            params.addProperty("time", System.currentTimeMillis());
            adminMessages.add(params);
            return JsonNull.INSTANCE;
        });
        // in-app notices: an admin gets the messages sent to the admins after lastId (ms)
        on("/openaccess/notification/dialog/list", (params, user) -> {
            JsonArray notices = new JsonArray();
            for (JsonElement message : user.get("isAdmin").getAsBoolean() ? adminMessages : new JsonArray()) {
                JsonObject m = message.getAsJsonObject();
                if (m.get("time").getAsLong() > (params.has("lastId") ? params.get("lastId").getAsLong() : 0)) {
                    JsonObject notice = new JsonObject();
                    notice.addProperty("appName", "App center");
                    notice.add("title", m.get("userName"));
                    notice.add("content", m.get("type"));
                    notice.addProperty("time", m.get("time").getAsString());
                    notices.add(notice);
                }
            }
            return notices;
        });
        on("/appservice/threeTerminal/comApp/searchApp", (params, user) -> appsNamed(text(params, "keyword")));
        // the global search's app page: {count, apps (page from 1), enabled: more pages follow}
        on("/appservice/threeTerminal/comApp/searchAppPage", (params, user) -> {
            List<JsonElement> found = new ArrayList<>();
            appsNamed(text(params, "key")).forEach(found::add);
            JsonArray apps = new JsonArray();
            JsonObject page = new JsonObject();
            page.addProperty("enabled", page(found, number(params, "page"), number(params, "count"), apps));
            page.addProperty("count", found.size());
            page.add("apps", apps);
            return page;
        });
        on("/appservice/threeTerminal/comApp/searchManageApp", (params, user) ->
                user.has("isAdmin") && user.get("isAdmin").getAsBoolean() ? appsNamed(text(params, "keyword")) : new JsonArray());
        on("/docrest/doc/user/listFiles", this::listCloudFiles);
        on("/docrest/doc/user/saveCloudDisk", this::saveToCloudDisk);
        // A file's more-menu: follow it, send it to the user's PC; each answers the user's list so far.
        on("/docrest/doc/user/follow", (params, user) -> addFileId(followedFiles, params, user, false));
        on("/docrest/doc/user/sendToPc", (params, user) -> addFileId(pcFiles, params, user, true));
        on("/docrest/doc/user/favorite", (params, user) -> addFileId(favoriteFiles, params, user, false));
        on("/docrest/doc/user/myFiles", this::myFiles);
        on("/docrest/doc/user/genFiles", this::genFiles);
        on("/docrest/doc/group/listFiles", this::listGroupFiles);
        on("/docrest/doc/group/deleteFiles", this::deleteGroupFiles);
        on("/docrest/doc/group/moveFiles", this::moveGroupFiles);
        on("/docrest/doc/group/fileInFolder", this::fileInFolder);
        on("/docrest/doc/file/readusers", this::fileReaders);
        on("/docrest/doc/file/downloadInfo", this::downloadInfo);
        on("/docrest/config/get", this::fileSafeConfig);
        on("/xuntong/ecLite/convers/favorite/check.action", this::checkFavorite);
        on("/xuntong/ecLite/convers/group/groupInfo.action", (params, user) -> withStatus(group(text(params, "groupId")), user));
        on("/xuntong/ecLite/convers/v3/createGroup.action", this::createGroup);
        on("/xuntong/ecLite/convers/group/searchGroup.action", this::searchGroups);
        on("/xuntong/ecLite/convers/group/setTop.action", this::setTop);
        on("/xuntong/ecLite/convers/group/qrcode.action", this::groupQrCode);
        on("/xuntong/ecLite/convers/group/updateNickName.action", this::updateNickName);
        on("/xuntong/ecLite/convers/groupClassify/add.action", this::addClassify);
        on("/xuntong/ecLite/convers/groupClassify/setGroup.action", this::setGroupClassify);
        on("/xuntong/ecLite/convers/groupClassify/delGroup.action", this::delGroupClassify);
        // system notices (extSystemMsg) sync: the user's classifies, and the groups put into one
        on("/xuntong/ecLite/convers/groupClassify/list.action", (params, user) ->
                classifies.computeIfAbsent(userId(user), k -> new JsonArray()));
        on("/xuntong/ecLite/convers/groupClassify/groups.action", (params, user) -> {
            JsonArray groups = new JsonArray();
            groupClassifies.getOrDefault(userId(user), new HashMap<>()).forEach((groupId, classifyId) -> {
                if (classifyId.equals(text(params, "classifyId"))) {
                    groups.add(groupId);
                }
            });
            return groups;
        });
        // the data file forces no public account to the top
        on("/xuntong/ecLite/convers/pubacc/forceTop.action", (params, user) -> new JsonArray());
        // on duty after an odd number of clock-ins
        on("/openaccess/duty/state", (params, user) -> {
            JsonObject duty = new JsonObject();
            duty.addProperty("onDuty", checkIns.getOrDefault(userId(user), new JsonArray()).size() % 2 == 1);
            return duty;
        });
        // the data file has no ERP link
        on("/openaccess/erp/status", (params, user) -> new JsonObject());
        // the user's external friends added after lastUpdateTime (ms)
        on("/openaccess/newrest/extGroupUserChanges", (params, user) -> {
            JsonArray changed = new JsonArray();
            for (JsonObject friend : extFriendsOf(user)) {
                if (extFriendTimes.get(userId(user) + "/" + text(friend, "wbUserId"))
                        > (params.has("lastUpdateTime") ? params.get("lastUpdateTime").getAsLong() : 0)) {
                    changed.add(friend);
                }
            }
            JsonObject page = new JsonObject();
            page.add("list", changed);
            page.addProperty("updateTime", System.currentTimeMillis());
            page.addProperty("more", false);
            return page;
        });
        on("/attendance-mobile/sign/records", (params, user) -> checkIns.getOrDefault(userId(user), new JsonArray()));
        on("/attendance-mobile/device/bound", (params, user) -> {
            JsonArray bound = new JsonArray();
            checkInDevices.forEach((deviceId, userId) -> {
                if (userId.equals(userId(user))) {
                    bound.add(deviceId);
                }
            });
            return bound;
        });
        // the persons the user follows ("special attention")
        on("/openaccess/concern/add", (params, user) -> {
            concerns.computeIfAbsent(userId(user), k -> new LinkedHashSet<>()).add(text(params, "personId"));
            return new JsonPrimitive(true);
        });
        on("/openaccess/concern/remove", (params, user) ->
                new JsonPrimitive(concerns.computeIfAbsent(userId(user), k -> new LinkedHashSet<>()).remove(text(params, "personId"))));
        on("/openaccess/concern/list", (params, user) -> {
            JsonArray ids = new JsonArray();
            concerns.getOrDefault(userId(user), new LinkedHashSet<>()).forEach(ids::add);
            return ids;
        });
        // group settings screen: status switches, avatar, robots, clearing the record, leaving
        on("/xuntong/ecLite/convers/setGroupStatus", this::setGroupStatus);
        on("/xuntong/ecLite/convers/group/updateGroupHeader.action", this::updateGroupHeader);
        on("/xuntong/ecLite/convers/robot/countAll.action", (params, user) -> {
            JsonObject group = member(text(params, "groupId"), user);
            return new JsonPrimitive(group.has("robotIds") ? group.getAsJsonArray("robotIds").size() : 0);
        });
        // the robots of the asked ids that there are (an unknown id is left out)
        on("/xuntong/ecLite/convers/robot/queryRobots.action", (params, user) -> {
            JsonArray found = new JsonArray();
            for (JsonElement id : params.has("robotIds") ? params.getAsJsonArray("robotIds") : new JsonArray()) {
                if (robots.containsKey(id.getAsString())) {
                    found.add(robots.get(id.getAsString()));
                }
            }
            return found;
        });
        // robots whose names hold robotName, one page (pageIndex from 1, pageRows) of search hits
        on("/openaccess/robot/search", (params, user) -> {
            List<JsonElement> hits = new ArrayList<>();
            for (JsonObject robot : robots.values()) {
                if (robot.get("robotName").getAsString().toLowerCase(Locale.ROOT)
                        .contains(String.valueOf(text(params, "robotName")).toLowerCase(Locale.ROOT))) {
                    JsonObject hit = new JsonObject();
                    hit.add("robotSearchBean", robot);
                    hits.add(hit);
                }
            }
            JsonArray list = new JsonArray();
            JsonObject result = new JsonObject();
            result.addProperty("hasMore", page(hits, number(params, "pageIndex"), number(params, "pageRows"), list));
            result.add("list", list);
            return result;
        });
        on("/xuntong/ecLite/convers/group/updateGroupName.action", this::renameGroup);
        on("/xuntong/ecLite/convers/group/customFold.action", this::customFold);
        // the group's dynamics (announcements, workflows; "dynamics" of the data file) created after updateTime
        on("/xuntong/ecLite/convers/group/getGroupDynamics.action", (params, user) -> {
            JsonObject group = member(text(params, "groupId"), user);
            JsonArray dynamics = new JsonArray();
            for (JsonElement dynamic : group.has("dynamics") ? group.getAsJsonArray("dynamics") : new JsonArray()) {
                if (dynamic.getAsJsonObject().get("createTime").getAsLong() > params.get("updateTime").getAsLong()) {
                    dynamics.add(dynamic);
                }
            }
            JsonObject result = new JsonObject();
            result.add("dynamics", dynamics);
            return result;
        });
        on("/xuntong/ecLite/convers/group/clearMsg.action", (params, user) -> {
            member(text(params, "groupId"), user);
            messages.remove(text(params, "groupId"));
            return JsonNull.INSTANCE;
        });
        on("/xuntong/ecLite/convers/group/quit.action", (params, user) -> {
            member(text(params, "groupId"), user).getAsJsonArray("paticipantIds").remove(user.get("userId"));
            im.groupLeft(userId(user));
            return JsonNull.INSTANCE;
        });
        on("/xuntong/ecLite/convers/send.action", this::send);
        on("/xuntong/ecLite/convers/sendFile.action", this::sendFile);
        on("/xuntong/ecLite/convers/v2/msgList.action", this::msgList);
        on("/xuntong/ecLite/convers/public/hasUnread.action", this::hasUnread);
        // Changes of a message (edit, quick expressions, solitaire), kept on the message under "chg"
        // and read back by queryMsgChgDetails; marks and the work plan, per user.
        on("/xuntong/ecLite/convers/chg/msgEdit.action", this::editMessage);
        on("/xuntong/ecLite/convers/chg/setQuickExpr.action", this::setQuickExpr);
        on("/xuntong/ecLite/convers/chg/solitaire.action", this::addSolitaire);
        on("/xuntong/ecLite/convers/chg/queryMsgChgDetails.action", this::msgChanges);
        on("/xuntong/ecLite/convers/mark/add.action", this::addMark);
        on("/xuntong/ecLite/convers/mark/delete.action", this::deleteMark);
        on("/xuntong/ecLite/convers/msgToSchedule.action", this::toSchedule);
        on("/xuntong/ecLite/convers/mergeMsg.action", this::mergeMessages);
        on("/xuntong/ecLite/convers/getMergeMsg.action", this::mergedMessages);
        on("/xuntong/ecLite/convers/markVoiceRead.action", this::markVoiceRead);
        on("/xuntong/ecLite/convers/delMessage.action", this::deleteMessage);
        on("/xuntong/ecLite/convers/cancelMessage.action", this::deleteMessage);
        // traceless messages: their content, seen once by each receiver
        on("/xuntong/ecLite/convers/traceless/content.action", this::tracelessContent);
        on("/xuntong/ecLite/convers/chg/setPin.action", this::setPin);
        on("/xuntong/ecLite/convers/chg/setPins.action", this::setPin);
        on("/xuntong/ecLite/convers/chg/pinList.action", this::pinList);
        on("/xuntong/ecLite/convers/v2/text/searchInGroup", this::searchInGroup);
        on("/openaccess/appmsg/listAppMsg", this::appMessages);
        on("/openaccess/appmsg/listAppType", this::appMessageTypes);
        // The shortcut apps of a chat panel (groupId, groupRange, category), in their order.
        on("/openaccess/appconfig/queryByGroupIdV2", (params, user) -> {
            JsonObject config = new JsonObject();
            config.add("data", panelApps(params));
            return config;
        });
        on("/openaccess/appconfig/sortPanel", (params, user) -> {
            JsonArray apps = panelApps(params);
            JsonArray sorted = new JsonArray();
            for (String fid : text(params, "groupAppFIDs").split(",")) {
                for (JsonElement app : apps) {
                    if (fid.equals(app.getAsJsonObject().get("groupAppFID").getAsString())) {
                        sorted.add(app);
                    }
                }
            }
            panels.put(panelKey(params), sorted);
            return JsonNull.INSTANCE;
        });
        // the company's panel apps, and those of groupAppFIDs ("a,b"; unknown ones left out), as {data: [...]}
        on("/openaccess/appconfig/queryByEid", (params, user) -> {
            JsonObject config = new JsonObject();
            config.add("data", defaultPanelApps());
            return config;
        });
        on("/openaccess/appconfig/getGroupAppDetail", (params, user) -> {
            List<String> fids = Arrays.asList(String.valueOf(text(params, "groupAppFIDs")).split(","));
            JsonArray apps = new JsonArray();
            for (JsonElement app : defaultPanelApps()) {
                if (fids.contains(app.getAsJsonObject().get("groupAppFID").getAsString())) {
                    apps.add(app);
                }
            }
            JsonObject config = new JsonObject();
            config.add("data", apps);
            return config;
        });
        on("/openaccess/appconfig/delFromPanel", (params, user) -> {
            List<String> fids = Arrays.asList(text(params, "groupAppFIDs").split(","));
            JsonArray kept = new JsonArray();
            for (JsonElement app : panelApps(params)) {
                if (!fids.contains(app.getAsJsonObject().get("groupAppFID").getAsString())) {
                    kept.add(app);
                }
            }
            panels.put(panelKey(params), kept);
            return JsonNull.INSTANCE;
        });
        on("/openaccess/newrest/setPersonRemark", this::setRemark);
        // A chat message's text into targetLang: the stand-in has no translation engine and gives the text back as it is.
        on("/openaccess/newrest/translate", (params, user) -> {
            if (text(params, "text") == null || text(params, "text").isEmpty()) {
                throw new Refused(400, "No text to translate");
            }
            JsonObject translated = new JsonObject();
            translated.addProperty("text", text(params, "text"));
            return translated;
        });
        on("/openaccess/newrest/getPersonsByIds", this::persons);
        on("/openaccess/newrest/getPersonsByUserIds", this::personsByUserIds);
        on("/openaccess/newrest/getPersonByOpenId", this::personByOpenId);
        on("/openaccess/newrest/getPersonsByOids", this::personsByOids);
        on("/openaccess/newrest/getPersonIds", this::personIds);
        on("/openaccess/newrest/partner/count", (params, user) -> new JsonPrimitive(extFriendsOf(user).size()));
        // public accounts: subscribePublicAccount (subscribe 1 adds, 0 removes) keeps them per user,
        // publicAccountList lists the kept ones as persons
        on("/openaccess/newrest/subscribePublicAccount", (params, user) -> {
            Set<String> own = subscriptions.computeIfAbsent(userId(user), k -> new LinkedHashSet<>());
            if ("1".equals(text(params, "subscribe"))) {
                own.add(text(params, "publicId"));
            } else {
                own.remove(text(params, "publicId"));
            }
            return JsonNull.INSTANCE;
        });
        on("/openaccess/newrest/publicAccountList", (params, user) -> {
            JsonArray accounts = new JsonArray();
            for (String id : subscriptions.getOrDefault(userId(user), Collections.emptySet())) {
                accounts.add(publicAccount(id, user));
            }
            return accounts;
        });
        // the accounts of the JSON array ids (unknown ones left out); a public account's pushes off ("del") or on ("add")
        on("/openaccess/newrest/publicAccountsInfo", (params, user) -> {
            JsonArray accounts = new JsonArray();
            for (JsonElement id : JsonParser.parseString(String.valueOf(text(params, "ids"))).getAsJsonArray()) {
                JsonObject account = publicAccount(id.getAsString(), user);
                if (account != null) {
                    accounts.add(account);
                }
            }
            return accounts;
        });
        on("/xuntong/ecLite/convers/public/pushEnable.action", (params, user) -> {
            String pid = text(params, "pid");
            if (pid == null || publicAccount(pid, user) == null) {
                throw new Refused(ERROR_NOT_FOUND, "No such public account");
            }
            Set<String> off = rejectedPushes.computeIfAbsent(userId(user), k -> new HashSet<>());
            if (!"del".equals(text(params, "action")) && !"add".equals(text(params, "action"))) {
                throw new Refused(400, "action is add or del");
            }
            if ("del".equals(text(params, "action"))) {
                off.add(pid);
            } else {
                off.remove(pid);
            }
            return JsonNull.INSTANCE;
        });
        on("/openaccess/contacts/createBatchContactUser", this::createContacts);
        exact("/openaccess/contacts/downloadContactExtPersons", this::contactExtFile);
        on("/openaccess/rolegroup/persons", this::rolePersons);
        // the role groups of the session's company: "role-admin", its administrators
        on("/openaccess/rolegroup/listByAppIds", (params, user) -> {
            if (!signedInCompany.get("networkId").getAsString().equals(text(params, "networkId"))) {
                throw new Refused(ERROR_NOT_FOUND, "No such company");
            }
            JsonObject role = new JsonObject();
            role.addProperty("roleId", "role-admin");
            role.addProperty("roleName", "Administrators");
            role.addProperty("personCount", rolePersons(JsonParser.parseString("{\"roleIds\":\"role-admin\"}").getAsJsonObject(), user).getAsJsonArray().size());
            JsonArray roles = new JsonArray();
            roles.add(role);
            return roles;
        });
        on("/openaccess/jobtitle/searchJobs", this::searchJobs);
        on("/openaccess/jobtitle/persons", this::jobPersons);
        on("/openaccess/jobtitle/allPersons", (params, user) -> jobPersonCards(params, null));
        on("/openaccess/jobtitle/searchPersons", this::jobPersons);
        on("/openaccess/contacts/orgsByParent", this::orgsByParent);
        on("/openaccess/contacts/orgsByName", this::orgsByName);
        on("/openaccess/contacts/personsByOrg", this::personsByOrg);
        // org search: select a whole department (its persons' ids)
        on("/openaccess/contacts/getPersonIdsByOrgIdOrSubOrgIds", this::personIdsByOrg);
        on("/openaccess/contacts/viewPhone", this::viewPhone);
        // an admin sets a colleague's job title
        on("/xuntong/ecLite/convers/updateColleagueInfo.action", (params, user) -> {
            JsonObject person = person(text(params, "personId"));
            if (person == null) {
                throw new Refused(ERROR_NOT_FOUND, "No such person");
            }
            if (!user.get("isAdmin").getAsBoolean()) {
                throw new Refused(403, "Only an administrator may do this");
            }
            if (text(params, "jobTitle") == null || text(params, "jobTitle").trim().isEmpty()) {
                throw new Refused(400, "Job title missing");
            }
            person.addProperty("jobTitle", text(params, "jobTitle").trim());
            return JsonNull.INSTANCE;
        });
        // colleague card (XTUserInfoColleagueModel): the person's info, follow/unfollow in the colleague
        // circle (refused when already in that state), medals, the blacklist setting (an admin may set it
        // on others; no request of the app puts anyone on a blacklist, so none is kept)
        on("/openaccess/contacts/personInfo", this::personInfo);
        on("/snsapi/friendships/create", (params, user) -> follow(params, user, true));
        on("/snsapi/friendships/destroy", (params, user) -> follow(params, user, false));
        on("/openaccess/medal/userMedals", (params, user) -> medals.getOrDefault(text(params, "userId"), new JsonArray()));
        on("/openaccess/blacklist/setInfo", (params, user) -> {
            JsonObject info = new JsonObject();
            info.addProperty("title", "Blacklist");
            info.addProperty("canSet", user.get("isAdmin").getAsBoolean() && !userId(user).equals(text(params, "memberId")));
            info.addProperty("inBlackList", false);
            return info;
        });
        // contact picker: may the user see the mobile numbers of the checked persons; adding external friends
        on("/openaccess/contacts/checkMobileVisibleRangeByToken", this::mobileVisible);
        on("/openaccess/newrest/addExtFriends", this::addExtFriends);
        // adding an external friend from a business card: a new external person per phone
        on("/openaccess/newrest/addExtFriendByCard", this::addExtFriendByCard);
        // the CRM types such a friend may be saved as: the company's, from the data file
        on("/openaccess/newrest/crmTypes", (params, user) -> company.get("crmTypes"));
        on("/openaccess/invite/byPhone", this::inviteByPhone);
        on("/openaccess/contacts/isSubPerson", this::isSubPerson);
        on("/openaccess/contacts/checkRelationshipByPhone", this::colleagueByPhone);
        on("/openaccess/contacts/searchInfoForMobileEnd", this::searchContacts);
        on("/openaccess/newrest/searchExtPersons", this::searchExtPersons);
        // external friends by application: may account be added, apply, the applied-to user accepts or refuses
        on("/openaccess/newrest/extfriend/canAdd", this::canAddExtFriend);
        on("/openaccess/newrest/applyExtFriend", this::applyExtFriend);
        on("/openaccess/newrest/extfriend/accept", (params, user) -> answerExtApplication(params, user, true));
        on("/openaccess/newrest/extfriend/refuse", (params, user) -> answerExtApplication(params, user, false));
        // the person card's add button adds as the invite screen does
        on("/openaccess/newrest/addContacts", this::addExtFriends);
        on("/openaccess/newrest/getExtPersonsByIds", (params, user) -> {
            JsonArray found = new JsonArray();
            for (JsonElement id : JsonParser.parseString(String.valueOf(text(params, "personIds"))).getAsJsonArray()) {
                JsonObject person = extPerson(id.getAsString());
                if (person != null) {
                    found.add(person);
                }
            }
            return found;
        });
        on("/api/sapphire/c/space/searchUser", this::searchSpaceUsers);
        // link-space checks of an external id ("_ext" cut off): a user of the company is a coworker (with his
        // person id) and the main user of his space; other persons are neither
        on("/api/linkspace/spaceUser/isCoworker", (params, user) -> {
            JsonObject colleague = person(text(params, "userId"));
            JsonObject result = new JsonObject();
            result.addProperty("isCoworker", colleague != null);
            result.addProperty("personId", colleague == null ? null : userId(colleague));
            result.addProperty("openApp", false);
            return result;
        });
        on("/api/linkspace/spaceUser/isSpaceMainUser", (params, user) ->
                new JsonPrimitive(person(text(params, "userId")) != null ? "Y" : "N"));
        on("/openaccess/user/accountStatus", (params, user) -> status(signedInCompany.has("eid") ? 0 : 1));
        on("/openaccess/user/isSpaceOnlyUser", this::spaceOnlyUser);
        on("/xuntong/ecLite/convers/getAtMeMsgOfGroup.action", this::atMe);
        on("/xuntong/ecLite/convers/getCardMsgChanges.action", this::cardChanges);
        on("/gateway/groupassist/cardmsg/putCardMsg", this::putCard);
        on("/xuntong/ecLite/convers/user/pcOnline.action", this::pcOnline);
        on("/xuntong/ecLite/convers/user/getStatus.action", (params, user) -> statusOf(user));
        on("/xuntong/ecLite/convers/user/setStatus.action", this::setStatus);
        on("/openaccess/newrest/setUserExtProfile", this::setUserExtProfile);
        // The own name card: who may add the user, the card with its contact rows (set replaces
        // them), and short links for the card's share url (one code per url).
        on("/openaccess/newrest/getUserExtProfile", (params, user) -> statusOf(user));
        on("/openaccess/user/getCustomCardinfo", this::customCard);
        on("/openaccess/user/setCustomCardinfo", (params, user) -> {
            cardContacts.put(userId(user), params.has("contacts") ? params.getAsJsonArray("contacts") : new JsonArray());
            return JsonNull.INSTANCE;
        });
        on("/openaccess/shortlink/generate", (params, user) -> {
            String url = text(params, "url");
            if (url == null || url.isEmpty()) {
                throw new Refused(400, "No url to shorten");
            }
            shortLinks.putIfAbsent(url, "s" + (shortLinks.size() + 1));
            return new JsonPrimitive(getBaseUrl() + "/s/" + shortLinks.get(url));
        });
        // the links handed out: a short link sends on to its url, a group's QR link shows the group to join
        http.createContext("/s/", this::shortLink);
        exact("/qr/joinGroup", exchange -> {
            String page = ownPage(getBaseUrl() + exchange.getRequestURI());
            sendBytes(exchange, "text/html; charset=utf-8", page == null ? null : page.getBytes(StandardCharsets.UTF_8));
        });
        // a link's page title: only this server's own pages can be read (no other host is reached)
        on("/openapi/client/v1/groupassist/rest/parseHtml", (params, user) -> {
            Matcher title = Pattern.compile("<title>([^<]*)</title>").matcher(String.valueOf(ownPage(String.valueOf(text(params, "url")))));
            if (!title.find()) {
                throw new Refused(ERROR_NOT_FOUND, "The page cannot be read");
            }
            JsonObject page = new JsonObject();
            page.addProperty("title", title.group(1));
            page.addProperty("description", "");
            page.addProperty("image", "");
            return page;
        });
        on("/openaccess/client/version/latest", (params, user) -> clientVersion);
        on("/openaccess/log/upload", this::uploadLog);
        on("/openaccess/user/switchNetwork", this::switchNetwork);
        on("/openaccess/user/createCompany", this::createCompany);
        // finding a company: by name (from offset begin, count of them), or the companies the numbers of the
        // user's phone contacts are in
        on("/openaccess/newrest/searchNetworks", (params, user) -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject c : companies()) {
                if (c.get("name").getAsString().toLowerCase(Locale.ROOT)
                        .contains(String.valueOf(text(params, "keywords")).toLowerCase(Locale.ROOT))) {
                    found.add(c);
                }
            }
            JsonArray page = new JsonArray();
            for (int i = Math.max(0, number(params, "begin")); i < Math.min(found.size(), number(params, "begin") + number(params, "count")); i++) {
                page.add(companyContact(found.get(i)));
            }
            return page;
        });
        // the companies the user is in: the data file's and those the user created, less those quit
        on("/openaccess/newrest/myNetworks", (params, user) -> {
            JsonArray mine = new JsonArray();
            for (JsonObject c : companies()) {
                if (c == company || userId(user).equals(text(c, "creator"))) {
                    mine.add(companyContact(c));
                }
            }
            return mine;
        });
        on("/openaccess/newrest/uploadContactAndRecommend", (params, user) -> {
            JsonArray recommended = new JsonArray();
            for (JsonElement contact : params.has("contacts") ? params.getAsJsonArray("contacts") : new JsonArray()) {
                if (recommended.size() == 0 && companies().contains(company)
                        && userByAccount(text(contact.getAsJsonObject(), "phone")) != null) {
                    recommended.add(companyContact(company));
                }
            }
            return recommended;
        });
        on("/gateway/openorg/AccountSecurity/listUserDevices", this::listDevices);
        on("/gateway/openorg/AccountSecurity/loginOutUserDevice", (params, user) -> endDevice(params, user, false));
        on("/gateway/openorg/AccountSecurity/deleteUserDevice", (params, user) -> endDevice(params, user, true));
        on("/gateway/openid/api/user/sendSmsCheckCode", this::sendSmsCode);
        on("/gateway/openid/api/user/sendByToken", this::sendByToken);
        on("/openaccess/newrest/getCodeToken", this::codeToken);
        on("/openaccess/user/pictureCode", this::pictureCode);
        on("/gateway/openorg/api/userAccount/checkEnableDeleteAccount", this::checkDeleteAccount);
        on("/gateway/openorg/api/userAccount/deleteAccount", this::deleteAccount);
        on("/openaccess/user/changePwdByCode", this::changePwdByCode);
        on("/openaccess/user/bindPhone", this::bindPhone);
        on("/openaccess/user/updateName", this::updateName);
        on("/openaccess/user/agreeProtocol", (params, user) -> {
            // the protocol the user agreed to, kept with the user
            String protocolId = text(params, "protocolId");
            if (protocolId == null || protocolId.isEmpty()) {
                throw new Refused(400, "Protocol missing");
            }
            user.addProperty("agreedProtocolId", protocolId);
            return JsonNull.INSTANCE;
        });
        on("/openaccess/user/setNewFeatures", (params, user) -> {
            // the user's lab feature choices, kept with the user
            JsonObject features = user.has("newFeatures") ? user.getAsJsonObject("newFeatures") : new JsonObject();
            for (String key : params.keySet()) {
                features.add(key, params.get(key));
            }
            user.add("newFeatures", features);
            return features;
        });
        exact("/openaccess/user/updatePhoto", this::updatePhoto);
        on("/openaccess/openadmin/json/getWatermark", (params, user) -> {
            // the company sets no watermark
            JsonObject watermark = new JsonObject();
            watermark.addProperty("enable", false);
            return watermark;
        });
        // the team config of the session's company (TeamPrefs.applyConfig): the data file's "config", else none
        on("/openaccess/company/config", (params, user) ->
                signedInCompany.has("config") ? signedInCompany.get("config") : new JsonObject());
        on("/openaccess/company/industryList", this::industries);
        on("/openaccess/company/industryTypes", this::industries);
        on("/openaccess/user/renameCompany", this::renameCompany);
        on("/openaccess/user/quitCompany", this::quitCompany);
        on("/openaccess/lightapp/access", this::lightAppAccess);
        // a light app's ticket for the user (the one its access url carries) and the admins of the session's company
        on("/mcloud/ticket/getTicket", (params, user) -> {
            if (text(params, "appId") == null || text(params, "appId").isEmpty()) {
                throw new Refused(400, "No light app named");
            }
            JsonObject ticket = new JsonObject();
            ticket.addProperty("ticket", tickets.computeIfAbsent(userId(user) + "/" + text(params, "appId"), k -> newSecret()));
            return ticket;
        });
        on("/mcloud/admin/getAdminOpenIds", (params, user) -> {
            if (!signedInCompany.get("networkId").getAsString().equals(text(params, "networkId"))) {
                throw new Refused(ERROR_NOT_FOUND, "No such company");
            }
            JsonArray openIds = new JsonArray();
            for (JsonObject u : signedInCompany == company ? users.values() : Collections.singletonList(user)) {
                if (signedInCompany != company || u.get("isAdmin").getAsBoolean()) {
                    openIds.add(u.get("openId"));
                }
            }
            return openIds;
        });
        // the page an app's access address opens (a prefix context: /lightapp/<appId>, unsigned as a browser asks)
        http.createContext("/lightapp/", this::lightAppPage);
        // web page host: an app's customer-service account (from homeApps' csPubId), screenshot reports kept per user
        on("/openaccess/lightapp/cspub/info", this::csPubAppInfo);
        on("/openaccess/lightapp/screenshot/record", (params, user) -> {
            screenshotRecords.computeIfAbsent(userId(user), k -> new JsonArray()).add(params.deepCopy());
            return screenshotRecords.get(userId(user));
        });
        on("/openaccess/qrcode/recognize", this::recognizeQrCode);
        on("/openaccess/lightapp/action/undertakers", this::undertakers);
        on("/openaccess/lightapp/action/undertake", this::undertake);
        on("/openaccess/hybrid/getEnableHybridApp", this::enableHybridApp);
        exact("/openaccess/hybrid/package", this::hybridPackage);
        on("/pkds/mapp/check", this::miniAppCheck);
        exact("/pkds/mapp/package", this::miniAppPackage);
        on("/attendance-mobile/sign/clockIn", this::clockIn);
        on("/attendance-mobile/sign/feedback", this::checkInFeedback);
        on("/attendance-mobile/sign/innerClock", (params, user) -> formClock("inner", params, user));
        on("/attendance-mobile/sign/outerClock", (params, user) -> formClock("outer", params, user));
        on("/attendance-mobile/sign/photoClock", (params, user) -> formClock("photo", params, user));
        on("/attendance-mobile/config/get", (params, user) -> attendConfig());
        // every user is in the one attendance group attendConfig describes
        on("/attendance-mobile/signgroup/count", (params, user) -> {
            JsonObject count = new JsonObject();
            count.addProperty("groupCount", 1);
            return count;
        });
        on("/attendance-mobile/config/validate", this::validateAttendConfig);
        on("/attendance-mobile/bizTemplate/list", (params, user) -> bizTemplates());
        on("/attendance-mobile/sign/shiftList", this::shiftList);
        on("/attendance-mobile/sign/locReport", this::locReport);
        // Smart-attendance home: clock-ins at an address, the shifts to pick from and the picked
        // one (shiftList shows it), and the server clock.
        on("/attendance-mobile/sign/locationClock", (params, user) -> formClock("location", params, user));
        on("/attendance-mobile/sign/classList", (params, user) -> shiftClasses());
        on("/attendance-mobile/sign/saveClass", this::saveShiftClass);
        on("/attendance-mobile/sign/serverTime", (params, user) -> serverTime());
        on("/gateway/livestream/api/newroom/getMeetingSetting", (params, user) -> meetingSetting(text(params, "roomId")));
        on("/gateway/livestream/api/newroom/modifyMeetingSetting", this::modifyMeetingSetting);
        on("/gateway/livestream/api/newroom/preEstablish", (params, user) -> openRoom(null, number(params, "meetingType"), user));
        on("/gateway/livestream/api/newroom/preJoin", this::preJoinRoom);
        on("/gateway/livestream/api/newroom/establish", this::establishMeeting);
        on("/gateway/livestream/api/newroom/muteUser", this::muteMeetingUser);
        on("/gateway/livestream/api/newroom/getMuteUsers", this::mutedMeetingUsers);
        on("/gateway/livestream/api/newroom/phone", this::dialCallRoom);
        on("/gateway/livestream/api/newroom/join", this::joinRoom);
        on("/gateway/livestream/api/newroom/uploadShareFile", this::uploadRoomFile);
        on("/gateway/livestream/api/newroom/getShareFiles", (params, user) -> {
            JsonObject files = new JsonObject();
            files.add("list", roomFiles.getOrDefault(text(params, "roomId"), new JsonArray()));
            files.addProperty("shareFileId", roomSharedFile.get(text(params, "roomId")));
            return files;
        });
        on("/gateway/livestream/api/newroom/removeShareFile", (params, user) -> {
            roomFiles.getOrDefault(text(params, "roomId"), new JsonArray())
                    .remove(roomFile(text(params, "roomId"), text(params, "fileBizId")));
            roomSharedFile.remove(text(params, "roomId"), text(params, "fileBizId"));
            return JsonNull.INSTANCE;
        });
        on("/gateway/livestream/api/newroom/shareFile", (params, user) -> {
            if (roomFile(text(params, "roomId"), text(params, "fileBizId")) == null) {
                throw new Refused(ERROR_NOT_FOUND, "No such file");
            }
            roomSharedFile.put(text(params, "roomId"), text(params, "fileBizId"));
            return JsonNull.INSTANCE;
        });
        on("/gateway/livestream/api/newroom/quitShareFile", (params, user) -> {
            roomSharedFile.remove(text(params, "roomId"));
            return roomState(text(params, "roomId"));
        });
        on("/gateway/livestream/api/newroom/mikeUsersStatus", (params, user) -> attendeePage(params, true,
                roomAttendees.getOrDefault(text(params, "roomId"), new LinkedHashMap<>()).values()));
        on("/gateway/livestream/api/newroom/onlineUsers", (params, user) -> attendeePage(params, false,
                roomAttendees.getOrDefault(text(params, "roomId"), new LinkedHashMap<>()).values()));
        on("/gateway/livestream/api/newroom/joinUsers", (params, user) -> attendeePage(params, false,
                roomAttendees.getOrDefault(text(params, "roomId"), new LinkedHashMap<>()).values()));
        on("/gateway/livestream/api/newroom/invite", (params, user) -> {
            for (JsonElement id : params.has("inviteeIds") ? params.getAsJsonArray("inviteeIds") : new JsonArray()) {
                roomInvitees.computeIfAbsent(text(params, "roomId"), k -> new LinkedHashSet<>()).add(id.getAsString());
            }
            return JsonNull.INSTANCE;
        });
        on("/gateway/livestream/api/newroom/unjoinUsers", (params, user) -> attendeePage(params, false, unjoined(text(params, "roomId"))));
        on("/gateway/livestream/api/newroom/reInvite", (params, user) -> {
            for (JsonElement id : params.has("userIds") ? params.getAsJsonArray("userIds") : new JsonArray()) {
                if (!roomInvitees.getOrDefault(text(params, "roomId"), new LinkedHashSet<>()).contains(id.getAsString())) {
                    throw new Refused(ERROR_NOT_FOUND, "Not invited");
                }
            }
            return JsonNull.INSTANCE;
        });
        on("/gateway/livestream/api/newroom/giveHost", (params, user) -> {
            meetingSetting(text(params, "roomId")).addProperty("hostId", text(params, "userId"));
            return roomState(text(params, "roomId"));
        });
        // Live comments and mike applications, kept per room.
        on("/gateway/livestream/api/newroom/sendMessage", (params, user) -> {
            JsonObject comment = new JsonObject();
            List<JsonObject> comments = roomComments.computeIfAbsent(text(params, "roomId"), k -> new ArrayList<>());
            comment.addProperty("msgId", text(params, "roomId") + "-" + comments.size());
            comment.addProperty("msg", text(params, "msg"));
            JsonObject sender = new JsonObject();
            sender.addProperty("userId", user.get("userId").getAsString());
            comment.add("meetingUserStatusModel", sender);
            comments.add(comment);
            return comment;
        });
        on("/gateway/livestream/api/newroom/closeConMike", (params, user) -> {
            mikeApplicants.getOrDefault(text(params, "roomId"), new LinkedHashSet<>()).remove(user.get("userId").getAsString());
            return roomState(text(params, "roomId"));
        });
        // No screen is shared through this server: quitting one changes nothing and answers the room's state.
        on("/gateway/livestream/api/newroom/quitShareScreen", (params, user) -> roomState(text(params, "roomId")));
        on("/gateway/livestream/api/newroom/applyMike", (params, user) -> {
            mikeApplicants.computeIfAbsent(text(params, "roomId"), k -> new LinkedHashSet<>()).add(user.get("userId").getAsString());
            return JsonNull.INSTANCE;
        });
        on("/gateway/livestream/api/newroom/cancelApplyMike", (params, user) -> {
            mikeApplicants.getOrDefault(text(params, "roomId"), new LinkedHashSet<>()).remove(user.get("userId").getAsString());
            return JsonNull.INSTANCE;
        });
        on("/gateway/livestream/api/newroom/callRoomStatus", (params, user) -> callRooms.get(user.get("userId").getAsString()));
        on("/gateway/livestream/api/newroom/quit", (params, user) -> leaveCallRoom(params, user, false));
        on("/gateway/livestream/api/newroom/destroy", (params, user) -> leaveCallRoom(params, user, true));
        on("/attendance-mobile/sign/searchPoi", this::searchPoi);
        on("/attendance-mobile/device/bind", this::bindCheckInDevice);
        on("/attendance-mobile/role/get", this::attendRole);
        on("/attendance-mobile/networkSet/get", (params, user) -> new JsonPrimitive(false));
        on("/attendance-mobile/intelliSign/get", this::intelliSign);
        on("/attendance-mobile/intelliSign/set", this::intelliSign);
        on("/attendance-mobile/face/enroll", this::enrollFace);
        on("/attendance-mobile/face/compare", this::compareFace);
        on("/openapi/client/v1/newtodo/mobile/v1/listByTodoType", this::todoPage);
        on("/gateway/newtodo/listTodo", this::notifyCenter);
        on("/openapi/client/v1/newtodo/mobile/v1/getNewestTodoInfo", this::newestTodo);
        on("/openapi/client/v1/newtodo/mobile/v1/approve", (params, user) -> markTodos(params, user, "done"));
        on("/openapi/client/v1/newtodo/mobile/v1/transferLater", (params, user) -> markTodos(params, user, "later"));
        on("/openapi/client/v1/newtodo/mobile/v1/markDone", (params, user) -> markTodos(params, user, "done"));
        on("/openapi/client/v1/newtodo/mobile/v1/markRead", (params, user) -> markTodos(params, user, "read"));
        http.start();
        return this;
    }

    private void on(String path, Endpoint endpoint) {
        exact(path, exchange -> signedIn(exchange, endpoint));
    }

    /** Answers path alone: the JDK server matches contexts by prefix, so a longer path gets 404 here. */
    private void exact(String path, HttpHandler handler) {
        http.createContext(path, exchange -> {
            if (exchange.getRequestURI().getPath().equals(path)) {
                handler.handle(exchange);
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
            }
        });
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The base URL the app's open_endpoint setting names. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** The IM side (its endpoint, and what the links sent). */
    public ImLinkServer getImSide() {
        return im;
    }

    public void stop() {
        http.stop(0);
        im.stop();
    }

    private void login(HttpExchange exchange) throws IOException {
        JsonObject params = params(exchange);
        JsonObject user = users.get(text(params, "account"));
        if (user == null || !user.get("password").getAsString().equals(text(params, "password"))) {
            send(exchange, envelope(false, ERROR_LOGIN, ERROR_LOGIN_TEXT, null));
            return;
        }
        JsonObject answer = session(user, company);
        String deviceId = text(params, "deviceId") != null ? text(params, "deviceId")
                : "device-" + answer.get("token").getAsString().substring(0, 8);
        JsonObject device = new JsonObject();
        device.addProperty("deviceId", deviceId);
        device.addProperty("isOnline", true);
        device.addProperty("isTrustedDevice", true);
        device.addProperty("token", answer.get("token").getAsString());
        devices.computeIfAbsent(userId(user), k -> new HashMap<>()).put(deviceId, device);
        send(exchange, envelope(true, 0, null, answer));
    }

    /** The user's signed-in devices. */
    private JsonElement listDevices(JsonObject params, JsonObject user) {
        JsonArray list = new JsonArray();
        for (JsonObject d : devices.computeIfAbsent(userId(user), k -> new HashMap<>()).values()) {
            JsonObject copy = d.deepCopy();
            copy.remove("token");
            list.add(copy);
        }
        return list;
    }

    /** Signs the device deviceId out (its session ends); remove also forgets the device. */
    private JsonElement endDevice(JsonObject params, JsonObject user, boolean remove) throws Refused {
        Map<String, JsonObject> own = devices.computeIfAbsent(userId(user), k -> new HashMap<>());
        JsonObject device = own.get(text(params, "deviceId"));
        if (device == null) {
            throw new Refused(ERROR_NOT_FOUND, "No such device");
        }
        sessions.remove(device.get("token").getAsString());
        device.addProperty("isOnline", false);
        if (remove) {
            own.remove(text(params, "deviceId"));
        }
        return JsonNull.INSTANCE;
    }

    /**
     * Sends (here: stores and answers) a 6-digit code for phone: {flag, code}. With a codeId the
     * picture code "code" must match the one shown (once).
     */
    private JsonElement sendSmsCode(JsonObject params, JsonObject user) throws Refused {
        String phone = text(params, "phone");
        if (phone == null || phone.isEmpty()) {
            throw new Refused(400, "Phone missing");
        }
        String codeId = text(params, "codeId");
        if (codeId != null && !codeId.isEmpty()) {
            String shown = pictureCodes.remove(codeId);
            if (shown == null || !shown.equalsIgnoreCase(String.valueOf(text(params, "code")))) {
                throw new Refused(1001, "Wrong picture code");
            }
        }
        return newSmsCode(phone);
    }

    private JsonObject newSmsCode(String phone) {
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        String flag = smsFlags.computeIfAbsent(phone, k -> newSecret());
        JsonObject answer = new JsonObject();
        answer.addProperty("flag", flag);
        answer.addProperty("code", code);
        return answer;
    }

    /** Sends a new code to phone again; flag must be the one of the first send. */
    private JsonElement sendByToken(JsonObject params, JsonObject user) throws Refused {
        String phone = text(params, "phone");
        if (phone == null || !String.valueOf(text(params, "flag")).equals(smsFlags.get(phone))) {
            throw new Refused(400, "Send a code first");
        }
        newSmsCode(phone);
        return JsonNull.INSTANCE;
    }

    /** A token for one code send, and the key of the code requests: {token, keyInfo {key, keyUpdateTime}}. */
    private JsonElement codeToken(JsonObject params, JsonObject user) {
        JsonObject keyInfo = new JsonObject();
        keyInfo.addProperty("key", "k1");
        keyInfo.addProperty("keyUpdateTime", "1");
        JsonObject answer = new JsonObject();
        answer.addProperty("token", newSecret());
        answer.add("keyInfo", keyInfo);
        return answer;
    }

    /** A picture code of 4 characters: {codeId, image (PNG, Base64)}. */
    private JsonElement pictureCode(JsonObject params, JsonObject user) throws Refused {
        String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            code.append(letters.charAt(random.nextInt(letters.length())));
        }
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(120, 40, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, 120, 40);
        g.setColor(java.awt.Color.BLACK);
        g.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.BOLD, 26));
        g.drawString(code.toString(), 18, 30);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new Refused(500, "No picture");
        }
        String codeId = newSecret();
        pictureCodes.put(codeId, code.toString());
        JsonObject answer = new JsonObject();
        answer.addProperty("codeId", codeId);
        answer.addProperty("image", Base64.getEncoder().encodeToString(png.toByteArray()));
        return answer;
    }

    /** The last SMS code sent to phone, for tests (null once used). */
    public String smsCodeText(String phone) {
        return smsCodes.get(phone);
    }

    /** The characters of the picture codeId, for tests (null once used). */
    public String pictureCodeText(String codeId) {
        return pictureCodes.get(codeId);
    }

    /** Whether the signed-in user may delete the account: an administrator may not (1602003). */
    private JsonElement checkDeleteAccount(JsonObject params, JsonObject user) throws Refused {
        if (user.has("isAdmin") && user.get("isAdmin").getAsBoolean()) {
            throw new Refused(1602003, "Administrators cannot delete their account");
        }
        return JsonNull.INSTANCE;
    }

    /** Deletes the signed-in user's account, proved by the SMS code (encrypted under its phone). */
    private JsonElement deleteAccount(JsonObject params, JsonObject user) throws Refused {
        String phone = user.get("defaultPhone").getAsString();
        String code = decrypt(phone, text(params, "verifyCode"));
        if (code == null || !code.equals(smsCodes.get(phone))) {
            throw new Refused(400, "Wrong verification code");
        }
        smsCodes.remove(phone);
        users.remove(user.get("account").getAsString());
        sessions.values().removeIf(account -> account.equals(user.get("account").getAsString()));
        return JsonNull.INSTANCE;
    }

    /** Sets the password of the account of phone, when the code matches the last one sent to it. */
    private JsonElement changePwdByCode(JsonObject params, JsonObject user) throws Refused {
        String phone = text(params, "phone");
        String code = decrypt(phone, text(params, "code"));
        if (code == null || !code.equals(smsCodes.get(phone))) {
            throw new Refused(400, "Wrong verification code");
        }
        String password = decrypt(phone, text(params, "password"));
        for (JsonObject u : users.values()) {
            if (phone.equals(u.get("defaultPhone").getAsString())) {
                u.addProperty("password", password);
                smsCodes.remove(phone);
                return JsonNull.INSTANCE;
            }
        }
        throw new Refused(ERROR_NOT_FOUND, "No account with this phone");
    }

    /** Binds phone to the signed-in user when the code matches the last one sent to it. */
    private JsonElement bindPhone(JsonObject params, JsonObject user) throws Refused {
        String phone = text(params, "phone");
        String code = decrypt(phone, text(params, "code"));
        if (code == null || !code.equals(smsCodes.get(phone))) {
            throw new Refused(400, "Wrong verification code");
        }
        smsCodes.remove(phone);
        user.addProperty("defaultPhone", phone);
        return JsonNull.INSTANCE;
    }

    /** The app's crypto.CryptoUtils undone: AES under the MD5 of key, Base64; null when it fails. */
    private static String decrypt(String key, String text) {
        try {
            byte[] secret = MessageDigest.getInstance("MD5").digest(String.valueOf(key).getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(secret, "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** The choices of the company form: sizes ("scale"), industries, or the types of industryId. */
    private JsonElement industries(JsonObject params, JsonObject user) {
        String[] names = "scale".equals(text(params, "type"))
                ? new String[]{"1-20", "21-100", "101-500", "500+"}
                : params.has("industryId") ? new String[]{"Private company", "State-owned", "Public institution"}
                : new String[]{"Manufacturing", "Retail", "Software", "Education"};
        JsonArray list = new JsonArray();
        for (int i = 0; i < names.length; i++) {
            JsonObject item = new JsonObject();
            item.addProperty("id", (params.has("industryId") ? text(params, "industryId") + "-" : "") + (i + 1));
            item.addProperty("name", names[i]);
            list.add(item);
        }
        return list;
    }

    /** Keeps the multipart part "file" (its name and size) under a new fileId and answers {fileId}. */
    private void uploadFile(HttpExchange exchange) throws IOException {
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.ISO_8859_1);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Matcher part = Pattern.compile("name=\"file\"; filename=\"([^\"]*)\"\r\n(?:[^\r\n]+\r\n)*\r\n").matcher(body);
        if (type == null || !type.contains("boundary=") || !part.find()) {
            send(exchange, envelope(false, ERROR_NOT_FOUND, "No file", null));
            return;
        }
        String name = new String(part.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
        int end = body.indexOf("\r\n--" + type.substring(type.indexOf("boundary=") + 9), part.end());
        JsonObject file = new JsonObject();
        file.addProperty("fileId", "f-up-" + nextFileId++);
        file.addProperty("fileName", name);
        file.addProperty("fileExt", name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "");
        file.addProperty("size", Math.max(0, end - part.end()));
        file.addProperty("folderId", "0");
        uploads.add(file);
        uploadedBytes.put(file.get("fileId").getAsString(),
                body.substring(part.end(), Math.max(part.end(), end)).getBytes(StandardCharsets.ISO_8859_1));
        JsonObject result = new JsonObject();
        result.add("fileId", file.get("fileId"));
        send(exchange, envelope(true, 0, null, result));
    }

    /**
     * Download information of the comma-separated fileIds that are the user's drive files or
     * uploads: fileId, fileName, fileExt, fileSize and the downloadUrl that serves them.
     */
    private JsonElement downloadInfo(JsonObject params, JsonObject user) {
        List<String> ids = Arrays.asList(String.valueOf(text(params, "fileIds")).split(","));
        JsonArray files = cloudFiles.computeIfAbsent(userId(user), k -> new JsonArray()).deepCopy();
        files.addAll(uploads);
        JsonArray infos = new JsonArray();
        for (JsonElement element : files) {
            JsonObject file = element.getAsJsonObject();
            String id = file.get("fileId").getAsString();
            if (ids.contains(id)) {
                JsonObject info = new JsonObject();
                info.addProperty("fileId", id);
                info.add("fileName", file.get("fileName"));
                info.add("fileExt", file.get("fileExt"));
                info.add("fileSize", file.has("size") ? file.get("size") : file.get("length"));
                info.addProperty("downloadUrl", getBaseUrl() + "/docrest/doc/user/downloadfile?fileId=" + id);
                infos.add(info);
            }
        }
        return infos;
    }

    /** The bytes uploaded under the query's fileId, or a drive file's content, or 404 when there are none. */
    private void downloadFile(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        Matcher id = Pattern.compile("(?:^|&)fileId=([^&]*)").matcher(query == null ? "" : query);
        String fileId = id.find() ? URLDecoder.decode(id.group(1), "UTF-8") : null;
        byte[] bytes = fileId == null ? null : uploadedBytes.get(fileId);
        for (JsonArray files : cloudFiles.values()) {
            for (JsonElement file : files) {
                JsonObject f = file.getAsJsonObject();
                if (bytes == null && f.get("fileId").getAsString().equals(fileId) && f.has("content")) {
                    bytes = f.get("content").getAsString().getBytes(StandardCharsets.UTF_8);
                }
            }
        }
        sendBytes(exchange, "application/octet-stream", bytes);
    }

    /** A new session of user in the company inCompany, as sign-in answers it. */
    private JsonObject session(JsonObject user, JsonObject inCompany) {
        String token = newSecret();
        String tokenSecret = newSecret();
        sessions.put(token, user.get("account").getAsString());
        sessionCompanies.put(token, inCompany);
        JsonObject result = new JsonObject();
        // newFeatures: the lab features the user set (setNewFeatures)
        for (String key : new String[]{"userId", "openId", "name", "department", "defaultPhone", "jobNo",
                "jobTitle", "email", "photoUrl", "isAdmin", "newFeatures"}) {
            result.add(key, user.get(key));
        }
        result.addProperty("token", token);
        result.addProperty("tokenSecret", tokenSecret);
        result.addProperty("eid", inCompany.get("eid").getAsString());
        result.addProperty("networkId", inCompany.get("networkId").getAsString());
        result.addProperty("companyName", inCompany.get("name").getAsString());
        return result;
    }

    /** Moves the user to the company networkId (or eid): a new session there. */
    private JsonElement switchNetwork(JsonObject params, JsonObject user) throws Refused {
        String networkId = text(params, "networkId");
        String eid = text(params, "eid");
        List<JsonObject> companies = new ArrayList<>(createdCompanies.values());
        companies.add(company);
        for (JsonObject c : companies) {
            if (quitEids.contains(c.get("eid").getAsString())) {
                continue;
            }
            if (c.get("networkId").getAsString().equals(networkId) || c.get("eid").getAsString().equals(eid)) {
                return session(user, c);
            }
        }
        throw new Refused(ERROR_NOT_FOUND, "No such company");
    }

    /** The data file's company and those created since, less those the user quit. */
    private List<JsonObject> companies() {
        List<JsonObject> companies = new ArrayList<>();
        companies.add(company);
        companies.addAll(createdCompanies.values());
        companies.removeIf(c -> quitEids.contains(c.get("eid").getAsString()));
        return companies;
    }

    /** A company as the find-company screens list it: {eid, name, photoUrl}. */
    private static JsonObject companyContact(JsonObject c) {
        JsonObject contact = new JsonObject();
        contact.add("eid", c.get("eid"));
        contact.add("name", c.get("name"));
        contact.add("photoUrl", c.get("logoUrl"));
        return contact;
    }

    /** Makes a company named "name" with the user in it; answers the user's session there. */
    private JsonElement createCompany(JsonObject params, JsonObject user) throws Refused {
        String name = text(params, "name");
        if (name == null || name.trim().isEmpty()) {
            throw new Refused(400, "Company name missing");
        }
        String eid = String.valueOf(20001 + createdCompanies.size());
        JsonObject created = new JsonObject();
        created.addProperty("eid", eid);
        created.addProperty("networkId", "nw-" + eid);
        created.addProperty("name", name.trim());
        created.addProperty("creator", userId(user));
        createdCompanies.put("nw-" + eid, created);
        return session(user, created);
    }

    /** The user leaves company eid (the start company or one created since); answers {eid}. */
    private JsonElement quitCompany(JsonObject params, JsonObject user) throws Refused {
        String eid = text(params, "eid");
        boolean known = eid != null && (company.has("eid") && eid.equals(company.get("eid").getAsString())
                || createdCompanies.containsKey("nw-" + eid));
        if (!known || !quitEids.add(eid)) {
            throw new Refused(ERROR_NOT_FOUND, "No such company");
        }
        JsonObject quit = new JsonObject();
        quit.addProperty("eid", eid);
        return quit;
    }

    /** Renames company eid (the start company or one created since); answers {name}. */
    private JsonElement renameCompany(JsonObject params, JsonObject user) throws Refused {
        String eid = text(params, "eid");
        String name = text(params, "name");
        if (name == null || name.trim().isEmpty()) {
            throw new Refused(400, "Company name missing");
        }
        JsonObject target = null;
        if (eid != null && company.has("eid") && eid.equals(company.get("eid").getAsString())) {
            target = company;
        } else {
            for (JsonObject created : createdCompanies.values()) {
                if (eid != null && eid.equals(created.get("eid").getAsString())) {
                    target = created;
                }
            }
        }
        if (target == null) {
            throw new Refused(ERROR_NOT_FOUND, "No such company");
        }
        target.addProperty("name", name.trim());
        JsonObject renamed = new JsonObject();
        renamed.addProperty("name", name.trim());
        return renamed;
    }

    /** Checks the user in now; answers the check-in (signTime "HH:mm", autoSign). */
    /**
     * {more, list}: pageSize to-dos after todoSourceId (lastTodoId), of appId when given; todoType 2
     * lists the done ones (isUndeal false), any other the open ones.
     */
    private JsonObject todoPage(JsonObject params, JsonObject user) {
        String after = params.has("lastTodoId") ? text(params, "lastTodoId") : text(params, "todoSourceId");
        String appId = text(params, "appId");
        boolean done = params.has("isUndeal") ? !params.get("isUndeal").getAsBoolean() : number(params, "todoType") == 2;
        int size = Math.max(1, number(params, "pageSize"));
        JsonArray list = new JsonArray();
        boolean more = false;
        boolean started = after == null || after.isEmpty();
        for (JsonElement todo : todos.computeIfAbsent(userId(user), k -> new JsonArray())) {
            JsonObject t = todo.getAsJsonObject();
            if (!started) {
                started = t.get("todoId").getAsString().equals(after);
                continue;
            }
            String keyword = text(params, "keyword");
            if ((appId == null || appId.equals(text(t, "appId"))) && (t.has("done") && t.get("done").getAsBoolean()) == done
                    && (keyword == null || text(t, "title").toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT)))) {
                if (list.size() == size) {
                    more = true;
                    break;
                }
                list.add(t);
            }
        }
        JsonObject page = new JsonObject();
        page.addProperty("more", more ? 1 : 0);
        page.add("list", list);
        return page;
    }

    /**
     * Sets flag (done, later, read) on the user's to-dos todoIds (a JSON array) or todoId;
     * answers {successIds}: the ids found.
     */
    private JsonElement markTodos(JsonObject params, JsonObject user, String flag) {
        JsonArray ids = params.has("todoIds") ? params.getAsJsonArray("todoIds") : new JsonArray();
        if (params.has("todoId")) {
            ids.add(params.get("todoId"));
        }
        JsonArray marked = new JsonArray();
        for (JsonElement todo : todos.computeIfAbsent(userId(user), k -> new JsonArray())) {
            JsonObject t = todo.getAsJsonObject();
            if (ids.contains(t.get("todoId"))) {
                t.addProperty(flag, true);
                marked.add(t.get("todoId"));
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("successIds", marked);
        return answer;
    }

    /** The user's newest open to-do {todoId, title, appName, count}; null data when none is open. */
    private JsonElement newestTodo(JsonObject params, JsonObject user) {
        JsonObject newest = null;
        int count = 0;
        for (JsonElement todo : todos.computeIfAbsent(userId(user), k -> new JsonArray())) {
            JsonObject t = todo.getAsJsonObject();
            if (!t.has("done") || !t.get("done").getAsBoolean()) {
                count++;
                if (newest == null) {
                    newest = t;
                }
            }
        }
        if (newest == null) {
            return JsonNull.INSTANCE;
        }
        JsonObject answer = new JsonObject();
        answer.add("todoId", newest.get("todoId"));
        answer.add("title", newest.get("title"));
        answer.add("appName", newest.get("appName"));
        answer.addProperty("count", count);
        return answer;
    }

    /** The notify center: {todoData: a to-do page, tagList: [], appInfoList: the apps the user's to-dos come from}. */
    private JsonElement notifyCenter(JsonObject params, JsonObject user) {
        JsonObject answer = new JsonObject();
        answer.add("todoData", todoPage(params, user));
        answer.add("tagList", new JsonArray());
        JsonArray apps = new JsonArray();
        List<String> seen = new ArrayList<>();
        for (JsonElement todo : todos.computeIfAbsent(userId(user), k -> new JsonArray())) {
            String appId = text(todo.getAsJsonObject(), "appId");
            if (appId != null && !seen.contains(appId)) {
                seen.add(appId);
                JsonObject app = new JsonObject();
                app.addProperty("appId", appId);
                app.add("appName", todo.getAsJsonObject().get("appName"));
                apps.add(app);
            }
        }
        answer.add("appInfoList", apps);
        return answer;
    }

    private JsonElement clockIn(JsonObject params, JsonObject user) {
        JsonObject checkIn = new JsonObject();
        checkIn.addProperty("signTime", new SimpleDateFormat("HH:mm", Locale.US).format(new Date()));
        checkIn.addProperty("autoSign", params.has("autoSign") && params.get("autoSign").getAsBoolean());
        checkIns.computeIfAbsent(user.get("userId").getAsString(), k -> new JsonArray()).add(checkIn);
        return checkIn;
    }

    /**
     * Keeps a clock-in of the clock form; one with an approver (approveGid) or a photo clock-in
     * waits for approval (approvalStatus 1). A photo clock-in without photos is refused.
     */
    private JsonElement formClock(String kind, JsonObject params, JsonObject user) throws Refused {
        if ("photo".equals(kind) && (!params.has("photoIds") || params.getAsJsonArray("photoIds").size() == 0)) {
            throw new Refused(400, "Photo missing");
        }
        JsonArray clocks = formClocks.computeIfAbsent(userId(user), k -> new JsonArray());
        JsonObject clock = params.deepCopy();
        clock.addProperty("clockId", "clock-" + (clocks.size() + 1));
        clock.addProperty("kind", kind);
        // an offline photo clock-in, uploaded later, keeps the time it was made
        if (!clock.has("clockInTime")) {
            clock.addProperty("clockInTime", System.currentTimeMillis());
        }
        String approver = text(params, "approveGid");
        clock.addProperty("approvalStatus", "photo".equals(kind) || (approver != null && !approver.isEmpty()) ? 1 : 0);
        clocks.add(clock);
        return clock;
    }

    /** Every user is in one attendance group (version 1) that allows photo clock-ins. */
    private JsonObject attendConfig() {
        JsonObject config = new JsonObject();
        config.addProperty("groupId", "attend-group-1");
        config.addProperty("groupVersion", 1);
        config.addProperty("canSignPhoto", true);
        JsonObject office = new JsonObject();
        office.addProperty("name", PLACES[0][0]);
        office.addProperty("lat", Double.parseDouble(PLACES[0][2]));
        office.addProperty("lng", Double.parseDouble(PLACES[0][3]));
        office.addProperty("radius", 300);
        JsonArray gpsList = new JsonArray();
        gpsList.add(office);
        config.add("gpsList", gpsList);
        return config;
    }

    /** The group's two shifts. */
    private JsonElement shiftClasses() {
        JsonArray list = new JsonArray();
        for (String[] shift : new String[][]{{"Day", "#3CBAFF"}, {"Night", "#5A5A8C"}}) {
            JsonObject classInfo = new JsonObject();
            classInfo.addProperty("shortName", shift[0]);
            classInfo.addProperty("color", shift[1]);
            list.add(classInfo);
        }
        JsonObject answer = new JsonObject();
        answer.add("list", list);
        return answer;
    }

    /** Keeps the posted classInfo as the user's shift; answers it. */
    private JsonElement saveShiftClass(JsonObject params, JsonObject user) throws Refused {
        if (!params.has("classInfo") || !params.get("classInfo").isJsonObject()) {
            throw new Refused(400, "No shift");
        }
        pickedShifts.put(userId(user), params.getAsJsonObject("classInfo"));
        return params.getAsJsonObject("classInfo");
    }

    private JsonElement serverTime() {
        JsonObject answer = new JsonObject();
        answer.addProperty("serverTime", System.currentTimeMillis());
        return answer;
    }

    /** Refuses with 3021001 (no newer version) when the posted group and version are the current ones. */
    private JsonElement validateAttendConfig(JsonObject params, JsonObject user) throws Refused {
        JsonObject config = attendConfig();
        if (config.get("groupId").getAsString().equals(text(params, "groupId"))
                && params.has("groupVersion") && params.get("groupVersion").getAsInt() == config.get("groupVersion").getAsInt()) {
            throw new Refused(3021001, "No newer version");
        }
        return config;
    }

    /** The one approval template for clock-ins outside the range. */
    private JsonElement bizTemplates() {
        JsonArray list = new JsonArray();
        JsonObject template = new JsonObject();
        template.addProperty("appId", "cloudflow");
        template.addProperty("codeId", "outside-clock");
        template.addProperty("title", "Outside clock-in");
        list.add(template);
        return list;
    }

    /**
     * Today's shift of the user: the clock-ins made today in order, the first an IN and the others
     * OUT (a photo clock-in has signSource PHOTO), and opType 1 (clock in) before any, else 2; the
     * class is the shift the user picked, else "Day".
     */
    private JsonElement shiftList(JsonObject params, JsonObject user) {
        long dayStart = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        JsonArray list = new JsonArray();
        for (JsonElement e : formClocks.computeIfAbsent(userId(user), k -> new JsonArray())) {
            JsonObject clock = e.getAsJsonObject();
            if (!clock.has("clockInTime") || clock.get("clockInTime").getAsLong() < dayStart) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("type", list.size() == 0 ? "IN" : "OUT");
            row.addProperty("clockInTime", clock.get("clockInTime").getAsLong());
            row.addProperty("workTime", clock.get("clockInTime").getAsLong());
            row.addProperty("clockInResultType", "NORMAL");
            row.addProperty("signSource", "photo".equals(clock.get("kind").getAsString()) ? "PHOTO" : "GPS");
            row.addProperty("signOutPositionDetail", text(clock, "address"));
            row.add("photoIds", clock.has("photoIds") ? clock.get("photoIds") : new JsonArray());
            list.add(row);
        }
        JsonObject classInfo = pickedShifts.containsKey(userId(user)) ? pickedShifts.get(userId(user)).deepCopy() : new JsonObject();
        if (!pickedShifts.containsKey(userId(user))) {
            classInfo.addProperty("shortName", "Day");
            classInfo.addProperty("color", "#3CBAFF");
        }
        JsonObject data = new JsonObject();
        data.add("classInfo", classInfo);
        data.add("clockList", list);
        data.addProperty("opType", list.size() == 0 ? 1 : 2);
        data.add("overTimeRecord", new JsonArray());
        return data;
    }

    /**
     * Assisted clock-in from a reported position: the first report of the day clocks the user in
     * (3021307, shown as success); later ones answer 3021301 (already clocked in today).
     */
    private JsonElement locReport(JsonObject params, JsonObject user) throws Refused {
        if (((JsonArray) shiftList(params, user).getAsJsonObject().get("clockList")).size() > 0) {
            throw new Refused(3021301, "Already clocked in today");
        }
        JsonObject report = params.deepCopy();
        report.addProperty("kind", "assist");
        report.addProperty("clockInTime", System.currentTimeMillis());
        formClocks.computeIfAbsent(userId(user), k -> new JsonArray()).add(report);
        throw new Refused(3021307, "Clocked in");
    }

    /** A room's settings; a new room lets everyone look, with forwarding and connect display on. */
    private static String panelKey(JsonObject params) {
        return text(params, "groupId") + "/" + text(params, "groupRange") + "/" + text(params, "category");
    }

    /** A chat panel starts with the three default shortcuts: files, approval, check-in (all deletable). */
    private JsonArray panelApps(JsonObject params) {
        return panels.computeIfAbsent(panelKey(params), k -> defaultPanelApps());
    }

    private static JsonArray defaultPanelApps() {
        JsonArray apps = new JsonArray();
        String[] names = {"Files", "Approval", "Check-in"};
        for (int i = 0; i < names.length; i++) {
            JsonObject app = new JsonObject();
            app.addProperty("groupAppFID", "panel-app-" + (i + 1));
            app.addProperty("appName", names[i]);
            app.addProperty("iconUrl", "app_img_app_normal");
            app.addProperty("updateTimeStamp", "1");
            app.addProperty("isEnableDel", true);
            apps.add(app);
        }
        return apps;
    }

    private JsonObject meetingSetting(String roomId) {
        return meetingSettings.computeIfAbsent(roomId, k -> {
            JsonObject setting = new JsonObject();
            setting.addProperty("privacy", 0);
            setting.addProperty("forward", 1);
            setting.addProperty("displayConnect", 1);
            return setting;
        });
    }

    /** Stores the setting fields the request carries; answers the room's settings. */
    private JsonElement modifyMeetingSetting(JsonObject params, JsonObject user) throws Refused {
        String roomId = text(params, "roomId");
        if (roomId == null || roomId.isEmpty()) {
            throw new Refused(400, "No room named");
        }
        JsonObject setting = meetingSetting(roomId);
        for (String key : new String[]{"title", "privacy", "forward", "displayConnect"}) {
            if (params.has(key)) {
                setting.add(key, params.get(key));
            }
        }
        return setting;
    }

    /** Starts a room with its title and forward setting; getMeetingSetting then answers them. */
    private JsonElement establishMeeting(JsonObject params, JsonObject user) throws Refused {
        JsonObject setting = modifyMeetingSetting(params, user).getAsJsonObject();
        JsonObject joined = new JsonObject();
        joined.addProperty("roomId", text(params, "roomId"));
        joined.addProperty("title", setting.has("title") ? setting.get("title").getAsString() : "");
        return joined;
    }

    /** Mutes (muteAction 1) or unmutes the users named, or everyone when all is set. */
    private JsonElement muteMeetingUser(JsonObject params, JsonObject user) {
        String roomId = text(params, "roomId");
        boolean mute = number(params, "muteAction") == 1;
        if (params.has("all") && params.get("all").getAsBoolean()) {
            meetingSetting(roomId).addProperty("muteAll", mute);
        } else if (params.has("userIds")) {
            List<String> muted = mutedMeetingUsers.computeIfAbsent(roomId, k -> new ArrayList<>());
            for (JsonElement id : params.getAsJsonArray("userIds")) {
                muted.remove(id.getAsString());
                if (mute) {
                    muted.add(id.getAsString());
                }
            }
        }
        return new JsonPrimitive(true);
    }

    /** Makes roomId the user's call room (a phone meeting the user created). */
    private JsonElement dialCallRoom(JsonObject params, JsonObject user) throws Refused {
        String roomId = text(params, "roomId");
        if (roomId == null || roomId.isEmpty()) {
            throw new Refused(400, "No room named");
        }
        JsonObject room = new JsonObject();
        room.addProperty("id", roomId);
        room.addProperty("meetingType", 4);
        room.addProperty("creatorUserId", user.get("userId").getAsString());
        callRooms.put(user.get("userId").getAsString(), room);
        if (!meetingRooms.containsKey(roomId)) {
            openRoom(roomId, 4, user);
        }
        return JsonNull.INSTANCE;
    }

    /** Opens a room (roomId, else a new id) of meetingType that the user creates and hosts, with him on the mike; answers it as he sees it. */
    private JsonElement openRoom(String roomId, int meetingType, JsonObject user) throws Refused {
        JsonObject room = new JsonObject();
        room.addProperty("roomId", roomId != null ? roomId : "room-" + UUID.randomUUID());
        room.addProperty("meetingType", meetingType);
        room.add("hostId", user.get("userId"));
        room.add("hostName", user.get("name"));
        room.add("creatorUserId", user.get("userId"));
        JsonObject sdk = new JsonObject();
        sdk.add("providerRoomId", room.get("roomId"));
        room.add("sdk", sdk);
        meetingRooms.put(room.get("roomId").getAsString(), room);
        meetingSetting(room.get("roomId").getAsString()).add("hostId", user.get("userId"));
        JsonObject join = new JsonObject();
        join.add("roomId", room.get("roomId"));
        join.addProperty("conMike", true);
        joinRoom(join, user);
        return preJoinRoom(join, user);
    }

    /** An open room as the user joins it, with its title and host now; a room never opened or ended is refused. */
    private JsonObject preJoinRoom(JsonObject params, JsonObject user) throws Refused {
        JsonObject room = meetingRooms.get(text(params, "roomId"));
        if (room == null) {
            throw new Refused(ERROR_NOT_FOUND, "The meeting has ended");
        }
        JsonObject joined = room.deepCopy();
        joined.add("title", meetingSetting(text(params, "roomId")).get("title"));
        joined.add("hostId", meetingSetting(text(params, "roomId")).get("hostId"));
        joined.add("userId", user.get("userId"));
        return joined;
    }

    /** The user joins roomId (again: moved to the end); conMike joins as a speaker. */
    private JsonElement joinRoom(JsonObject params, JsonObject user) {
        String roomId = text(params, "roomId");
        String userId = user.get("userId").getAsString();
        Map<String, JsonObject> attendees = roomAttendees.computeIfAbsent(roomId, k -> new LinkedHashMap<>());
        JsonObject attendee = new JsonObject();
        attendee.addProperty("id", userId);
        attendee.addProperty("userId", userId);
        attendee.addProperty("lastJoinTime", System.currentTimeMillis());
        attendee.addProperty("conMike", params.has("conMike") && params.get("conMike").getAsBoolean());
        attendees.remove(userId);
        attendees.put(userId, attendee);
        JsonObject joined = new JsonObject();
        joined.addProperty("roomId", roomId);
        return joined;
    }

    /** Adds the file the user uploaded (fileId, fileName) to the room's files, converted at once. */
    private JsonElement uploadRoomFile(JsonObject params, JsonObject user) {
        String roomId = text(params, "roomId");
        String fileName = text(params, "fileName");
        JsonArray files = roomFiles.computeIfAbsent(roomId, k -> new JsonArray());
        JsonObject file = new JsonObject();
        file.addProperty("id", roomId + "-file-" + (files.size() + 1));
        file.addProperty("userId", user.get("userId").getAsString());
        file.add("name", user.get("name"));
        file.addProperty("fileName", fileName);
        file.addProperty("fileExt", fileName != null && fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.') + 1) : "");
        file.addProperty("status", 1);
        files.add(file);
        return file;
    }

    private JsonObject roomFile(String roomId, String fileId) {
        for (JsonElement file : roomFiles.getOrDefault(roomId, new JsonArray())) {
            if (file.getAsJsonObject().get("id").getAsString().equals(fileId)) {
                return file.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * The state a room's changes answer (MeetingStateBean): its comments, the user ids applying
     * for the mike, and the file shown now (shareFileId).
     */
    private JsonObject roomState(String roomId) {
        JsonObject state = new JsonObject();
        state.addProperty("roomId", roomId);
        JsonArray comments = new JsonArray();
        roomComments.getOrDefault(roomId, new ArrayList<>()).forEach(comments::add);
        state.add("comments", comments);
        JsonArray applicants = new JsonArray();
        mikeApplicants.getOrDefault(roomId, new LinkedHashSet<>()).forEach(applicants::add);
        state.add("applyMikeUserIds", applicants);
        state.addProperty("shareFileId", roomSharedFile.get(roomId));
        return state;
    }

    /** The invitees of roomId who have not joined it, as attendee rows. */
    private List<JsonObject> unjoined(String roomId) {
        List<JsonObject> rows = new ArrayList<>();
        Map<String, JsonObject> joined = roomAttendees.getOrDefault(roomId, new LinkedHashMap<>());
        for (String id : roomInvitees.getOrDefault(roomId, new LinkedHashSet<>())) {
            if (!joined.containsKey(id)) {
                JsonObject row = new JsonObject();
                row.addProperty("id", id);
                row.addProperty("userId", id);
                row.addProperty("lastJoinTime", 0);
                row.addProperty("conMike", false);
                rows.add(row);
            }
        }
        return rows;
    }

    /** A page of rows (only the speakers when mike) after lastId, at most size of them. */
    private JsonElement attendeePage(JsonObject params, boolean mike, Collection<JsonObject> rows) {
        boolean after = text(params, "lastId") == null;
        int size = params.has("size") && !params.get("size").isJsonNull() ? number(params, "size") : Integer.MAX_VALUE;
        JsonArray list = new JsonArray();
        for (JsonObject attendee : rows) {
            if (after && list.size() < size && (!mike || attendee.get("conMike").getAsBoolean())) {
                list.add(attendee);
            }
            after = after || attendee.get("id").getAsString().equals(text(params, "lastId"));
        }
        JsonObject page = new JsonObject();
        page.add("list", list);
        return page;
    }

    /** Quit takes the user out of the room and the room off the user's calls; destroy takes it off everyone's (no short-hand notes kept). */
    private JsonElement leaveCallRoom(JsonObject params, JsonObject user, boolean destroy) {
        String roomId = text(params, "roomId");
        if (destroy) {
            roomAttendees.remove(roomId);
            meetingRooms.remove(roomId);
            callRooms.values().removeIf(room -> room.get("id").getAsString().equals(roomId));
            return new JsonObject();
        }
        roomAttendees.getOrDefault(roomId, new LinkedHashMap<>()).remove(user.get("userId").getAsString());
        if (params.has("newHostId")) {
            meetingSetting(roomId).add("hostId", params.get("newHostId"));
        }
        JsonObject room = callRooms.get(user.get("userId").getAsString());
        if (room != null && room.get("id").getAsString().equals(roomId)) {
            callRooms.remove(user.get("userId").getAsString());
        }
        return JsonNull.INSTANCE;
    }

    /** The muted users of a room, in the order they were muted. */
    private JsonElement mutedMeetingUsers(JsonObject params, JsonObject user) {
        JsonArray list = new JsonArray();
        for (String id : mutedMeetingUsers.getOrDefault(text(params, "roomId"), new ArrayList<>())) {
            JsonObject status = new JsonObject();
            status.addProperty("id", id);
            status.addProperty("userId", id);
            list.add(status);
        }
        JsonObject result = new JsonObject();
        result.add("list", list);
        return result;
    }

    /** Keeps the user's feedback on check-in signId (feedbackType, reason, remark). */
    private JsonElement checkInFeedback(JsonObject params, JsonObject user) throws Refused {
        String signId = text(params, "signId");
        if (signId == null || signId.isEmpty()) {
            throw new Refused(400, "No check-in named");
        }
        JsonObject feedback = params.deepCopy();
        feedbacks.computeIfAbsent(user.get("userId").getAsString(), k -> new JsonArray()).add(feedback);
        return JsonNull.INSTANCE;
    }

    /** Binds deviceId to the user; false when another user has it already. */
    private JsonElement bindCheckInDevice(JsonObject params, JsonObject user) throws Refused {
        String deviceId = text(params, "deviceId");
        if (deviceId == null || deviceId.isEmpty()) {
            throw new Refused(400, "No device named");
        }
        return new JsonPrimitive(checkInDevices.computeIfAbsent(deviceId, k -> userId(user)).equals(userId(user)));
    }

    /** Company admins may set check-in points and machines and are attendance admins. */
    private JsonElement attendRole(JsonObject params, JsonObject user) {
        boolean admin = user.has("isAdmin") && user.get("isAdmin").getAsBoolean();
        JsonObject role = new JsonObject();
        role.addProperty("isCanSetAttPoint", admin);
        role.addProperty("isCanSetAttMachine", admin);
        role.addProperty("isSuperAttAdmin", admin);
        role.addProperty("isOpenBuAdmin", false);
        return role;
    }

    /** Stores automaticSignIn when given; answers the state (status 0 = on). */
    private JsonElement intelliSign(JsonObject params, JsonObject user) {
        if (params.has("automaticSignIn")) {
            intelliSign.put(userId(user), params.get("automaticSignIn").getAsBoolean());
        }
        JsonObject state = new JsonObject();
        state.addProperty("status", intelliSign.getOrDefault(userId(user), false) ? 0 : 1);
        state.addProperty("hide", false);
        return state;
    }

    /** Enrolls the face of the posted photo (base64) for the user; answers {createTime}. */
    private JsonElement enrollFace(JsonObject params, JsonObject user) throws Refused {
        String photo = text(params, "photo");
        if (photo == null || photo.isEmpty()) {
            throw new Refused(400, "No photo");
        }
        long createTime = System.currentTimeMillis();
        faces.put(userId(user), createTime);
        JsonObject enrolled = new JsonObject();
        enrolled.addProperty("createTime", createTime);
        return enrolled;
    }

    /** A photo (base64) passes when the user has enrolled a face; answers {token, authPassed}. */
    private JsonElement compareFace(JsonObject params, JsonObject user) throws Refused {
        String photo = text(params, "photo");
        if (photo == null || photo.isEmpty()) {
            throw new Refused(400, "No photo");
        }
        if (!faces.containsKey(userId(user))) {
            throw new Refused(ERROR_FACE_NOT_ENROLLED, "No face enrolled");
        }
        JsonObject compared = new JsonObject();
        compared.addProperty("token", "face-" + Long.toHexString(random.nextLong()));
        compared.addProperty("authPassed", true);
        return compared;
    }

    /** Places the place search knows: name, address, latitude, longitude. */
    private static final String[][] PLACES = {
            {"Northwind Works HQ", "1 Harbour Road", "31.2304", "121.4737"},
            {"Harbour Coffee", "3 Harbour Road", "31.2310", "121.4745"},
            {"North Station", "88 Station Street", "31.2500", "121.4600"},
    };

    /**
     * One page (pageNum from 1, pageSize) of the places whose name or address holds the keyword
     * and that lie within radius metres of lat/lng.
     */
    private JsonElement searchPoi(JsonObject params, JsonObject user) {
        String keyword = text(params, "keyword") == null ? "" : text(params, "keyword").toLowerCase(Locale.ROOT);
        double lat = Double.parseDouble(text(params, "lat"));
        double lng = Double.parseDouble(text(params, "lng"));
        List<JsonElement> found = new ArrayList<>();
        for (String[] place : PLACES) {
            double dLat = Math.toRadians(Double.parseDouble(place[2]) - lat);
            double dLng = Math.toRadians(Double.parseDouble(place[3]) - lng) * Math.cos(Math.toRadians(lat));
            boolean near = 6371000 * Math.hypot(dLat, dLng) <= number(params, "radius");
            if (near && (place[0] + " " + place[1]).toLowerCase(Locale.ROOT).contains(keyword)) {
                JsonObject item = new JsonObject();
                item.addProperty("name", place[0]);
                item.addProperty("address", place[1]);
                item.addProperty("lat", Double.parseDouble(place[2]));
                item.addProperty("lng", Double.parseDouble(place[3]));
                found.add(item);
            }
        }
        JsonArray list = new JsonArray();
        page(found, number(params, "pageNum"), number(params, "pageSize"), list);
        JsonObject answer = new JsonObject();
        answer.add("list", list);
        return answer;
    }

    private void signedIn(HttpExchange exchange, Endpoint endpoint) throws IOException {
        JsonObject params;
        try {
            params = params(exchange);
        } catch (RuntimeException e) {
            send(exchange, envelope(false, 400, "Bad parameters: " + e.getMessage(), null));
            return;
        }
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        Matcher matcher = OAUTH_TOKEN.matcher(authorization == null ? "" : authorization);
        String token = matcher.find() ? URLDecoder.decode(matcher.group(1), "UTF-8") : null;
        if (token == null || !sessions.containsKey(token)) {
            send(exchange, envelope(false, ERROR_AUTH, "Not signed in", null));
            return;
        }
        signedInCompany = sessionCompanies.getOrDefault(token, company);
        try {
            send(exchange, envelope(true, 0, null, endpoint.answer(params, users.get(sessions.get(token)))));
        } catch (Refused refused) {
            send(exchange, envelope(false, refused.code, refused.getMessage(), null));
        } catch (RuntimeException e) {
            send(exchange, envelope(false, 400, "Bad parameters: " + e.getMessage(), null));
        }
    }

    /** The cloud-drive files in folderId ("0", the root, when none), or all whose names hold keyword. */
    private JsonElement listCloudFiles(JsonObject params, JsonObject user) {
        String folderId = text(params, "folderId");
        String keyword = text(params, "keyword");
        JsonArray found = new JsonArray();
        for (JsonElement file : cloudFiles.computeIfAbsent(userId(user), k -> new JsonArray())) {
            JsonObject f = file.getAsJsonObject();
            if (keyword != null ? nameHolds(f, keyword)
                    : f.get("folderId").getAsString().equals(folderId == null ? "0" : folderId)) {
                found.add(f);
            }
        }
        return fileList(found);
    }

    /** The home apps whose names hold keyword (all of them without one). */
    private JsonArray appsNamed(String keyword) {
        JsonArray found = new JsonArray();
        for (JsonElement app : homeApps.getAsJsonArray("apps")) {
            String name = app.getAsJsonObject().get("appName").getAsString().toLowerCase(Locale.ROOT);
            if (keyword == null || name.contains(keyword.toLowerCase(Locale.ROOT))) {
                found.add(app);
            }
        }
        return found;
    }

    /** Copies a group or cloud-drive file into the root of the user's cloud drive, under a new id. */
    private JsonElement saveToCloudDisk(JsonObject params, JsonObject user) throws Refused {
        String fileId = text(params, "fileId");
        JsonObject source = null;
        List<JsonArray> places = new ArrayList<>(groupFiles.values());
        places.addAll(cloudFiles.values());
        places.add(uploads);
        for (JsonArray place : places) {
            for (JsonElement file : place) {
                if (file.getAsJsonObject().get("fileId").getAsString().equals(fileId)) {
                    source = file.getAsJsonObject();
                }
            }
        }
        if (source == null) {
            throw new Refused(ERROR_NOT_FOUND, "No such file");
        }
        List<String> readers = fileReaders.computeIfAbsent(fileId, k -> new ArrayList<>());
        if (!readers.contains(userId(user))) {
            readers.add(userId(user));
        }
        JsonObject copy = source.deepCopy();
        copy.addProperty("fileId", "f-saved-" + nextFileId++);
        copy.addProperty("folderId", "0");
        copy.addProperty("yunFile", true);
        copy.addProperty("ownerId", userId(user));
        cloudFiles.computeIfAbsent(userId(user), k -> new JsonArray()).add(copy);
        JsonObject result = new JsonObject();
        result.add("fileId", copy.get("fileId"));
        return result;
    }

    /** Page page (count a page) of the group members who read fileId, as person cards. */
    private JsonElement fileReaders(JsonObject params, JsonObject user) throws Refused {
        member(text(params, "groupId"), user);
        List<String> readers = fileReaders.getOrDefault(text(params, "fileId"), new ArrayList<>());
        int count = Math.max(1, number(params, "count"));
        JsonArray page = new JsonArray();
        for (int i = number(params, "page") * count; i < Math.min(readers.size(), (number(params, "page") + 1) * count); i++) {
            JsonObject u = person(readers.get(i));
            JsonObject card = new JsonObject();
            card.add("id", u.get("userId"));
            card.add("name", u.get("name"));
            card.addProperty("hasOpened", 1);
            page.add(card);
        }
        return page;
    }

    /** limit files from offset of the user's cloud-drive folder pfolder_id (the root without one). */
    private JsonElement myFiles(JsonObject params, JsonObject user) {
        String folderId = text(params, "pfolder_id");
        // with personId: that person's files (a person's details list them)
        String owner = params.has("personId") ? text(params, "personId") : userId(user);
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement file : cloudFiles.computeIfAbsent(owner, k -> new JsonArray())) {
            if (file.getAsJsonObject().get("folderId").getAsString().equals(folderId == null ? "0" : folderId)) {
                found.add(file.getAsJsonObject());
            }
        }
        int from = Math.max(0, number(params, "offset"));
        int limit = params.has("limit") ? number(params, "limit") : found.size();
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(found.size(), from + limit); i++) {
            page.add(found.get(i));
        }
        return fileList(page);
    }

    /** Adds the fileId to the user's list (once, unless repeats count); refused without a fileId. */
    private JsonElement addFileId(Map<String, JsonArray> lists, JsonObject params, JsonObject user, boolean repeats) throws Refused {
        String fileId = text(params, "fileId");
        if (fileId == null || fileId.isEmpty()) {
            throw new Refused(400, "A file without an id cannot be followed or sent");
        }
        JsonArray list = lists.computeIfAbsent(userId(user), k -> new JsonArray());
        if (repeats || !list.contains(new JsonPrimitive(fileId))) {
            list.add(fileId);
        }
        JsonObject result = new JsonObject();
        result.add("fileIds", list);
        return result;
    }

    /** Copies each of fileIds into the user's cloud drive, as saveCloudDisk does; answers the copies. */
    private JsonElement genFiles(JsonObject params, JsonObject user) throws Refused {
        JsonArray copies = new JsonArray();
        JsonElement ids = params.get("fileIds");
        for (JsonElement id : ids == null || !ids.isJsonArray() ? new JsonArray() : ids.getAsJsonArray()) {
            JsonObject one = new JsonObject();
            one.add("fileId", id);
            String copyId = saveToCloudDisk(one, user).getAsJsonObject().get("fileId").getAsString();
            for (JsonElement file : cloudFiles.get(userId(user))) {
                if (file.getAsJsonObject().get("fileId").getAsString().equals(copyId)) {
                    copies.add(file);
                }
            }
        }
        return fileList(copies);
    }

    /**
     * One page (pageIndex from 0) of a group folder's files of one type, newest first (sortType 0)
     * or by name, or of those whose names hold keyword.
     */
    private JsonElement listGroupFiles(JsonObject params, JsonObject user) throws Refused {
        String groupId = text(params, "groupId");
        member(groupId, user);
        String folderId = text(params, "folderId");
        String keyword = text(params, "keyword");
        boolean media = "media".equals(text(params, "type"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement file : groupFiles.computeIfAbsent(groupId, k -> new JsonArray())) {
            JsonObject f = file.getAsJsonObject();
            String ext = f.get("fileExt").getAsString().toLowerCase(Locale.ROOT);
            if (MEDIA_EXTS.contains(ext) == media && (keyword != null ? nameHolds(f, keyword)
                    : f.get("folderId").getAsString().equals(folderId == null ? "0" : folderId))) {
                found.add(f);
            }
        }
        if (number(params, "sortType") == 0) {
            Collections.reverse(found);
        } else {
            found.sort((a, b) -> a.get("fileName").getAsString().compareToIgnoreCase(b.get("fileName").getAsString()));
        }
        int size = Math.max(1, number(params, "pageSize"));
        int from = Math.max(0, number(params, "pageIndex")) * size;
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(found.size(), from + size); i++) {
            page.add(found.get(i));
        }
        return fileList(page);
    }

    /**
     * The folder that a group file is in now: {fileId: folder id ("0", the root), fileName: the
     * folder's name (empty for the root)}.
     */
    private JsonElement fileInFolder(JsonObject params, JsonObject user) throws Refused {
        String groupId = text(params, "groupId");
        member(groupId, user);
        JsonArray files = groupFiles.computeIfAbsent(groupId, k -> new JsonArray());
        String folderId = null;
        for (JsonElement file : files) {
            if (file.getAsJsonObject().get("fileId").getAsString().equals(text(params, "fileId"))) {
                folderId = file.getAsJsonObject().get("folderId").getAsString();
            }
        }
        if (folderId == null) {
            throw new Refused(ERROR_NOT_FOUND, "No such file");
        }
        JsonObject result = new JsonObject();
        result.addProperty("fileId", folderId);
        result.addProperty("fileName", "");
        for (JsonElement file : files) {
            if (file.getAsJsonObject().get("fileId").getAsString().equals(folderId)) {
                result.add("fileName", file.getAsJsonObject().get("fileName"));
            }
        }
        return result;
    }

    /** Removes files from a group; only their owner or a group manager may. */
    private JsonElement deleteGroupFiles(JsonObject params, JsonObject user) throws Refused {
        String groupId = text(params, "groupId");
        JsonObject group = member(groupId, user);
        boolean manager = group.getAsJsonArray("managerIds").contains(user.get("userId"));
        JsonArray files = groupFiles.computeIfAbsent(groupId, k -> new JsonArray());
        List<JsonElement> gone = new ArrayList<>();
        for (JsonElement id : params.getAsJsonArray("fileIds")) {
            for (JsonElement file : files) {
                JsonObject f = file.getAsJsonObject();
                if (f.get("fileId").equals(id)) {
                    if (!manager && !f.get("ownerId").equals(user.get("userId"))) {
                        throw new Refused(403, "Only the file's owner or a group manager may delete it");
                    }
                    gone.add(f);
                }
            }
        }
        for (JsonElement file : gone) {
            files.remove(file);
        }
        return JsonNull.INSTANCE;
    }

    /**
     * Moves files of a group into its folder folderId ("0", the top, or an item of the group
     * other than the files); only their owner or a group manager may.
     */
    private JsonElement moveGroupFiles(JsonObject params, JsonObject user) throws Refused {
        String groupId = text(params, "groupId");
        JsonObject group = member(groupId, user);
        String folderId = text(params, "folderId");
        JsonArray fileIds = params.getAsJsonArray("fileIds");
        List<JsonObject> moving = new ArrayList<>();
        boolean folderFound = "0".equals(folderId);
        for (JsonElement file : groupFiles.computeIfAbsent(groupId, k -> new JsonArray())) {
            JsonObject f = file.getAsJsonObject();
            if (fileIds.contains(f.get("fileId"))) {
                if (!group.getAsJsonArray("managerIds").contains(user.get("userId")) && !f.get("ownerId").equals(user.get("userId"))) {
                    throw new Refused(403, "Only the file's owner or a group manager may move it");
                }
                moving.add(f);
            } else {
                folderFound |= f.get("fileId").getAsString().equals(folderId);
            }
        }
        if (!folderFound || moving.size() < fileIds.size()) {
            throw new Refused(ERROR_NOT_FOUND, folderFound ? "No such file" : "No such folder");
        }
        for (JsonObject file : moving) {
            file.addProperty("folderId", folderId);
        }
        return JsonNull.INSTANCE;
    }

    /** The file-security setting named key, with its value ("" when the server has none). */
    private JsonElement fileSafeConfig(JsonObject params, JsonObject user) {
        String key = text(params, "key");
        JsonObject result = new JsonObject();
        result.addProperty("key", key);
        result.addProperty("value", key != null && fileSafeConfig.has(key) ? fileSafeConfig.get(key).getAsString() : "");
        result.addProperty("desc", "");
        return result;
    }

    /** Messages can be collected when there are some and every one names its id. */
    private JsonElement checkFavorite(JsonObject params, JsonObject user) throws Refused {
        JsonArray list = params.has("messages") ? params.getAsJsonArray("messages") : new JsonArray();
        if (list.size() == 0) {
            throw new Refused(400, "No messages to collect");
        }
        for (JsonElement message : list) {
            if (!message.getAsJsonObject().has("msgId")) {
                throw new Refused(400, "A message without an id cannot be collected");
            }
        }
        return new JsonObject();
    }

    /** action "add" pins msgId (up to MAX_PINS a group); "del" unpins msgId or each of msgIds. */
    private JsonElement setPin(JsonObject params, JsonObject user) throws Refused {
        String groupId = text(params, "groupId");
        member(groupId, user);
        JsonArray pinned = pins.computeIfAbsent(groupId, k -> new JsonArray());
        List<String> ids = new ArrayList<>();
        if (params.has("msgIds")) {
            for (JsonElement id : params.getAsJsonArray("msgIds")) {
                ids.add(id.getAsString());
            }
        } else {
            ids.add(text(params, "msgId"));
        }
        if ("add".equals(text(params, "action"))) {
            JsonObject message = message(groupId, ids.get(0));
            if (message == null) {
                throw new Refused(ERROR_NOT_FOUND, "No such message");
            }
            if (pinIndex(pinned, ids.get(0)) < 0) {
                if (pinned.size() >= MAX_PINS) {
                    throw new Refused(ERROR_PIN_OVER_COUNT, null);
                }
                JsonObject pin = message.deepCopy();
                JsonObject info = new JsonObject();
                info.addProperty("msgId", ids.get(0));
                info.add("personId", user.get("userId"));
                info.addProperty("time", System.currentTimeMillis());
                pin.add("msgPinInfo", info);
                pinned.add(pin);
            }
        } else {
            for (String id : ids) {
                int at = pinIndex(pinned, id);
                if (at >= 0) {
                    pinned.remove(at);
                }
            }
        }
        return JsonNull.INSTANCE;
    }

    /** One page (from 1) of a group's pinned messages, newest pin first. */
    private JsonElement pinList(JsonObject params, JsonObject user) throws Refused {
        String groupId = text(params, "groupId");
        member(groupId, user);
        List<JsonElement> newestFirst = new ArrayList<>();
        for (JsonElement pin : pins.computeIfAbsent(groupId, k -> new JsonArray())) {
            newestFirst.add(0, pin);
        }
        JsonArray page = new JsonArray();
        boolean more = page(newestFirst, number(params, "page"), number(params, "count"), page);
        JsonObject result = new JsonObject();
        result.add("list", page);
        result.addProperty("more", more);
        return result;
    }

    /** One page (from 1) of a group's messages whose text holds word; with tag "pin", pinned ones only. */
    private JsonElement searchInGroup(JsonObject params, JsonObject user) throws Refused {
        String groupId = text(params, "groupId");
        member(groupId, user);
        String word = text(params, "word");
        boolean pinnedOnly = params.has("tags") && params.getAsJsonArray("tags").contains(new JsonPrimitive("pin"));
        JsonArray from = (pinnedOnly ? pins : messages).computeIfAbsent(groupId, k -> new JsonArray());
        List<JsonElement> hits = new ArrayList<>();
        for (JsonElement message : from) {
            String content = message.getAsJsonObject().get("content").getAsString();
            if (word != null && content.toLowerCase(Locale.ROOT).contains(word.toLowerCase(Locale.ROOT))) {
                JsonObject hit = new JsonObject();
                hit.add("message", message);
                hits.add(hit);
            }
        }
        return hasMorePage(hits, params);
    }

    /**
     * The messages an app sent (paramJson names its appId) to the user's groups, filtered by the
     * paramJson type (when given) and keyword, one page of links {appId, title, webpageUrl}.
     */
    private JsonElement appMessages(JsonObject params, JsonObject user) {
        String type = text(params, "type");
        String word = text(params, "keyword");
        // Asked for a group of the user ("appId" is then the group id, as the group's app-message
        // screen asks): its apps' messages, "type" an app id, "keyword" the last message shown.
        boolean inGroup = isGroupOf(text(params, "appId"), user);
        String typeKey = inGroup ? "appId" : "type";
        boolean afterCursor = inGroup && word != null && !word.isEmpty();
        List<JsonElement> hits = new ArrayList<>();
        for (JsonObject param : appMessageParams(text(params, "appId"), user)) {
            JsonObject message = param.getAsJsonObject("message");
            String content = message.get("content").getAsString();
            if (afterCursor) {
                afterCursor = !word.equals(message.get("msgId").getAsString());
                continue;
            }
            if ((type == null || type.isEmpty() || type.equals(text(param, typeKey)))
                    && (inGroup || word == null || content.toLowerCase(Locale.ROOT).contains(word.toLowerCase(Locale.ROOT)))) {
                JsonObject link = new JsonObject();
                link.add("appId", param.get("appId"));
                link.addProperty("title", content);
                link.add("webpageUrl", param.get("webpageUrl"));
                link.add("msgId", message.get("msgId"));
                hits.add(link);
            }
        }
        return hasMorePage(hits, params);
    }

    private boolean isGroupOf(String groupId, JsonObject user) {
        JsonObject group = groupId == null ? null : groups.get(groupId);
        return group != null && group.getAsJsonArray("paticipantIds").contains(user.get("userId"));
    }

    /** The types of the app's messages in the user's groups, each once, as {appid, appName}. */
    private JsonElement appMessageTypes(JsonObject params, JsonObject user) {
        JsonArray types = new JsonArray();
        List<String> seen = new ArrayList<>();
        boolean inGroup = isGroupOf(text(params, "appId"), user);
        for (JsonObject param : appMessageParams(text(params, "appId"), user)) {
            // the apps of a group's messages, or the message types of one app
            String type = text(param, inGroup ? "appId" : "type");
            if (type != null && !seen.contains(type)) {
                seen.add(type);
                JsonObject info = new JsonObject();
                info.addProperty("appid", type);
                info.addProperty("appName", inGroup && param.has("appName") ? text(param, "appName") : type);
                types.add(info);
            }
        }
        return types;
    }

    /**
     * The paramJson of each message appId sent to a group of the user, with the message under
     * "message"; when appId is a group of the user, of every app message of that group.
     */
    private List<JsonObject> appMessageParams(String appId, JsonObject user) {
        List<JsonObject> found = new ArrayList<>();
        boolean inGroup = isGroupOf(appId, user);
        for (Map.Entry<String, JsonArray> entry : messages.entrySet()) {
            JsonObject group = groups.get(entry.getKey());
            if (group == null || !group.getAsJsonArray("paticipantIds").contains(user.get("userId"))
                    || inGroup && !entry.getKey().equals(appId)) {
                continue;
            }
            for (JsonElement element : entry.getValue()) {
                JsonObject message = element.getAsJsonObject();
                if (!message.has("paramJson")) {
                    continue;
                }
                JsonObject param = JsonParser.parseString(message.get("paramJson").getAsString()).getAsJsonObject();
                if (inGroup || appId != null && appId.equals(text(param, "appId"))) {
                    param.add("message", message);
                    found.add(param);
                }
            }
        }
        return found;
    }

    /** A new group of the user (its manager) and userIds, with the name given or the members' names. */
    /** The caller's groups whose names hold criteria, one page (pageIndex from 1, pageRows). */
    private JsonElement searchGroups(JsonObject params, JsonObject user) {
        String criteria = text(params, "criteria");
        JsonArray found = new JsonArray();
        for (JsonObject group : groups.values()) {
            if (group.getAsJsonArray("paticipantIds").contains(user.get("userId"))
                    && group.get("groupName").getAsString().contains(criteria == null ? "" : criteria)) {
                found.add(withStatus(group, user));
            }
        }
        int rows = Math.max(number(params, "pageRows"), 1);
        int from = Math.max(number(params, "pageIndex") - 1, 0) * rows;
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(from + rows, found.size()); i++) {
            page.add(found.get(i));
        }
        JsonObject result = new JsonObject();
        result.add("list", page);
        result.addProperty("hasMore", found.size() > from + rows);
        return result;
    }

    private JsonElement createGroup(JsonObject params, JsonObject user) {
        JsonArray members = new JsonArray();
        members.add(user.get("userId"));
        for (JsonElement id : params.has("userIds") ? params.getAsJsonArray("userIds") : new JsonArray()) {
            if (!members.contains(id)) {
                members.add(id);
            }
        }
        String name = text(params, "groupName");
        if (name == null || name.isEmpty()) {
            StringBuilder names = new StringBuilder();
            for (JsonElement id : members) {
                for (JsonObject u : users.values()) {
                    if (u.get("userId").equals(id)) {
                        names.append(names.length() == 0 ? "" : ", ").append(u.get("name").getAsString());
                    }
                }
            }
            name = names.toString();
        }
        JsonObject group = new JsonObject();
        group.addProperty("groupId", "g-new-" + nextGroupId++);
        group.addProperty("groupName", name);
        group.addProperty("groupType", 2);
        group.addProperty("headerUrl", "");
        group.add("paticipantIds", members);
        JsonArray managers = new JsonArray();
        managers.add(user.get("userId"));
        group.add("managerIds", managers);
        groups.put(group.get("groupId").getAsString(), group);
        return group;
    }

    /**
     * Sets one status value (key "push", "top", "favorite"; 1 on, 0 off) of a group for the user;
     * "top" also puts the group on or off the user's top list. Answers what was stored.
     */
    private JsonElement setGroupStatus(JsonObject params, JsonObject user) throws Refused {
        String groupId = text(params, "groupId");
        String key = text(params, "key");
        member(groupId, user);
        if (key == null || key.isEmpty()) {
            throw new Refused(400, "Key missing");
        }
        groupStatus.computeIfAbsent(userId(user) + "/" + groupId, k -> new JsonObject()).addProperty(key, number(params, "value"));
        if ("top".equals(key)) {
            List<String> top = topGroups.computeIfAbsent(userId(user), k -> new ArrayList<>());
            top.remove(groupId);
            if (number(params, "value") == 1) {
                top.add(groupId);
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("groupId", groupId);
        result.addProperty("key", key);
        result.addProperty("value", number(params, "value"));
        return result;
    }

    /**
     * A copy of group with the user's status bits (Group.status): enabled 1, push 2 (on until set
     * off), top 4, favorite 16.
     */
    private JsonObject withStatus(JsonObject group, JsonObject user) {
        String groupId = group.get("groupId").getAsString();
        JsonObject set = groupStatus.getOrDefault(userId(user) + "/" + groupId, new JsonObject());
        JsonObject copy = group.deepCopy();
        copy.addProperty("status", 1 | (!set.has("push") || set.get("push").getAsInt() == 1 ? 2 : 0)
                | (topGroups.getOrDefault(userId(user), new ArrayList<>()).contains(groupId) ? 4 : 0)
                | (set.has("favorite") && set.get("favorite").getAsInt() == 1 ? 16 : 0));
        return copy;
    }

    /** Sets a group's avatar to an uploaded file, or back to the composed one (empty fileId); answers headerUrl. */
    private JsonElement updateGroupHeader(JsonObject params, JsonObject user) throws Refused {
        String groupId = text(params, "groupId");
        JsonObject group = member(groupId, user);
        String fileId = text(params, "fileId");
        String headerUrl = fileId == null || fileId.isEmpty()
                ? "/xuntong/ecLite/convers/group/avatar?groupId=" + groupId
                : "/xuntong/ecLite/convers/file/download.action?biz=gavatar&fileId=" + fileId;
        group.addProperty("headerUrl", headerUrl);
        JsonObject result = new JsonObject();
        result.addProperty("headerUrl", headerUrl);
        return result;
    }

    /** Puts a group of the user on top (top 1) or takes it off. */
    private JsonElement setTop(JsonObject params, JsonObject user) throws Refused {
        String groupId = text(params, "groupId");
        member(groupId, user);
        List<String> top = topGroups.computeIfAbsent(userId(user), k -> new ArrayList<>());
        top.remove(groupId);
        if (number(params, "top") == 1) {
            top.add(groupId);
        }
        return JsonNull.INSTANCE;
    }

    /** Creates a classify of the user named name (unique among the user's); answers it. */
    private JsonElement addClassify(JsonObject params, JsonObject user) throws Refused {
        String name = text(params, "name");
        JsonArray list = classifies.computeIfAbsent(userId(user), k -> new JsonArray());
        if (name == null || name.isEmpty()) {
            throw new Refused(400, "Name missing");
        }
        for (JsonElement c : list) {
            if (name.equals(c.getAsJsonObject().get("name").getAsString())) {
                throw new Refused(400, "This name already exists");
            }
        }
        JsonObject classify = new JsonObject();
        classify.addProperty("id", "c-new-" + (list.size() + 1));
        classify.addProperty("name", name);
        classify.addProperty("isCanDelete", true);
        list.add(classify);
        return classify;
    }

    /** Puts a group of the user into one of the user's classifies; answers that classify. */
    private JsonElement setGroupClassify(JsonObject params, JsonObject user) throws Refused {
        String groupId = text(params, "groupId");
        member(groupId, user);
        JsonObject classify = classify(user, text(params, "classifyId"));
        groupClassifies.computeIfAbsent(userId(user), k -> new HashMap<>()).put(groupId, classify.get("id").getAsString());
        return classify;
    }

    /** Takes a group of the user out of its classify; answers the classify it left. */
    private JsonElement delGroupClassify(JsonObject params, JsonObject user) throws Refused {
        String groupId = text(params, "groupId");
        member(groupId, user);
        groupClassifies.computeIfAbsent(userId(user), k -> new HashMap<>()).remove(groupId);
        return classify(user, text(params, "classifyId"));
    }

    private JsonObject classify(JsonObject user, String classifyId) throws Refused {
        for (JsonElement c : classifies.computeIfAbsent(userId(user), k -> new JsonArray())) {
            if (c.getAsJsonObject().get("id").getAsString().equals(classifyId)) {
                return c.getAsJsonObject();
            }
        }
        throw new Refused(ERROR_NOT_FOUND, "No such classify");
    }

    /**
     * The group's join link for its QR code; a type (0: valid 7 days, 1: permanent) sets the
     * validity, and each change makes a new link.
     */
    private JsonElement groupQrCode(JsonObject params, JsonObject user) throws Refused {
        JsonObject group = member(text(params, "groupId"), user);
        String type = text(params, "type");
        if (type != null || !group.has("qrToken")) {
            group.addProperty("qrValidType", type == null ? 0 : Integer.parseInt(type));
            group.addProperty("qrToken", "qr-" + (++qrTokens));
            group.addProperty("qrTime", System.currentTimeMillis());
        }
        int validType = group.get("qrValidType").getAsInt();
        JsonObject result = new JsonObject();
        result.addProperty("url", getBaseUrl() + "/qr/joinGroup?token=" + group.get("qrToken").getAsString());
        result.addProperty("validType", validType);
        result.addProperty("validText", validType == 1 ? "Valid permanently" : "Valid for 7 days");
        result.add("groupName", group.get("groupName"));
        result.add("photoUrl", group.get("headerUrl"));
        return result;
    }

    /** Sends a short link (/s/code) on to its url; 404 for a code never handed out. */
    private void shortLink(HttpExchange exchange) throws IOException {
        for (Map.Entry<String, String> link : shortLinks.entrySet()) {
            if (exchange.getRequestURI().getPath().equals("/s/" + link.getValue())) {
                exchange.getResponseHeaders().set("Location", link.getKey());
                exchange.sendResponseHeaders(302, -1);
                exchange.close();
                return;
            }
        }
        exchange.sendResponseHeaders(404, -1);
        exchange.close();
    }

    /**
     * The HTML of this server's page at url: a group's join page for its QR link (while the link
     * is the group's current one, and within 7 days unless permanent), also reached through a
     * short link; null for any other url.
     */
    private String ownPage(String url) {
        for (Map.Entry<String, String> link : shortLinks.entrySet()) {
            if (url.equals(getBaseUrl() + "/s/" + link.getValue()) && !link.getKey().equals(url)) {
                return ownPage(link.getKey());
            }
        }
        for (JsonObject group : groups.values()) {
            if (group.has("qrToken") && url.equals(getBaseUrl() + "/qr/joinGroup?token=" + group.get("qrToken").getAsString())
                    && (group.get("qrValidType").getAsInt() == 1
                    || System.currentTimeMillis() - group.get("qrTime").getAsLong() < 7L * 24 * 3600 * 1000)) {
                return html("Join " + group.get("groupName").getAsString(), group.getAsJsonArray("paticipantIds").size() + " members");
            }
        }
        return null;
    }

    /** Sets the user's nickname in a group (empty removes it); groupInfo shows it under nickNames. */
    private JsonElement updateNickName(JsonObject params, JsonObject user) throws Refused {
        JsonObject group = member(text(params, "groupId"), user);
        if (!group.has("nickNames")) {
            group.add("nickNames", new JsonObject());
        }
        String nickName = text(params, "nickName");
        if (nickName == null || nickName.isEmpty()) {
            group.getAsJsonObject("nickNames").remove(userId(user));
        } else {
            group.getAsJsonObject("nickNames").addProperty(userId(user), nickName);
        }
        return JsonNull.INSTANCE;
    }

    /**
     * Renames a group of the user (groupName, not blank); when its param says onlyManagerCanEdit,
     * only a manager may. groupInfo and the group searches show the new name.
     */
    private JsonElement renameGroup(JsonObject params, JsonObject user) throws Refused {
        JsonObject group = member(text(params, "groupId"), user);
        String name = text(params, "groupName");
        if (name == null || name.trim().isEmpty()) {
            throw new Refused(400, "The group name is empty");
        }
        if (group.has("param") && group.getAsJsonObject("param").has("onlyManagerCanEdit")
                && group.getAsJsonObject("param").get("onlyManagerCanEdit").getAsBoolean()
                && !group.getAsJsonArray("managerIds").contains(user.get("userId"))) {
            throw new Refused(403, "Only a manager may rename this group");
        }
        group.addProperty("groupName", name);
        return group;
    }

    /** Folds (value 1) or unfolds (2) a group of the user in the user's list; kept with its status values. */
    private JsonElement customFold(JsonObject params, JsonObject user) throws Refused {
        String groupId = text(params, "groupId");
        member(groupId, user);
        if (number(params, "value") != 1 && number(params, "value") != 2) {
            throw new Refused(400, "value is 1 (fold) or 2 (unfold)");
        }
        groupStatus.computeIfAbsent(userId(user) + "/" + groupId, k -> new JsonObject()).addProperty("fold", number(params, "value"));
        return JsonNull.INSTANCE;
    }

    /** Stores a message of the user in a group; answers its group, id and send time. */
    private JsonElement send(JsonObject params, JsonObject user) throws Refused {
        String groupId = text(params, "groupId");
        member(groupId, user);
        JsonObject message = new JsonObject();
        String msgId = text(params, "msgId");
        message.addProperty("msgId", msgId == null || msgId.isEmpty() ? "m-new-" + nextMsgId++ : msgId);
        message.addProperty("groupId", groupId);
        message.add("fromUserId", user.get("userId"));
        // to the millisecond, and after the message before it, so the chat's order is the send order
        lastSendTime = Math.max(System.currentTimeMillis(), lastSendTime + 1);
        message.addProperty("sendTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ROOT)
                .format(new Date(lastSendTime)));
        message.addProperty("msgType", params.has("msgType") ? number(params, "msgType") : 2);
        message.addProperty("content", text(params, "content") == null ? "" : text(params, "content"));
        // the app's SendMessageRequest posts it as "param"
        String param = params.has("paramJson") ? text(params, "paramJson") : text(params, "param");
        if (param != null) {
            message.addProperty("paramJson", param);
        }
        messages.computeIfAbsent(groupId, k -> new JsonArray()).add(message);
        im.messageSent(groups.get(groupId), message, lastSendTime);
        JsonObject result = new JsonObject();
        result.addProperty("groupId", groupId);
        result.add("msgId", message.get("msgId"));
        result.add("sendTime", message.get("sendTime"));
        return result;
    }

    /**
     * Stores a message with its file (fileName, Base64 "file"), which the download path then
     * serves; the param gains the file's fileId, name and size. Answers as send.
     */
    private JsonElement sendFile(JsonObject params, JsonObject user) throws Refused {
        member(text(params, "groupId"), user);
        byte[] bytes;
        try {
            bytes = Base64.getDecoder().decode(String.valueOf(text(params, "file")));
        } catch (IllegalArgumentException e) {
            throw new Refused(400, "No file");
        }
        String fileId = "f-up-" + nextFileId++;
        uploadedBytes.put(fileId, bytes);
        String given = text(params, "param");
        JsonObject param = given != null && given.startsWith("{") ? JsonParser.parseString(given).getAsJsonObject() : new JsonObject();
        param.addProperty("fileId", fileId);
        param.addProperty("name", text(params, "fileName"));
        param.addProperty("size", bytes.length);
        params.addProperty("paramJson", param.toString());
        return send(params, user);
    }

    /**
     * One page of the messages of a group of the user (groupId) or of a public account
     * (publicId), oldest first, each as the user sees it (direction 1 for the user's own, the
     * sender's nickname): "count" of them (20 when none is asked) in direction "type" from msgId:
     * "old" those before it, "new" those after it (the newest without msgId), "newest" the
     * newest, "middle" those around it. "more": older ones are left for "old", newer ones for
     * "new" and "middle", and for "newest" messages between msgId and the page.
     */
    private JsonElement msgList(JsonObject params, JsonObject user) throws Refused {
        String chatId = params.has("publicId") ? text(params, "publicId") : text(params, "groupId");
        if (!params.has("publicId")) {
            member(chatId, user);
        }
        JsonArray all = messages.computeIfAbsent(chatId, k -> new JsonArray());
        String msgId = text(params, "msgId");
        JsonObject anchor = msgId == null || msgId.isEmpty() ? null : message(chatId, msgId);
        if (anchor == null && msgId != null && !msgId.isEmpty()) {
            throw new Refused(ERROR_NOT_FOUND, "No such message");
        }
        int at = anchor == null ? all.size() : indexOf(all, anchor);
        int count = number(params, "count") > 0 ? number(params, "count") : 20;
        String type = String.valueOf(text(params, "type"));
        int from;
        int to;
        boolean more;
        if ("old".equals(type)) {
            to = at;
            from = Math.max(0, to - count);
            more = from > 0;
        } else if ("new".equals(type) && anchor != null) {
            from = at + 1;
            to = Math.min(all.size(), from + count);
            more = to < all.size();
        } else if ("new".equals(type) || "newest".equals(type)) {
            to = all.size();
            from = Math.max(0, to - count);
            more = "newest".equals(type) && from > (anchor == null ? 0 : at + 1);
        } else if ("middle".equals(type) && anchor != null) {
            from = Math.max(0, at - count / 2);
            to = Math.min(all.size(), from + count);
            more = to < all.size();
        } else {
            throw new Refused(400, "Unknown page type " + type);
        }
        JsonArray list = new JsonArray();
        for (int i = from; i < to; i++) {
            JsonObject message = all.get(i).getAsJsonObject().deepCopy();
            JsonObject sender = person(message.get("fromUserId").getAsString());
            message.addProperty("direction", message.get("fromUserId").equals(user.get("userId")) ? 1 : 0);
            message.addProperty("nickname", sender == null ? "" : sender.get("name").getAsString());
            list.add(message);
        }
        if (to == all.size() && to > 0) {
            readUpTo.put(userId(user) + "/" + chatId, all.get(to - 1).getAsJsonObject().get("msgId").getAsString());
        }
        JsonObject page = new JsonObject();
        page.add("list", list);
        page.addProperty("more", more);
        return page;
    }

    /** Whether the public account has messages of others after the last one msgList handed the user. */
    private JsonElement hasUnread(JsonObject params, JsonObject user) {
        String publicId = text(params, "publicId");
        JsonArray all = messages.getOrDefault(publicId, new JsonArray());
        JsonObject read = message(publicId, readUpTo.get(userId(user) + "/" + publicId));
        for (int i = read == null ? 0 : indexOf(all, read) + 1; i < all.size(); i++) {
            if (!all.get(i).getAsJsonObject().get("fromUserId").equals(user.get("userId"))) {
                return new JsonPrimitive(true);
            }
        }
        return new JsonPrimitive(false);
    }

    /** The message msgId of a group of the user; refused when there is none. */
    private JsonObject groupMessage(JsonObject params, JsonObject user) throws Refused {
        member(text(params, "groupId"), user);
        JsonObject message = message(text(params, "groupId"), text(params, "msgId"));
        if (message == null) {
            throw new Refused(ERROR_NOT_FOUND, "No such message");
        }
        return message;
    }

    /** Sets the change dataKey of message to data, now; queryMsgChgDetails hands it on. */
    private static void change(JsonObject message, String dataKey, JsonElement data) {
        if (!message.has("chg")) {
            message.add("chg", new JsonObject());
        }
        message.getAsJsonObject("chg").add(dataKey, data);
        message.addProperty("chgTime", System.currentTimeMillis());
    }

    /** Its sender changes a message's text to "cont" (and its marked passages to paramDesc). */
    private JsonElement editMessage(JsonObject params, JsonObject user) throws Refused {
        JsonObject message = groupMessage(params, user);
        if (!message.get("fromUserId").equals(user.get("userId"))) {
            throw new Refused(403, "Only the sender may edit a message");
        }
        message.addProperty("content", String.valueOf(text(params, "cont")));
        JsonObject edit = new JsonObject();
        edit.add("cont", message.get("content"));
        if (params.has("paramDesc")) {
            edit.addProperty("msgParamDesc", params.get("paramDesc").toString());
        }
        change(message, "msgEdit", edit);
        return JsonNull.INSTANCE;
    }

    /** Adds ("add") or takes back ("del") the user's quick expression expr on a message. */
    private JsonElement setQuickExpr(JsonObject params, JsonObject user) throws Refused {
        JsonObject message = groupMessage(params, user);
        String expr = text(params, "expr");
        if (expr == null || expr.isEmpty()) {
            throw new Refused(400, "No expression");
        }
        JsonObject mine = new JsonObject();
        mine.addProperty("expr", expr);
        mine.add("personId", user.get("userId"));
        JsonObject chg = message.has("chg") ? message.getAsJsonObject("chg") : new JsonObject();
        JsonArray exprs = chg.has("quickExpr") ? chg.getAsJsonArray("quickExpr") : new JsonArray();
        exprs.remove(mine);
        if ("add".equals(text(params, "action"))) {
            exprs.add(mine);
        }
        change(message, "quickExpr", exprs);
        return exprs;
    }

    /** Adds the user's entry ("conts") to a solitaire message; answers all entries as lastNData. */
    private JsonElement addSolitaire(JsonObject params, JsonObject user) throws Refused {
        JsonObject message = groupMessage(params, user);
        JsonArray conts = params.has("conts") ? params.getAsJsonArray("conts") : new JsonArray();
        if (conts.size() == 0 || conts.get(0).getAsString().trim().isEmpty()) {
            throw new Refused(1900001, "Write something to add");
        }
        JsonObject chg = message.has("chg") ? message.getAsJsonObject("chg") : new JsonObject();
        JsonArray entries = chg.has("solitaire") ? chg.getAsJsonArray("solitaire") : new JsonArray();
        for (JsonElement cont : conts) {
            JsonObject entry = new JsonObject();
            entry.add("personId", user.get("userId"));
            entry.add("cont", cont);
            entries.add(entry);
        }
        change(message, "solitaire", entries);
        JsonObject result = new JsonObject();
        result.add("lastNData", entries);
        return result;
    }

    /**
     * The messages of a group of the user changed after startTime, each with all its changes
     * ({dataKey, data}), and msgChgUpdateTime, the time of the latest change (startTime when none).
     */
    private JsonElement msgChanges(JsonObject params, JsonObject user) throws Refused {
        member(text(params, "groupId"), user);
        long since = params.has("startTime") ? params.get("startTime").getAsLong() : 0;
        long latest = since;
        JsonObject changed = new JsonObject();
        for (JsonElement element : messages.computeIfAbsent(text(params, "groupId"), k -> new JsonArray())) {
            JsonObject message = element.getAsJsonObject();
            if (message.has("chgTime") && message.get("chgTime").getAsLong() > since) {
                latest = Math.max(latest, message.get("chgTime").getAsLong());
                JsonArray list = new JsonArray();
                for (Map.Entry<String, JsonElement> chg : message.getAsJsonObject("chg").entrySet()) {
                    JsonObject value = new JsonObject();
                    value.addProperty("dataKey", chg.getKey());
                    value.add("data", chg.getValue());
                    list.add(value);
                }
                changed.add(message.get("msgId").getAsString(), list);
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("msgChgUpdateTime", latest);
        result.add("msgChgData", changed);
        return result;
    }

    /** Marks a message of a group of the user for later (once); answers the mark. */
    private JsonElement addMark(JsonObject params, JsonObject user) throws Refused {
        JsonObject message = groupMessage(params, user);
        JsonArray own = marks.computeIfAbsent(userId(user), k -> new JsonArray());
        for (JsonElement mark : own) {
            if (mark.getAsJsonObject().get("msgId").equals(message.get("msgId"))) {
                throw new Refused(400, "The message is marked already");
            }
        }
        JsonObject mark = new JsonObject();
        mark.addProperty("id", "mk-" + nextMarkId++);
        mark.add("groupId", message.get("groupId"));
        mark.add("msgId", message.get("msgId"));
        mark.addProperty("remind", params.has("remind") && params.get("remind").getAsBoolean());
        own.add(mark);
        return mark;
    }

    /** Deletes the user's mark "id". */
    private JsonElement deleteMark(JsonObject params, JsonObject user) throws Refused {
        JsonArray own = marks.computeIfAbsent(userId(user), k -> new JsonArray());
        for (JsonElement mark : own) {
            if (mark.getAsJsonObject().get("id").getAsString().equals(text(params, "id"))) {
                own.remove(mark);
                return JsonNull.INSTANCE;
            }
        }
        throw new Refused(ERROR_NOT_FOUND, "No such mark");
    }

    /** Puts a message of a group of the user into the user's work plan (once); answers the plan item. */
    private JsonElement toSchedule(JsonObject params, JsonObject user) throws Refused {
        JsonObject message = groupMessage(params, user);
        JsonArray own = schedules.computeIfAbsent(userId(user), k -> new JsonArray());
        for (JsonElement item : own) {
            if (item.getAsJsonObject().get("msgId").equals(message.get("msgId"))) {
                throw new Refused(400, "The message is in your work plan already");
            }
        }
        JsonObject item = new JsonObject();
        item.add("msgId", message.get("msgId"));
        item.add("title", message.get("content"));
        own.add(item);
        return item;
    }

    /**
     * The message msgId of a group of the user, with its content. A receiver gets it once (noted
     * in "readBy"); asked again it is refused as destroyed. Its sender may fetch it any time.
     */
    private JsonElement tracelessContent(JsonObject params, JsonObject user) throws Refused {
        String groupId = text(params, "groupId");
        member(groupId, user);
        JsonObject message = message(groupId, text(params, "msgId"));
        if (message == null) {
            throw new Refused(ERROR_NOT_FOUND, "No such message");
        }
        if (!message.get("fromUserId").equals(user.get("userId"))) {
            if (!message.has("readBy")) {
                message.add("readBy", new JsonArray());
            }
            if (message.getAsJsonArray("readBy").contains(user.get("userId"))) {
                throw new Refused(400, "The message has been destroyed");
            }
            message.getAsJsonArray("readBy").add(user.get("userId"));
        }
        return message;
    }

    /** Copies the given messages of a group the user is in into a new chat record; answers its mergeId. */
    private JsonElement mergeMessages(JsonObject params, JsonObject user) throws Refused {
        String groupId = text(params, "groupId");
        member(groupId, user);
        JsonArray records = new JsonArray();
        for (JsonElement msgId : JsonParser.parseString(text(params, "msgIds")).getAsJsonArray()) {
            JsonObject message = message(groupId, msgId.getAsString());
            if (message == null) {
                throw new Refused(ERROR_NOT_FOUND, "No such message");
            }
            JsonObject record = message.deepCopy();
            JsonObject sender = person(message.get("fromUserId").getAsString());
            record.addProperty("nickname", sender == null ? "" : sender.get("name").getAsString());
            records.add(record);
        }
        String mergeId = "merge-" + (merges.size() + 1);
        merges.put(mergeId, records);
        JsonObject result = new JsonObject();
        result.addProperty("mergeId", mergeId);
        return result;
    }

    /** The messages of chat record mergeId. */
    private JsonElement mergedMessages(JsonObject params, JsonObject user) throws Refused {
        JsonArray records = merges.get(text(params, "mergeId"));
        if (records == null) {
            throw new Refused(ERROR_NOT_FOUND, "No such chat record");
        }
        JsonObject result = new JsonObject();
        result.add("records", records);
        return result;
    }

    /** The user listened to voice message msgId (of any group): it lists the user under voiceReadIds. */
    private JsonElement markVoiceRead(JsonObject params, JsonObject user) throws Refused {
        String msgId = text(params, "msgId");
        for (String groupId : new ArrayList<>(messages.keySet())) {
            JsonObject message = message(groupId, msgId);
            if (message != null) {
                if (!message.has("voiceReadIds")) {
                    message.add("voiceReadIds", new JsonArray());
                }
                JsonPrimitive userId = new JsonPrimitive(userId(user));
                if (!message.getAsJsonArray("voiceReadIds").contains(userId)) {
                    message.getAsJsonArray("voiceReadIds").add(userId);
                }
                return JsonNull.INSTANCE;
            }
        }
        throw new Refused(ERROR_NOT_FOUND, "No such message");
    }

    /** Deletes or recalls a message (and its pin); only its sender or a group manager may. */
    private JsonElement deleteMessage(JsonObject params, JsonObject user) throws Refused {
        String groupId = text(params, "groupId");
        JsonObject group = member(groupId, user);
        String msgId = text(params, "msgId");
        JsonObject message = message(groupId, msgId);
        if (message == null) {
            throw new Refused(ERROR_NOT_FOUND, "No such message");
        }
        if (!message.get("fromUserId").equals(user.get("userId"))
                && !group.getAsJsonArray("managerIds").contains(user.get("userId"))) {
            throw new Refused(403, "Only the sender or a group manager may do this");
        }
        messages.get(groupId).remove(message);
        JsonArray pinned = pins.computeIfAbsent(groupId, k -> new JsonArray());
        int at = pinIndex(pinned, msgId);
        if (at >= 0) {
            pinned.remove(at);
        }
        return JsonNull.INSTANCE;
    }

    /** Keeps the signed-in user's remark on person userId, trimmed (an empty remark clears it). */
    private JsonElement setRemark(JsonObject params, JsonObject user) throws Refused {
        if (extPerson(text(params, "userId")) == null) {
            throw new Refused(ERROR_NOT_FOUND, "No such person");
        }
        Map<String, String> own = remarks.computeIfAbsent(userId(user), k -> new HashMap<>());
        String remark = text(params, "remark") == null ? null : text(params, "remark").trim();
        if (remark == null || remark.isEmpty()) {
            own.remove(text(params, "userId"));
        } else {
            own.put(text(params, "userId"), remark);
        }
        return JsonNull.INSTANCE;
    }

    /**
     * The access url of light app appid for the user, with the app's ticket as its "ticket"
     * query; the same user and app get the same ticket again.
     */
    /** The public accounts each user subscribes to, and those whose pushes each user turned off. */
    final Map<String, Set<String>> subscriptions = new HashMap<>();
    private final Map<String, Set<String>> rejectedPushes = new HashMap<>();

    /**
     * Public account id as the user sees it (PersonDetail fields): a home app's customer-service
     * account (csPubId, named after the app) or one the user subscribes to; subscribe 0 while
     * subscribed, reject while its pushes are off. Null for an id neither names.
     */
    private JsonObject publicAccount(String id, JsonObject user) {
        Set<String> own = subscriptions.getOrDefault(userId(user), Collections.emptySet());
        JsonObject account = new JsonObject();
        for (JsonElement app : homeApps.getAsJsonArray("apps")) {
            if (id.equals(text(app.getAsJsonObject(), "csPubId"))) {
                account.addProperty("name", text(app.getAsJsonObject(), "appName") + " Service");
            }
        }
        if (!account.has("name") && !own.contains(id)) {
            return null;
        }
        account.addProperty("id", id);
        account.addProperty("subscribe", own.contains(id) ? 0 : 1);
        account.addProperty("canUnsubscribe", 1);
        account.addProperty("canRejectMsg", true);
        account.addProperty("reject", rejectedPushes.getOrDefault(userId(user), Collections.emptySet()).contains(id));
        return account;
    }

    /** Screenshots of light app pages each user reported. */
    final Map<String, JsonArray> screenshotRecords = new HashMap<>();

    /** The app's customer-service public account: fConfig false when the app names none. */
    private JsonElement csPubAppInfo(JsonObject params, JsonObject user) throws Refused {
        String appId = text(params, "appId");
        JsonObject info = new JsonObject();
        info.addProperty("fConfig", false);
        for (JsonElement app : homeApps.getAsJsonArray("apps")) {
            JsonObject entry = app.getAsJsonObject();
            if (entry.get("appId").getAsString().equals(appId) && entry.has("csPubId")) {
                info.addProperty("fConfig", true);
                info.addProperty("pubId", entry.get("csPubId").getAsString());
                info.addProperty("pubName", entry.get("appName").getAsString() + " Service");
            }
        }
        return info;
    }

    private JsonElement lightAppAccess(JsonObject params, JsonObject user) throws Refused {
        String appId = text(params, "appid");
        if (appId == null || appId.isEmpty()) {
            throw new Refused(400, "No light app named");
        }
        String ticket = tickets.computeIfAbsent(userId(user) + "/" + appId, k -> newSecret());
        JsonObject access = new JsonObject();
        String urlParam = text(params, "urlParam");
        access.addProperty("url", getBaseUrl() + "/lightapp/" + appId + "?ticket=" + ticket
                + (urlParam == null || urlParam.isEmpty() ? "" : "&" + urlParam.replaceFirst("^\\?", "")));
        return access;
    }

    /** The start page of light app appId of the data (/lightapp/<appId>): a plain page with its name; 404 for another. */
    private void lightAppPage(HttpExchange exchange) throws IOException {
        read(exchange.getRequestBody());
        String[] path = exchange.getRequestURI().getPath().split("/");
        byte[] page = null;
        for (JsonElement app : homeApps.getAsJsonArray("apps")) {
            JsonObject entry = app.getAsJsonObject();
            if (path.length > 2 && entry.get("appId").getAsString().equals(path[2])) {
                page = appPage(entry.get("appName").getAsString()).getBytes(StandardCharsets.UTF_8);
            }
        }
        sendBytes(exchange, "text/html; charset=utf-8", page);
    }

    /** A page of this server: title, and body as the HTML inside body. */
    private static String html(String title, String body) {
        return "<html><head><title>" + title + "</title></head><body>" + body + "</body></html>";
    }

    /** The start page of an app named name: its name as title and heading. */
    private static String appPage(String name) {
        return html(name, "<h1>" + name + "</h1>");
    }

    /**
     * The text of the QR code in the photo "image" (base64 of a PNG or JPEG); refused when the
     * photo holds none. The recognized texts are kept per user.
     */
    private JsonElement recognizeQrCode(JsonObject params, JsonObject user) throws Refused {
        String image = text(params, "image");
        if (image == null || image.isEmpty()) {
            throw new Refused(400, "No photo");
        }
        try {
            java.awt.image.BufferedImage photo = javax.imageio.ImageIO.read(
                    new java.io.ByteArrayInputStream(java.util.Base64.getDecoder().decode(image)));
            if (photo == null) {
                throw new Refused(400, "Not an image");
            }
            int[] pixels = photo.getRGB(0, 0, photo.getWidth(), photo.getHeight(), null, 0, photo.getWidth());
            com.google.zxing.BinaryBitmap bitmap = new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(
                    new com.google.zxing.RGBLuminanceSource(photo.getWidth(), photo.getHeight(), pixels)));
            String found = new com.google.zxing.qrcode.QRCodeReader().decode(bitmap).getText();
            recognized.computeIfAbsent(userId(user), k -> new ArrayList<>()).add(found);
            JsonObject answer = new JsonObject();
            answer.addProperty("text", found);
            return answer;
        } catch (IOException | IllegalArgumentException | com.google.zxing.ReaderException e) {
            throw new Refused(400, "No QR code in the photo");
        }
    }

    /** The home apps whose "actions" hold action, as {undertakers: [{appId, name, extras}]}. */
    private JsonElement undertakers(JsonObject params, JsonObject user) {
        String action = text(params, "action");
        JsonArray found = new JsonArray();
        for (JsonElement app : homeApps.getAsJsonArray("apps")) {
            JsonObject a = app.getAsJsonObject();
            if (action != null && a.has("actions") && a.getAsJsonArray("actions").contains(new JsonPrimitive(action))) {
                JsonObject undertaker = new JsonObject();
                undertaker.addProperty("appId", a.get("appId").getAsString());
                undertaker.addProperty("name", a.get("appName").getAsString());
                undertaker.addProperty("extras", "");
                found.add(undertaker);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("undertakers", found);
        return answer;
    }

    /** Starts app appId on action sn: answers the address it opens with; the undertakings are kept. */
    private JsonElement undertake(JsonObject params, JsonObject user) throws Refused {
        String appId = text(params, "appId");
        if (appId == null || appId.isEmpty()) {
            throw new Refused(400, "No app named");
        }
        String sn = text(params, "sn");
        undertaken.computeIfAbsent(userId(user), k -> new ArrayList<>()).add(appId + "/" + sn);
        JsonObject address = new JsonObject();
        address.addProperty("url", "lightapp://" + appId + "?sn=" + (sn == null ? "" : sn));
        address.addProperty("extra", text(params, "extras"));
        return address;
    }

    /**
     * The hybrid package enabled for light app appId: {appIndex, ver, channel, fileUrl, size, md5,
     * titlePbColor, titleBgColor}; the package (a zip with index.html) is made once per app and kept.
     */
    private JsonElement enableHybridApp(JsonObject params, JsonObject user) throws Refused {
        String appId = text(params, "appId");
        if (appId == null || appId.isEmpty()) {
            throw new Refused(400, "No app named");
        }
        byte[] zip = hybridPackages.computeIfAbsent(appId, StandInServer::hybridZip);
        JsonObject answer = new JsonObject();
        answer.addProperty("appIndex", "index.html");
        answer.addProperty("ver", 1);
        answer.addProperty("channel", 1);
        answer.addProperty("fileUrl", getBaseUrl() + "/openaccess/hybrid/package?appId=" + appId);
        answer.addProperty("size", zip.length);
        try {
            answer.addProperty("md5", String.format("%032x", new java.math.BigInteger(1,
                    MessageDigest.getInstance("MD5").digest(zip))));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        answer.addProperty("titlePbColor", "#3cbaff");
        answer.addProperty("titleBgColor", "#ffffff");
        return answer;
    }

    private static byte[] hybridZip(String appId) {
        return zip("index.html", "<html><body>" + appId + "</body></html>");
    }

    /** A zip of the files named in entries (name, then its text, for each). */
    private static byte[] zip(String... entries) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(out)) {
            for (int i = 0; i < entries.length; i += 2) {
                zip.putNextEntry(new java.util.zip.ZipEntry(entries[i]));
                zip.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** The package zip enableHybridApp described for ?appId=; 404 for an app it never described. */
    private void hybridPackage(HttpExchange exchange) throws IOException {
        read(exchange.getRequestBody());
        String query = exchange.getRequestURI().getQuery();
        sendBytes(exchange, "application/zip", query == null ? null : hybridPackages.get(query.replaceFirst("^appId=", "")));
    }

    /** The published package of mini app appId: {pid, auth}; pid "2" (the second release), auth its ticket. */
    private JsonElement miniAppCheck(JsonObject params, JsonObject user) throws Refused {
        String appId = text(params, "appId");
        if (appId == null || appId.isEmpty()) {
            throw new Refused(400, "No app named");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("pid", "2");
        answer.addProperty("auth", tickets.computeIfAbsent(userId(user) + "/" + appId, k -> newSecret()));
        return answer;
    }


    /**
     * The package miniAppCheck names (?appId=&pid=): a zip with app.json ({appId, appName}) and the
     * start page index.html; 404 without an app id.
     */
    private void miniAppPackage(HttpExchange exchange) throws IOException {
        String appId = text(params(exchange), "appId");
        byte[] zip = null;
        if (appId != null && !appId.isEmpty()) {
            String name = appId;
            for (JsonElement app : appsNamed(null)) {
                if (app.getAsJsonObject().get("appId").getAsString().equals(appId)) {
                    name = app.getAsJsonObject().get("appName").getAsString();
                }
            }
            JsonObject config = new JsonObject();
            config.addProperty("appId", appId);
            config.addProperty("appName", name);
            zip = zip("app.json", config.toString(), "index.html", appPage(name));
        }
        sendBytes(exchange, "application/zip", zip);
    }

    /** The users and public accounts among personIds (a JSON array), as PersonDetail with the user's remark on each; unknown ids are left out. */
    private JsonElement persons(JsonObject params, JsonObject user) {
        JsonArray found = new JsonArray();
        String ids = text(params, "personIds");
        for (JsonElement id : ids == null ? new JsonArray() : JsonParser.parseString(ids).getAsJsonArray()) {
            JsonObject u = person(id.getAsString());
            if (u != null) {
                JsonObject person = new JsonObject();
                person.add("id", u.get("userId"));
                for (String key : new String[]{"name", "photoUrl", "jobTitle", "defaultPhone", "email"}) {
                    person.add(key, u.get(key));
                }
                person.addProperty("status", 1);
                person.addProperty("remark_name", remarks.getOrDefault(userId(user), new HashMap<>()).get(id.getAsString()));
                found.add(person);
            } else if (publicAccount(id.getAsString(), user) != null) {
                found.add(publicAccount(id.getAsString(), user));
            }
        }
        return found;
    }

    /** The user whose openId is openId, as PersonDetail (wbUserId = userId) with the company's eid; null data when none. */
    private JsonElement personByOpenId(JsonObject params, JsonObject user) {
        for (JsonObject u : users.values()) {
            if (u.get("openId").getAsString().equals(text(params, "openId"))) {
                JsonObject byId = new JsonObject();
                byId.addProperty("personIds", "[\"" + u.get("userId").getAsString() + "\"]");
                JsonObject person = persons(byId, user).getAsJsonArray().get(0).getAsJsonObject();
                person.add("eid", company.get("eid"));
                person.add("wbUserId", u.get("userId"));
                person.add("oid", u.get("openId"));
                return person;
            }
        }
        return JsonNull.INSTANCE;
    }

    /** As persons, for the users whose openIds (oids) the comma list "oids" names. */
    private JsonElement personsByOids(JsonObject params, JsonObject user) {
        List<String> oids = Arrays.asList(String.valueOf(text(params, "oids")).split(","));
        JsonArray ids = new JsonArray();
        for (JsonObject u : users.values()) {
            if (oids.contains(u.get("openId").getAsString())) {
                ids.add(u.get("userId"));
            }
        }
        JsonObject byIds = new JsonObject();
        byIds.addProperty("personIds", ids.toString());
        return persons(byIds, user);
    }

    /** The person ids, in company eid (the session's), of the users the JSON array userIds names (unknown ones left out). */
    private JsonElement personIds(JsonObject params, JsonObject user) throws Refused {
        if (!signedInCompany.has("eid") || !signedInCompany.get("eid").getAsString().equals(text(params, "eid"))) {
            throw new Refused(ERROR_NOT_FOUND, "No such company");
        }
        JsonArray found = new JsonArray();
        String ids = text(params, "userIds");
        for (JsonElement id : ids == null ? new JsonArray() : JsonParser.parseString(ids).getAsJsonArray()) {
            if (person(id.getAsString()) != null) {
                found.add(id);
            }
        }
        return found;
    }

    /** As persons, for the ids of the JSON array userIds, in {"persons": [...]}. */
    private JsonElement personsByUserIds(JsonObject params, JsonObject user) {
        JsonObject byIds = new JsonObject();
        byIds.addProperty("personIds", params.has("userIds") ? params.get("userIds").toString() : "[]");
        JsonObject result = new JsonObject();
        result.add("persons", persons(byIds, user));
        return result;
    }

    /** Makes a contact of each {name, mobile} of the JSON array userStr; answers them (id, name, defaultPhone). */
    private JsonElement createContacts(JsonObject params, JsonObject user) {
        JsonElement given = params.get("userStr");
        JsonArray list = given == null ? new JsonArray()
                : given.isJsonArray() ? given.getAsJsonArray() : JsonParser.parseString(given.getAsString()).getAsJsonArray();
        JsonArray created = new JsonArray();
        for (JsonElement item : list) {
            JsonObject contact = new JsonObject();
            contact.addProperty("id", "c-" + (createdContacts.size() + 1));
            contact.add("name", item.getAsJsonObject().get("name"));
            contact.add("defaultPhone", item.getAsJsonObject().get("mobile"));
            createdContacts.put(contact.get("id").getAsString(), contact);
            created.add(contact);
        }
        return created;
    }

    /**
     * The contact extension file: a line per contact made through createBatchContactUser (id, name,
     * defaultPhone), then {"count"} and {"updateTime"}; plain text, not the envelope. Wants a token.
     */
    private void contactExtFile(HttpExchange exchange) throws IOException {
        read(exchange.getRequestBody());
        if (tokenUser(exchange) == null) {
            send(exchange, envelope(false, ERROR_AUTH, "Not signed in", null));
            return;
        }
        StringBuilder body = new StringBuilder();
        for (JsonObject contact : createdContacts.values()) {
            body.append(contact).append('\n');
        }
        body.append("{\"count\":").append(createdContacts.size()).append("}\n");
        body.append("{\"updateTime\":\"")
                .append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date())).append("\"}\n");
        sendBytes(exchange, "text/plain; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The user whose session token the request's Authorization header carries; null for none. */
    private JsonObject tokenUser(HttpExchange exchange) throws IOException {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        Matcher matcher = OAUTH_TOKEN.matcher(authorization == null ? "" : authorization);
        String token = matcher.find() ? URLDecoder.decode(matcher.group(1), "UTF-8") : null;
        return token == null || !sessions.containsKey(token) ? null : users.get(sessions.get(token));
    }

    /**
     * A new avatar (multipart upload, read whole): the user's photoUrl becomes a new path of
     * its own, which the answer carries.
     */
    private void updatePhoto(HttpExchange exchange) throws IOException {
        int size = read(exchange.getRequestBody()).length();
        JsonObject user = tokenUser(exchange);
        if (user == null) {
            send(exchange, envelope(false, ERROR_AUTH, "Not signed in", null));
            return;
        }
        if (size == 0) {
            send(exchange, envelope(false, 400, "No photo", null));
            return;
        }
        String path = "/photos/" + userId(user) + "-" + (nextFileId++) + ".jpg";
        user.addProperty("photoUrl", path);
        send(exchange, envelope(true, 0, null, new JsonPrimitive(path)));
    }

    /** Sets the user's display name. */
    private JsonElement updateName(JsonObject params, JsonObject user) throws Refused {
        String name = text(params, "name");
        if (name == null || name.trim().isEmpty()) {
            throw new Refused(400, "Name missing");
        }
        user.addProperty("name", name.trim());
        return JsonNull.INSTANCE;
    }

    /** The company's departments (those its users are in) under the top level; none below them. */
    private JsonElement orgsByParent(JsonObject params, JsonObject user) {
        String parent = text(params, "orgId");
        return parent == null || parent.isEmpty() ? orgs(null) : new JsonArray();
    }

    /**
     * The members of the role groups roleIds (ids joined by commas), each once: role "role-admin"
     * holds the administrators; other ids hold nobody.
     */
    private JsonElement rolePersons(JsonObject params, JsonObject user) {
        String roleIds = text(params, "roleIds");
        JsonArray list = new JsonArray();
        if (roleIds != null && Arrays.asList(roleIds.split(",")).contains("role-admin")) {
            for (JsonObject u : users.values()) {
                if (u.has("isAdmin") && u.get("isAdmin").getAsBoolean()) {
                    JsonObject person = new JsonObject();
                    person.add("id", u.get("userId"));
                    person.add("oid", u.get("openId"));
                    person.add("eid", company.get("eid"));
                    person.add("name", u.get("name"));
                    person.add("photoUrl", u.get("photoUrl"));
                    list.add(person);
                }
            }
        }
        return list;
    }

    private static String jobId(String jobTitle) {
        return "job-" + jobTitle.toLowerCase(Locale.ROOT).replace(' ', '-');
    }

    /** The job titles of the users (jobId "job-" + lower-case title) whose names hold word, by name. */
    private JsonElement searchJobs(JsonObject params, JsonObject user) {
        String word = text(params, "word");
        List<String> titles = new ArrayList<>();
        for (JsonObject u : users.values()) {
            String title = u.get("jobTitle").getAsString();
            if (!titles.contains(title) && (word == null || title.toLowerCase(Locale.ROOT).contains(word.toLowerCase(Locale.ROOT)))) {
                titles.add(title);
            }
        }
        Collections.sort(titles);
        JsonArray list = new JsonArray();
        for (String title : titles) {
            JsonObject job = new JsonObject();
            job.addProperty("jobId", jobId(title));
            job.addProperty("jobName", title);
            list.add(job);
        }
        return list;
    }

    /**
     * The persons (by name) with job title jobId, in department orgId when given and whose names
     * hold word when given.
     */
    private JsonArray jobPersonCards(JsonObject params, String word) {
        List<JsonObject> members = new ArrayList<>();
        for (JsonObject u : users.values()) {
            String orgId = text(params, "orgId");
            if (jobId(u.get("jobTitle").getAsString()).equals(text(params, "jobId"))
                    && (orgId == null || ("org-" + u.get("department").getAsString().toLowerCase(Locale.ROOT)).equals(orgId))
                    && (word == null || u.get("name").getAsString().toLowerCase(Locale.ROOT).contains(word.toLowerCase(Locale.ROOT)))) {
                members.add(u);
            }
        }
        members.sort((a, b) -> a.get("name").getAsString().compareTo(b.get("name").getAsString()));
        JsonArray list = new JsonArray();
        for (JsonObject u : members) {
            JsonObject person = new JsonObject();
            person.add("id", u.get("userId"));
            for (String key : new String[]{"name", "photoUrl", "jobTitle", "department"}) {
                person.add(key, u.get(key));
            }
            list.add(person);
        }
        return list;
    }

    /**
     * Page page (20 a page) of jobPersonCards in {list, hasMore, searchWord}; the first page of a
     * whole job title also lists its departments (orgs: {orgId, orgName}).
     */
    private JsonElement jobPersons(JsonObject params, JsonObject user) {
        String word = text(params, "word");
        JsonArray all = jobPersonCards(params, word);
        int page = Math.max(1, number(params, "page"));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * 20; i < Math.min(all.size(), page * 20); i++) {
            list.add(all.get(i));
        }
        JsonObject result = new JsonObject();
        result.add("list", list);
        result.addProperty("hasMore", all.size() > page * 20);
        result.addProperty("searchWord", word == null ? "" : word);
        JsonArray orgs = new JsonArray();
        if (page == 1 && text(params, "orgId") == null && word == null) {
            for (JsonElement person : all) {
                String name = person.getAsJsonObject().get("department").getAsString();
                JsonObject org = new JsonObject();
                org.addProperty("orgId", "org-" + name.toLowerCase(Locale.ROOT));
                org.addProperty("orgName", name);
                if (!orgs.contains(org)) {
                    orgs.add(org);
                }
            }
        }
        result.add("orgs", orgs);
        return result;
    }

    /** The persons of department orgId ("org-" + lower-case name), by name. */
    private JsonElement personsByOrg(JsonObject params, JsonObject user) {
        List<JsonObject> members = new ArrayList<>();
        for (JsonObject u : users.values()) {
            if (("org-" + u.get("department").getAsString().toLowerCase(Locale.ROOT)).equals(text(params, "orgId"))) {
                members.add(u);
            }
        }
        members.sort((a, b) -> a.get("name").getAsString().compareTo(b.get("name").getAsString()));
        JsonArray list = new JsonArray();
        for (JsonObject u : members) {
            JsonObject person = new JsonObject();
            person.add("id", u.get("userId"));
            person.add("oid", u.get("openId"));
            for (String key : new String[]{"name", "photoUrl", "jobTitle", "department"}) {
                person.add(key, u.get(key));
            }
            list.add(person);
        }
        return list;
    }

    /**
     * The persons of department orgId ("org-" + lower-case name) as person id to {orgId}; the
     * departments have no sub-departments, so getSubPerson adds nobody.
     */
    private JsonElement personIdsByOrg(JsonObject params, JsonObject user) {
        JsonObject result = new JsonObject();
        for (JsonObject u : users.values()) {
            String orgId = "org-" + u.get("department").getAsString().toLowerCase(Locale.ROOT);
            if (orgId.equals(text(params, "orgId"))) {
                JsonObject org = new JsonObject();
                org.addProperty("orgId", orgId);
                result.add(u.get("userId").getAsString(), org);
            }
        }
        return result;
    }

    private JsonElement orgsByName(JsonObject params, JsonObject user) {
        return orgs(text(params, "orgName"));
    }

    /** The departments whose names hold word (all when null), each {id, name}. */
    private JsonArray orgs(String word) {
        List<String> names = new ArrayList<>();
        for (JsonObject u : users.values()) {
            String name = u.get("department").getAsString();
            if (!names.contains(name) && (word == null || name.toLowerCase(Locale.ROOT).contains(word.toLowerCase(Locale.ROOT)))) {
                names.add(name);
            }
        }
        Collections.sort(names);
        JsonArray list = new JsonArray();
        for (String name : names) {
            JsonObject org = new JsonObject();
            org.addProperty("id", "org-" + name.toLowerCase(Locale.ROOT));
            org.addProperty("name", name);
            list.add(org);
        }
        return list;
    }

    /**
     * The card of user personId (PersonInfo fields): its department and part-time posts as its orgs, its phone and
     * e-mail as login contacts, the company's admins (other than the person) as default leaders.
     */
    private JsonElement personInfo(JsonObject params, JsonObject user) throws Refused {
        JsonObject person = person(text(params, "personId"));
        JsonObject outside = extPerson(text(params, "personId"));
        if (person == null && outside != null && !outside.get("company_name").equals(company.get("name"))) {
            // a person of another company: his card as getExtPersonsByIds gives it
            return outside;
        }
        if (person == null) {
            throw new Refused(ERROR_NOT_FOUND, "No such person");
        }
        JsonObject info = person.deepCopy();
        info.addProperty("id", person.get("userId").getAsString());
        JsonObject org = new JsonObject();
        org.addProperty("orgId", "org-" + person.get("department").getAsString().toLowerCase(Locale.ROOT));
        org.addProperty("orgName", person.get("department").getAsString());
        org.addProperty("jobTitle", person.get("jobTitle").getAsString());
        JsonArray orgs = new JsonArray();
        orgs.add(org);
        // then the person's part-time posts, as the data file gives them
        if (person.has("partJobs")) {
            orgs.addAll(person.getAsJsonArray("partJobs"));
        }
        info.add("orgInfo", orgs);
        JsonArray contacts = new JsonArray();
        for (String[] c : new String[][]{{"P", "Phone", "defaultPhone"}, {"E", "E-mail", "email"}}) {
            JsonObject contact = new JsonObject();
            contact.addProperty("type", c[0]);
            contact.addProperty("name", c[1]);
            contact.add("value", person.get(c[2]));
            contacts.add(contact);
        }
        if (person != user) {
            // the row the card names "Remarks" (a plain row, type ""): the user's remark on the person
            String remark = remarks.getOrDefault(userId(user), new HashMap<>()).get(text(params, "personId"));
            JsonObject row = new JsonObject();
            row.addProperty("type", "");
            row.addProperty("name", "Remarks");
            row.addProperty("value", remark == null ? "Not set" : remark);
            contacts.add(row);
        }
        info.add("loginContacts", contacts);
        JsonArray leaders = new JsonArray();
        for (JsonObject u : users.values()) {
            if (u.get("isAdmin").getAsBoolean() && u != person) {
                JsonObject leader = u.deepCopy();
                leader.add("id", u.get("userId"));
                leaders.add(leader);
            }
        }
        info.add("defaultLeaders", leaders);
        return info;
    }

    /** Follows (create) or unfollows user_id; refused when the user already does or does not follow. */
    private JsonElement follow(JsonObject params, JsonObject user, boolean create) throws Refused {
        Set<String> followed = followings.computeIfAbsent(userId(user), k -> new HashSet<>());
        String wbUserId = text(params, "user_id");
        if (create ? !followed.add(wbUserId) : !followed.remove(wbUserId)) {
            throw new Refused(400, create ? "Already following" : "Not following");
        }
        return JsonNull.INSTANCE;
    }

    /** The phone number of the user viewPersonId. */
    private JsonElement viewPhone(JsonObject params, JsonObject user) throws Refused {
        JsonObject person = person(text(params, "viewPersonId"));
        if (person == null) {
            throw new Refused(ERROR_NOT_FOUND, "No such person");
        }
        return person.get("defaultPhone");
    }

    /**
     * True when the user may see the mobile numbers of all checkedPersonIds (comma-separated): an
     * admin sees everyone's, others their own and those of their department.
     */
    private JsonElement mobileVisible(JsonObject params, JsonObject user) throws Refused {
        for (String id : String.valueOf(text(params, "checkedPersonIds")).split(",")) {
            JsonObject person = person(id);
            if (person == null) {
                throw new Refused(ERROR_NOT_FOUND, "No such person");
            }
            if (!user.get("isAdmin").getAsBoolean() && !person.get("department").equals(user.get("department"))) {
                return new JsonPrimitive(false);
            }
        }
        return new JsonPrimitive(true);
    }

    /** Invites phone to the company: refused for a colleague's number or one invited before. */
    private JsonElement inviteByPhone(JsonObject params, JsonObject user) throws Refused {
        String phone = text(params, "phone");
        for (JsonObject u : users.values()) {
            if (u.get("defaultPhone").getAsString().equals(phone)) {
                throw new Refused(400, "Already a colleague");
            }
        }
        if (!invitedPhones.add(phone)) {
            throw new Refused(400, "Already invited");
        }
        return JsonNull.INSTANCE;
    }

    /** Adds personIds (JSON array) to the user's external friends; answers each with its external id and card. */
    private JsonElement addExtFriends(JsonObject params, JsonObject user) throws Refused {
        JsonArray added = new JsonArray();
        for (JsonElement id : JsonParser.parseString(String.valueOf(text(params, "personIds"))).getAsJsonArray()) {
            JsonObject person = extPerson(id.getAsString());
            if (person == null) {
                throw new Refused(ERROR_NOT_FOUND, "No such person");
            }
            addExtFriend(userId(user), id.getAsString());
            JsonObject contact = new JsonObject();
            contact.addProperty("extId", person.get("wbUserId").getAsString() + "_ext");
            contact.add("personInfo", person);
            added.add(contact);
        }
        return added;
    }

    /** Makes the person id (with or without "_ext") an external friend of userId, once, noting when. */
    private void addExtFriend(String userId, String id) {
        String base = id.replaceFirst("_ext$", "");
        List<String> friends = extFriends.computeIfAbsent(userId, k -> new ArrayList<>());
        if (!friends.contains(base)) {
            friends.add(base);
            extFriendTimes.put(userId + "/" + base, System.currentTimeMillis());
            im.extFriendsChanged(userId, System.currentTimeMillis());
        }
    }

    /**
     * The person id names, with or without "_ext": one made from a business card, a contact made
     * through createBatchContactUser, or a user, as PersonDetail fields (a user keeps the id he is
     * asked by, the others carry "_ext"); null when there is none.
     */
    private JsonObject extPerson(String id) {
        String base = String.valueOf(id).replaceFirst("_ext$", "");
        JsonObject source = cardPersons.containsKey(base + "_ext") ? cardPersons.get(base + "_ext")
                : createdContacts.containsKey(base) ? createdContacts.get(base) : person(base);
        if (source == null) {
            return null;
        }
        boolean colleague = source.has("userId");
        JsonObject person = new JsonObject();
        person.addProperty("id", colleague ? id : base + "_ext");
        person.addProperty("wbUserId", base);
        for (String key : new String[]{"name", "defaultPhone", "photoUrl", "jobTitle"}) {
            person.add(key, source.get(key));
        }
        person.add("company_name", colleague ? company.get("name") : source.get("customerName"));
        person.addProperty("status", 1);
        return person;
    }

    /** The user's external friends in the order added (ids with "_ext", extFriend set), with the user's remarks. */
    private List<JsonObject> extFriendsOf(JsonObject user) {
        List<JsonObject> friends = new ArrayList<>();
        for (String id : extFriends.getOrDefault(userId(user), new ArrayList<>())) {
            JsonObject friend = extPerson(id + "_ext");
            if (friend != null) {
                friend.addProperty("id", id + "_ext");
                friend.addProperty("extFriend", true);
                friend.addProperty("extstatus", 1);
                friend.addProperty("remark_name", remarks.getOrDefault(userId(user), new HashMap<>()).get(id + "_ext"));
                friends.add(friend);
            }
        }
        return friends;
    }

    /** Page begin (from 1) of count of the user's external friends whose name or phone holds word: {list, hasMore}. */
    private JsonElement searchExtPersons(JsonObject params, JsonObject user) {
        String word = text(params, "word") == null ? "" : text(params, "word").toLowerCase(Locale.ROOT);
        List<JsonElement> hits = new ArrayList<>();
        for (JsonObject friend : extFriendsOf(user)) {
            if ((text(friend, "name") + " " + text(friend, "defaultPhone")).toLowerCase(Locale.ROOT).contains(word)) {
                hits.add(friend);
            }
        }
        JsonArray list = new JsonArray();
        JsonObject result = new JsonObject();
        result.addProperty("hasMore", page(hits, number(params, "begin"), number(params, "count"), list));
        result.add("list", list);
        return result;
    }

    /** The user whose phone or user id is account; null when there is none. */
    private JsonObject userByAccount(String account) {
        for (JsonObject u : users.values()) {
            if (u.get("defaultPhone").getAsString().equals(account) || u.get("userId").getAsString().equals(account)) {
                return u;
            }
        }
        return null;
    }

    /**
     * Whether account (a phone or person id) may be added as the user's external friend: refused
     * with 1000 when that user lets nobody add him (canAdd false) and 1001 when he wants an
     * application (needVerify); a contact or card person may always be added.
     */
    private JsonElement canAddExtFriend(JsonObject params, JsonObject user) throws Refused {
        String account = text(params, "account");
        JsonObject target = userByAccount(account);
        boolean known = target != null || extPerson(account) != null;
        for (JsonObject contact : createdContacts.values()) {
            known = known || contact.get("defaultPhone").getAsString().equals(account);
        }
        if (!known) {
            throw new Refused(ERROR_NOT_FOUND, "No such person");
        }
        if (target == user) {
            throw new Refused(400, "You cannot add yourself");
        }
        JsonObject profile = target == null ? new JsonObject() : statusOf(target);
        if (profile.has("canAdd") && !profile.get("canAdd").getAsBoolean()) {
            throw new Refused(1000, "This person cannot be added as an external friend");
        }
        if (profile.has("needVerify") && profile.get("needVerify").getAsBoolean()) {
            throw new Refused(1001, "This person wants an application first");
        }
        return JsonNull.INSTANCE;
    }

    /** The user applies to be the external friend of the user personId (or of phone); refused when they are friends already. */
    private JsonElement applyExtFriend(JsonObject params, JsonObject user) throws Refused {
        JsonObject target = userByAccount(String.valueOf(text(params, "personId")).replaceFirst("_ext$", ""));
        target = target != null ? target : userByAccount(text(params, "phone"));
        if (target == null || target == user) {
            throw new Refused(ERROR_NOT_FOUND, "No such person");
        }
        if (extFriends.getOrDefault(userId(user), new ArrayList<>()).contains(userId(target))) {
            throw new Refused(400, "Already an external friend");
        }
        extApplications.computeIfAbsent(userId(target), k -> new LinkedHashSet<>()).add(userId(user));
        return JsonNull.INSTANCE;
    }

    /** Accepts (both become external friends) or refuses the application of the user userId to the signed-in user. */
    private JsonElement answerExtApplication(JsonObject params, JsonObject user, boolean accept) throws Refused {
        String applicant = text(params, "userId");
        if (!extApplications.getOrDefault(userId(user), new HashSet<>()).remove(applicant)) {
            throw new Refused(ERROR_NOT_FOUND, "No such application");
        }
        if (accept) {
            addExtFriend(userId(user), applicant);
            addExtFriend(applicant, userId(user));
        }
        return JsonNull.INSTANCE;
    }

    /**
     * Makes each {phone, name} of phones a new external person with the card's rows (contacts),
     * crmType, customerName, cardImageId (an uploadfile id) and tags, and adds him to the user's
     * external friends; refused when the user already has one with that phone. Answers
     * {contactId}: the last one made.
     */
    private JsonElement addExtFriendByCard(JsonObject params, JsonObject user) throws Refused {
        String contactId = null;
        for (JsonElement item : params.getAsJsonArray("phones")) {
            String phone = text(item.getAsJsonObject(), "phone");
            for (JsonObject friend : extFriendsOf(user)) {
                if (String.valueOf(phone).equals(text(friend, "defaultPhone"))) {
                    throw new Refused(400, "Already an external friend");
                }
            }
            contactId = "card-" + (cardPersons.size() + 1) + "_ext";
            JsonObject person = new JsonObject();
            person.addProperty("id", contactId);
            person.add("name", item.getAsJsonObject().get("name"));
            person.addProperty("defaultPhone", phone);
            for (String key : new String[]{"source", "contacts", "crmType", "customerName", "cardImageId", "tags"}) {
                if (params.has(key)) {
                    person.add(key, params.get(key));
                }
            }
            cardPersons.put(contactId, person);
            addExtFriend(userId(user), contactId);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("contactId", contactId);
        return answer;
    }

    /** The colleague whose phone is phone (PersonInfo fields); null data when there is none. */
    private JsonElement colleagueByPhone(JsonObject params, JsonObject user) {
        String phone = text(params, "phone");
        for (JsonObject u : users.values()) {
            if (u.get("defaultPhone").getAsString().equals(phone)) {
                JsonObject person = new JsonObject();
                person.add("id", u.get("userId"));
                for (String key : new String[]{"name", "photoUrl", "jobTitle", "defaultPhone"}) {
                    person.add(key, u.get(key));
                }
                person.add("company_name", company.get("name"));
                return person;
            }
        }
        return JsonNull.INSTANCE;
    }

    /** {isSub}: whether the user personId reports to the signed-in user (his managerId in the data file). */
    private JsonElement isSubPerson(JsonObject params, JsonObject user) {
        JsonObject person = person(text(params, "personId"));
        JsonObject answer = new JsonObject();
        answer.addProperty("isSub", person != null && person.has("managerId")
                && person.get("managerId").equals(user.get("userId")));
        return answer;
    }

    /** {spaceUser, timeInterval}: the user has no organisation while the company has no eid; ask again in an hour. */
    private JsonElement spaceOnlyUser(JsonObject params, JsonObject user) {
        JsonObject answer = new JsonObject();
        answer.addProperty("spaceUser", !signedInCompany.has("eid"));
        answer.addProperty("timeInterval", 60);
        return answer;
    }

    /**
     * The users whose name, phone or e-mail holds word (the signed-in user only with containMe),
     * count of them from begin, sorted by name.
     */
    private JsonElement searchContacts(JsonObject params, JsonObject user) {
        String word = text(params, "word");
        boolean containMe = params.has("containMe") && params.get("containMe").getAsBoolean();
        // orgId (org search) keeps to the members of that department
        String orgId = text(params, "orgId");
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject u : users.values()) {
            if (orgId != null && !orgId.equals("org-" + u.get("department").getAsString().toLowerCase(Locale.ROOT))) {
                continue;
            }
            boolean me = u.get("userId").equals(user.get("userId"));
            String text = (u.get("name").getAsString() + " " + u.get("defaultPhone").getAsString() + " "
                    + u.get("email").getAsString()).toLowerCase(Locale.ROOT);
            if ((containMe || !me) && word != null && text.contains(word.toLowerCase(Locale.ROOT))) {
                hits.add(u);
            }
        }
        hits.sort((a, b) -> a.get("name").getAsString().compareTo(b.get("name").getAsString()));
        // begin is the page, from 1 (the app sends 1 for the first page)
        int count = params.has("count") ? number(params, "count") : hits.size();
        int begin = Math.min(hits.size(), (Math.max(1, number(params, "begin")) - 1) * count);
        int end = Math.min(hits.size(), begin + count);
        JsonArray list = new JsonArray();
        for (int i = begin; i < end; i++) {
            JsonObject person = new JsonObject();
            person.add("id", hits.get(i).get("userId"));
            person.add("name", hits.get(i).get("name"));
            list.add(person);
        }
        JsonObject result = new JsonObject();
        result.add("list", list);
        result.addProperty("more", end < hits.size());
        result.addProperty("hasMore", end < hits.size());
        return result;
    }

    /** Page page (from 1) of count colleagues whose name holds keyword, as the space search lists them. */
    private JsonElement searchSpaceUsers(JsonObject params, JsonObject user) {
        String word = text(params, "keyword");
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject u : users.values()) {
            if (word != null && u.get("name").getAsString().toLowerCase(Locale.ROOT).contains(word.toLowerCase(Locale.ROOT))) {
                hits.add(u);
            }
        }
        hits.sort((a, b) -> a.get("name").getAsString().compareTo(b.get("name").getAsString()));
        int count = Math.max(1, number(params, "count"));
        int from = (Math.max(1, number(params, "page")) - 1) * count;
        JsonArray list = new JsonArray();
        for (int i = from; i < Math.min(hits.size(), from + count); i++) {
            JsonObject u = hits.get(i);
            JsonObject person = new JsonObject();
            person.add("wbUserId", u.get("userId"));
            person.add("personId", u.get("userId"));
            person.add("oid", u.get("openId"));
            for (String key : new String[]{"name", "photoUrl", "department", "jobTitle"}) {
                person.add(key, u.get(key));
            }
            person.addProperty("status", 1);
            list.add(person);
        }
        JsonObject result = new JsonObject();
        result.add("list", list);
        result.addProperty("hasMore", hits.size() > from + count);
        return result;
    }

    /** 0: the account belongs to a company. */
    private static JsonElement status(int status) {
        JsonObject result = new JsonObject();
        result.addProperty("status", status);
        return result;
    }

    /** The group's messages after lastReadMsgId (all when it is not found) that mention the user (@name). */
    private JsonElement atMe(JsonObject params, JsonObject user) throws Refused {
        String groupId = text(params, "groupId");
        member(groupId, user);
        JsonArray all = messages.computeIfAbsent(groupId, k -> new JsonArray());
        JsonObject lastRead = message(groupId, text(params, "lastReadMsgId"));
        JsonArray found = new JsonArray();
        for (int i = lastRead == null ? 0 : indexOf(all, lastRead) + 1; i < all.size(); i++) {
            JsonObject message = all.get(i).getAsJsonObject();
            if (message.get("content").getAsString().contains("@" + user.get("name").getAsString())) {
                JsonObject hit = new JsonObject();
                hit.add("msgId", message.get("msgId"));
                hit.add("sendTime", message.get("sendTime"));
                found.add(hit);
            }
        }
        return found;
    }

    /**
     * The interactive cards that messages of the group carry (their cardId in paramJson), made in
     * the time range (minTime, maxTime]: {cardId, updateTime}.
     */
    private JsonElement cardChanges(JsonObject params, JsonObject user) throws Refused {
        member(text(params, "groupId"), user);
        JsonArray changed = new JsonArray();
        for (JsonObject card : cards.values()) {
            long time = card.get("createTime").getAsLong();
            boolean carried = false;
            for (JsonElement message : messages.computeIfAbsent(text(params, "groupId"), k -> new JsonArray())) {
                carried |= String.valueOf(text(message.getAsJsonObject(), "paramJson")).contains(card.get("cardId").getAsString());
            }
            if (carried && time > params.get("minTime").getAsLong() && time <= params.get("maxTime").getAsLong()) {
                JsonObject change = new JsonObject();
                change.add("cardId", card.get("cardId"));
                change.addProperty("updateTime", time);
                changed.add(change);
            }
        }
        return changed;
    }

    /**
     * Makes an interactive card of a light app from baseInfo {templateId, dataContent}: answers it
     * with its cardId, createTime and baseInfo.bindData (the card's data). A card without a
     * template is refused.
     */
    private JsonElement putCard(JsonObject params, JsonObject user) throws Refused {
        JsonElement base = params.get("baseInfo");
        if (base == null || !base.isJsonObject() || text(base.getAsJsonObject(), "templateId") == null
                || text(base.getAsJsonObject(), "templateId").isEmpty()) {
            throw new Refused(400, "No card template");
        }
        JsonObject card = params.deepCopy();
        card.addProperty("cardId", newSecret());
        card.getAsJsonObject("baseInfo").add("bindData", base.getAsJsonObject().get("dataContent"));
        card.addProperty("createTime", System.currentTimeMillis());
        cards.put(card.get("cardId").getAsString(), card);
        return card;
    }

    /** Per person id asked for: whether the person is signed in on a PC client (none is, here). */
    private JsonElement pcOnline(JsonObject params, JsonObject user) {
        JsonObject online = new JsonObject();
        for (JsonElement id : params.has("personIds") ? params.getAsJsonArray("personIds") : new JsonArray()) {
            online.addProperty(id.getAsString(), false);
        }
        return online;
    }

    /** The user's status settings; extGroupNeedAgree is true until set. */
    private JsonObject statusOf(JsonObject user) {
        return userStatus.computeIfAbsent(userId(user), k -> {
            JsonObject status = new JsonObject();
            status.addProperty("extGroupNeedAgree", true);
            return status;
        });
    }

    /** Sets the status setting "name" to "value" ("true"/"false" become booleans); answers the settings. */
    private JsonElement setStatus(JsonObject params, JsonObject user) throws Refused {
        String name = text(params, "name");
        String value = text(params, "value");
        if (name == null || value == null) {
            throw new Refused(400, "name and value are needed");
        }
        JsonObject status = statusOf(user);
        if ("true".equals(value) || "false".equals(value)) {
            status.addProperty(name, Boolean.parseBoolean(value));
        } else {
            status.addProperty(name, value);
        }
        return status;
    }

    /** The user's name card: profile, company and the contact rows the user saved. */
    private JsonElement customCard(JsonObject params, JsonObject user) {
        JsonObject card = new JsonObject();
        card.add("id", user.get("userId"));
        for (String key : new String[]{"name", "photoUrl", "jobTitle", "defaultPhone", "email", "department"}) {
            card.add(key, user.get(key));
        }
        card.add("companyName", signedInCompany.get("name"));
        card.add("contacts", cardContacts.getOrDefault(userId(user), new JsonArray()));
        return card;
    }

    /** Stores who may add the user as an external friend (canAdd, needVerify). */
    private JsonElement setUserExtProfile(JsonObject params, JsonObject user) {
        JsonObject status = statusOf(user);
        status.addProperty("canAdd", params.has("canAdd") && params.get("canAdd").getAsBoolean());
        status.addProperty("needVerify", params.has("needVerify") && params.get("needVerify").getAsBoolean());
        return JsonNull.INSTANCE;
    }

    /** Keeps an uploaded log (fileName, Base64 content) of the signed-in user. */
    private JsonElement uploadLog(JsonObject params, JsonObject user) throws Refused {
        String fileName = text(params, "fileName");
        String content = text(params, "content");
        if (fileName == null || content == null) {
            throw new Refused(400, "fileName and content are needed");
        }
        try {
            logs.computeIfAbsent(userId(user), k -> new HashMap<>())
                    .put(fileName, Base64.getDecoder().decode(content).length);
        } catch (IllegalArgumentException e) {
            throw new Refused(400, "content is not Base64");
        }
        return JsonNull.INSTANCE;
    }

    /** The group, which the user must be a member of. */
    private JsonObject member(String groupId, JsonObject user) throws Refused {
        JsonObject group = group(groupId);
        if (!group.getAsJsonArray("paticipantIds").contains(user.get("userId"))) {
            throw new Refused(403, "Not a member of this group");
        }
        return group;
    }

    private JsonObject group(String groupId) throws Refused {
        JsonObject group = groupId == null ? null : groups.get(groupId);
        if (group == null) {
            throw new Refused(ERROR_NOT_FOUND, "No such group");
        }
        return group;
    }

    private JsonObject message(String groupId, String msgId) {
        for (JsonElement message : messages.computeIfAbsent(groupId, k -> new JsonArray())) {
            if (message.getAsJsonObject().get("msgId").getAsString().equals(msgId)) {
                return message.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject person(String userId) {
        for (JsonObject u : users.values()) {
            if (u.get("userId").getAsString().equals(userId)) {
                return u;
            }
        }
        return null;
    }

    private static int indexOf(JsonArray array, JsonElement item) {
        for (int i = 0; i < array.size(); i++) {
            if (array.get(i) == item) {
                return i;
            }
        }
        return -1;
    }

    private static int pinIndex(JsonArray pinned, String msgId) {
        for (int i = 0; i < pinned.size(); i++) {
            if (pinned.get(i).getAsJsonObject().get("msgId").getAsString().equals(msgId)) {
                return i;
            }
        }
        return -1;
    }

    /** Puts page number (from 1) of count items into page; true when more follow. */
    private static boolean page(List<JsonElement> all, int number, int count, JsonArray page) {
        int size = Math.max(1, count);
        int from = (Math.max(1, number) - 1) * size;
        for (int i = from; i < Math.min(all.size(), from + size); i++) {
            page.add(all.get(i));
        }
        return all.size() > from + size;
    }

    /** The params' page ("page" from 1, "count" a page) of hits as {hasMore, list}. */
    private static JsonObject hasMorePage(List<JsonElement> hits, JsonObject params) {
        JsonArray page = new JsonArray();
        JsonObject result = new JsonObject();
        result.addProperty("hasMore", page(hits, number(params, "page"), number(params, "count"), page));
        result.add("list", page);
        return result;
    }

    private static JsonObject fileList(JsonArray files) {
        JsonObject result = new JsonObject();
        result.add("fileList", files);
        return result;
    }

    private static boolean nameHolds(JsonObject file, String keyword) {
        return file.get("fileName").getAsString().toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT));
    }

    private static String userId(JsonObject user) {
        return user.get("userId").getAsString();
    }

    private static String text(JsonObject params, String key) {
        JsonElement value = params.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static int number(JsonObject params, String key) {
        JsonElement value = params.get(key);
        return value == null || value.isJsonNull() ? 0 : value.getAsInt();
    }

    private JsonObject envelope(boolean success, int errorCode, String error, JsonElement data) {
        JsonObject body = new JsonObject();
        body.addProperty("success", success);
        body.addProperty("errorCode", errorCode);
        body.addProperty("error", error);
        body.add("data", data);
        return body;
    }

    private String newSecret() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            text.append(String.format("%02x", b));
        }
        return text.toString();
    }

    /**
     * The request's parameters: a JSON object body, or a form body, or the query (form values
     * as strings).
     */
    private JsonObject params(HttpExchange exchange) throws IOException {
        String trimmed = read(exchange.getRequestBody()).trim();
        if (trimmed.startsWith("{")) {
            return JsonParser.parseString(trimmed).getAsJsonObject();
        }
        JsonObject params = new JsonObject();
        String form = trimmed.isEmpty() ? exchange.getRequestURI().getRawQuery() : trimmed;
        if (form != null) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.addProperty(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return params;
    }

    private static String read(InputStream in) throws IOException {
        return new String(readAll(in), StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private void send(HttpExchange exchange, JsonObject body) throws IOException {
        sendBytes(exchange, "application/json;charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    /** Answers bytes as contentType; 404 when there are none. */
    private static void sendBytes(HttpExchange exchange, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(bytes == null ? 404 : 200, bytes == null ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (bytes != null) {
                out.write(bytes);
            }
        }
    }

    /**
     * java server.StandInServer [PORT [DATA_FILE]]; the port defaults to 8090, the data file to
     * stubs/server/users.json.
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        File data = new File(args.length > 1 ? args[1] : "stubs/server/users.json");
        StandInServer server = new StandInServer(data).start(port);
        System.out.println("stand-in server on " + server.getBaseUrl() + ", IM side on " + server.getImSide().getEndpoint());
    }
}

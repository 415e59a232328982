package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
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
 */
public final class StandInServer {

    public static final String LOGIN = "/openaccess/user/login";
    public static final String APP_SETTING = "/cloudportal/app/getMobileApplicationSetting";
    public static final String HOME_APPS = "/appservice/threeTerminal/comApp/user/clientHomeAppList";

    /** The port of the manifest's open_endpoint. */
    public static final int DEFAULT_PORT = 8090;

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
    /** The messages sent to the admins ({eid, type, userName}), oldest first. */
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
    /** Per user id: the ids of the persons the user added as external friends. */
    private final Map<String, List<String>> extFriends = new HashMap<>();
    /** External persons added from business cards (id, name, defaultPhone and the card's rows), by id. */
    private final Map<String, JsonObject> cardPersons = new HashMap<>();
    /** Signed-in sessions: token to the account it was issued to. */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** Per user id: the devices signed in with it (deviceId, isOnline, isTrustedDevice), by device id. */
    private final Map<String, Map<String, JsonObject>> devices = new HashMap<>();
    /** Per phone number: the last SMS code sent to it, and the flag that lets it be sent again. */
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> smsFlags = new HashMap<>();
    /** Per user id: status settings (name to value, e.g. extGroupNeedAgree) and ext-friend profile. */
    private final Map<String, JsonObject> userStatus = new HashMap<>();
    /** Picture codes shown and not yet used: codeId to the characters in the picture. */
    private final Map<String, String> pictureCodes = new HashMap<>();
    /** Contacts made through createBatchContactUser, by id. */
    private final Map<String, JsonObject> createdContacts = new HashMap<>();
    /** Settings of each meeting room (title, privacy, forward, displayConnect), by room id. */
    private final Map<String, JsonObject> meetingSettings = new HashMap<>();
    /** The muted users of each meeting room, by room id. */
    private final Map<String, List<String>> mutedMeetingUsers = new HashMap<>();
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
        http.createContext(LOGIN, this::login);
        // FileUploadModel posts with its own client, unsigned: the upload is taken without a token
        http.createContext("/docrest/file/uploadfile", this::uploadFile);
        http.createContext("/xuntong/ecLite/convers/file/download.action", this::downloadFile);
        http.createContext("/docrest/doc/user/downloadfile", this::downloadFile);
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
            adminMessages.add(params);
            return JsonNull.INSTANCE;
        });
        on("/appservice/threeTerminal/comApp/searchApp", (params, user) -> appsNamed(text(params, "keyword")));
        on("/appservice/threeTerminal/comApp/searchAppPage", this::searchAppPage);
        on("/appservice/threeTerminal/comApp/searchManageApp", (params, user) ->
                user.has("isAdmin") && user.get("isAdmin").getAsBoolean() ? appsNamed(text(params, "keyword")) : new JsonArray());
        on("/docrest/doc/user/listFiles", this::listCloudFiles);
        on("/docrest/doc/user/saveCloudDisk", this::saveToCloudDisk);
        // A file's more-menu: follow it, send it to the user's PC; each answers the user's list so far.
        on("/docrest/doc/user/follow", (params, user) -> addFileId(followedFiles, params, user, false));
        on("/docrest/doc/user/sendToPc", (params, user) -> addFileId(pcFiles, params, user, true));
        on("/docrest/doc/user/myFiles", this::myFiles);
        on("/docrest/doc/user/genFiles", this::genFiles);
        on("/docrest/doc/group/listFiles", this::listGroupFiles);
        on("/docrest/doc/group/deleteFiles", this::deleteGroupFiles);
        on("/docrest/doc/group/fileInFolder", this::fileInFolder);
        on("/docrest/doc/file/readusers", this::fileReaders);
        on("/docrest/doc/file/downloadInfo", this::downloadInfo);
        on("/docrest/config/get", this::fileSafeConfig);
        on("/xuntong/ecLite/convers/favorite/check.action", this::checkFavorite);
        on("/xuntong/ecLite/convers/group/groupInfo.action", (params, user) -> group(text(params, "groupId")));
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
        // the data file has no external groups: no changed users
        on("/openaccess/newrest/extGroupUserChanges", (params, user) -> {
            JsonObject page = new JsonObject();
            page.add("list", new JsonArray());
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
        on("/xuntong/ecLite/convers/group/clearMsg.action", (params, user) -> {
            member(text(params, "groupId"), user);
            messages.remove(text(params, "groupId"));
            return JsonNull.INSTANCE;
        });
        on("/xuntong/ecLite/convers/group/quit.action", (params, user) -> {
            member(text(params, "groupId"), user).getAsJsonArray("paticipantIds").remove(user.get("userId"));
            return JsonNull.INSTANCE;
        });
        on("/xuntong/ecLite/convers/send.action", this::send);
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
        on("/openaccess/newrest/getPersonsByIds", this::persons);
        on("/openaccess/newrest/getPersonsByUserIds", this::personsByUserIds);
        on("/openaccess/newrest/getPersonByOpenId", this::personByOpenId);
        on("/openaccess/newrest/getPersonsByOids", this::personsByOids);
        on("/openaccess/newrest/getPersonIds", this::personIds);
        on("/openaccess/newrest/partner/count", (params, user) -> new JsonPrimitive(0));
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
                JsonObject account = new JsonObject();
                account.addProperty("id", id);
                accounts.add(account);
            }
            return accounts;
        });
        on("/openaccess/contacts/createBatchContactUser", this::createContacts);
        http.createContext("/openaccess/contacts/downloadContactExtPersons", this::contactExtFile);
        on("/openaccess/rolegroup/persons", this::rolePersons);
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
        on("/openaccess/invite/byPhone", this::inviteByPhone);
        on("/openaccess/contacts/isSubPerson", this::isSubPerson);
        on("/openaccess/contacts/checkRelationshipByPhone", this::colleagueByPhone);
        on("/openaccess/contacts/searchInfoForMobileEnd", this::searchContacts);
        on("/openaccess/newrest/searchExtPersons", (params, user) -> {
            // the data file has no external contacts: no hits
            JsonObject result = new JsonObject();
            result.add("list", new JsonArray());
            result.addProperty("hasMore", false);
            return result;
        });
        on("/api/sapphire/c/space/searchUser", this::searchSpaceUsers);
        on("/openaccess/user/accountStatus", (params, user) -> status(company.has("eid") ? 0 : 1));
        on("/openaccess/user/isSpaceOnlyUser", this::spaceOnlyUser);
        on("/xuntong/ecLite/convers/getAtMeMsgOfGroup.action", this::atMe);
        on("/xuntong/ecLite/convers/getCardMsgChanges.action", this::cardChanges);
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
        on("/openaccess/client/version/latest", (params, user) -> clientVersion);
        on("/openaccess/log/upload", this::uploadLog);
        on("/openaccess/user/switchNetwork", this::switchNetwork);
        on("/openaccess/user/createCompany", this::createCompany);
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
        http.createContext("/openaccess/user/updatePhoto", this::updatePhoto);
        on("/openaccess/openadmin/json/getWatermark", (params, user) -> {
            // the company sets no watermark
            JsonObject watermark = new JsonObject();
            watermark.addProperty("enable", false);
            return watermark;
        });
        on("/openaccess/company/industryList", this::industries);
        on("/openaccess/company/industryTypes", this::industries);
        on("/openaccess/user/renameCompany", this::renameCompany);
        on("/openaccess/user/quitCompany", this::quitCompany);
        on("/openaccess/lightapp/access", this::lightAppAccess);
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
        http.createContext("/openaccess/hybrid/package", this::hybridPackage);
        on("/pkds/mapp/check", this::miniAppCheck);
        on("/attendance-mobile/sign/clockIn", this::clockIn);
        on("/attendance-mobile/sign/feedback", this::checkInFeedback);
        on("/attendance-mobile/sign/innerClock", (params, user) -> formClock("inner", params, user));
        on("/attendance-mobile/sign/outerClock", (params, user) -> formClock("outer", params, user));
        on("/attendance-mobile/sign/photoClock", (params, user) -> formClock("photo", params, user));
        on("/attendance-mobile/config/get", (params, user) -> attendConfig());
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
        on("/gateway/livestream/api/newroom/establish", this::establishMeeting);
        on("/gateway/livestream/api/newroom/muteUser", this::muteMeetingUser);
        on("/gateway/livestream/api/newroom/getMuteUsers", this::mutedMeetingUsers);
        on("/gateway/livestream/api/newroom/phone", this::dialCallRoom);
        on("/gateway/livestream/api/newroom/join", this::joinRoom);
        on("/gateway/livestream/api/newroom/uploadShareFile", this::uploadRoomFile);
        on("/gateway/livestream/api/newroom/getShareFiles", (params, user) -> {
            JsonObject files = new JsonObject();
            files.add("list", roomFiles.getOrDefault(text(params, "roomId"), new JsonArray()));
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
            return JsonNull.INSTANCE;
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
            return JsonNull.INSTANCE;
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
            return JsonNull.INSTANCE;
        });
        // No screen is shared through this server: quitting one always succeeds.
        on("/gateway/livestream/api/newroom/quitShareScreen", (params, user) -> JsonNull.INSTANCE);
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
        http.createContext(path, exchange -> signedIn(exchange, endpoint));
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The base URL the app's open_endpoint setting names. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        http.stop(0);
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

    /** The bytes uploaded under the query's fileId, or 404 when there are none. */
    private void downloadFile(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        Matcher id = Pattern.compile("(?:^|&)fileId=([^&]*)").matcher(query == null ? "" : query);
        byte[] bytes = id.find() ? uploadedBytes.get(URLDecoder.decode(id.group(1), "UTF-8")) : null;
        if (bytes == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A new session of user in the company inCompany, as sign-in answers it. */
    private JsonObject session(JsonObject user, JsonObject inCompany) {
        String token = newSecret();
        String tokenSecret = newSecret();
        sessions.put(token, user.get("account").getAsString());
        JsonObject result = new JsonObject();
        for (String key : new String[]{"userId", "openId", "name", "department", "defaultPhone", "jobNo",
                "jobTitle", "email", "photoUrl", "isAdmin"}) {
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
        return panels.computeIfAbsent(panelKey(params), k -> {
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
        });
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
        return JsonNull.INSTANCE;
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
            callRooms.values().removeIf(room -> room.get("id").getAsString().equals(roomId));
            return new JsonObject();
        }
        roomAttendees.getOrDefault(roomId, new LinkedHashMap<>()).remove(user.get("userId").getAsString());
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

    /**
     * The app centre's page (page from 1, count apps a page) of the company's apps whose names hold
     * key; count tells how many there are, enabled that more pages follow.
     */
    private JsonElement searchAppPage(JsonObject params, JsonObject user) {
        JsonArray apps = appsNamed(text(params, "key"));
        int rows = Math.max(number(params, "count"), 1);
        int from = Math.max(number(params, "page") - 1, 0) * rows;
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(from + rows, apps.size()); i++) {
            page.add(apps.get(i));
        }
        JsonObject result = new JsonObject();
        result.addProperty("enabled", apps.size() > from + rows);
        result.addProperty("count", apps.size());
        result.add("apps", page);
        return result;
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
                info.addProperty("pinTime", System.currentTimeMillis());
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
                found.add(group);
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

    /** Stores a message of the user in a group; answers its group, id and send time. */
    private JsonElement send(JsonObject params, JsonObject user) throws Refused {
        String groupId = text(params, "groupId");
        member(groupId, user);
        JsonObject message = new JsonObject();
        String msgId = text(params, "msgId");
        message.addProperty("msgId", msgId == null || msgId.isEmpty() ? "m-new-" + nextMsgId++ : msgId);
        message.addProperty("groupId", groupId);
        message.add("fromUserId", user.get("userId"));
        message.addProperty("sendTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT)
                .format(new Date()));
        message.addProperty("msgType", params.has("msgType") ? number(params, "msgType") : 2);
        message.addProperty("content", text(params, "content") == null ? "" : text(params, "content"));
        if (params.has("paramJson")) {
            message.addProperty("paramJson", text(params, "paramJson"));
        }
        messages.computeIfAbsent(groupId, k -> new JsonArray()).add(message);
        JsonObject result = new JsonObject();
        result.addProperty("groupId", groupId);
        result.add("msgId", message.get("msgId"));
        result.add("sendTime", message.get("sendTime"));
        return result;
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

    /** Keeps the signed-in user's remark on person userId (an empty remark clears it). */
    private JsonElement setRemark(JsonObject params, JsonObject user) {
        Map<String, String> own = remarks.computeIfAbsent(userId(user), k -> new HashMap<>());
        String remark = text(params, "remark");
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
    /** The public accounts each user subscribes to. */
    final Map<String, Set<String>> subscriptions = new HashMap<>();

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
        access.addProperty("url", "lightapp://" + appId + "?ticket=" + ticket
                + (urlParam == null || urlParam.isEmpty() ? "" : "&" + urlParam));
        return access;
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
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(out)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("index.html"));
            zip.write(("<html><body>" + appId + "</body></html>").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** The package zip enableHybridApp described for ?appId=; 404 for an app it never described. */
    private void hybridPackage(HttpExchange exchange) throws IOException {
        read(exchange.getRequestBody());
        String query = exchange.getRequestURI().getQuery();
        byte[] zip = query == null ? null : hybridPackages.get(query.replaceFirst("^appId=", ""));
        exchange.getResponseHeaders().set("Content-Type", "application/zip");
        exchange.sendResponseHeaders(zip == null ? 404 : 200, zip == null ? -1 : zip.length);
        try (OutputStream os = exchange.getResponseBody()) {
            if (zip != null) {
                os.write(zip);
            }
        }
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

    /** The users among personIds (a JSON array), as PersonDetail; unknown ids are left out. */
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
                found.add(person);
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

    /** The person ids, in company eid, of the users the JSON array userIds names (unknown ones left out). */
    private JsonElement personIds(JsonObject params, JsonObject user) throws Refused {
        if (!company.has("eid") || !company.get("eid").getAsString().equals(text(params, "eid"))) {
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
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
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
     * The card of user personId (PersonInfo fields): its department as its one org, its phone and
     * e-mail as login contacts, the company's admins (other than the person) as default leaders.
     */
    private JsonElement personInfo(JsonObject params, JsonObject user) throws Refused {
        JsonObject person = person(text(params, "personId"));
        if (person == null) {
            throw new Refused(ERROR_NOT_FOUND, "No such person");
        }
        JsonObject info = person.deepCopy();
        info.addProperty("id", person.get("userId").getAsString());
        JsonObject org = new JsonObject();
        org.addProperty("orgId", "org-" + person.get("department").getAsString());
        org.addProperty("orgName", person.get("department").getAsString());
        org.addProperty("jobTitle", person.get("jobTitle").getAsString());
        JsonArray orgs = new JsonArray();
        orgs.add(org);
        info.add("orgInfo", orgs);
        JsonArray contacts = new JsonArray();
        for (String[] c : new String[][]{{"P", "Phone", "defaultPhone"}, {"E", "E-mail", "email"}}) {
            JsonObject contact = new JsonObject();
            contact.addProperty("type", c[0]);
            contact.addProperty("name", c[1]);
            contact.add("value", person.get(c[2]));
            contacts.add(contact);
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

    /** Adds personIds (JSON array) to the user's external friends; answers each with its external id. */
    private JsonElement addExtFriends(JsonObject params, JsonObject user) throws Refused {
        List<String> friends = extFriends.computeIfAbsent(user.get("userId").getAsString(), k -> new ArrayList<>());
        JsonArray added = new JsonArray();
        for (JsonElement id : JsonParser.parseString(String.valueOf(text(params, "personIds"))).getAsJsonArray()) {
            if (person(id.getAsString()) == null) {
                throw new Refused(ERROR_NOT_FOUND, "No such person");
            }
            if (!friends.contains(id.getAsString())) {
                friends.add(id.getAsString());
            }
            JsonObject contact = new JsonObject();
            contact.addProperty("extId", id.getAsString() + "_ext");
            added.add(contact);
        }
        return added;
    }

    /**
     * Makes each {phone, name} of phones a new external person with the card's rows (contacts),
     * crmType, customerName, cardImageId (an uploadfile id) and tags, and adds him to the user's
     * external friends; refused when the user already has one with that phone. Answers
     * {contactId}: the last one made.
     */
    private JsonElement addExtFriendByCard(JsonObject params, JsonObject user) throws Refused {
        List<String> friends = extFriends.computeIfAbsent(userId(user), k -> new ArrayList<>());
        String contactId = null;
        for (JsonElement item : params.getAsJsonArray("phones")) {
            String phone = text(item.getAsJsonObject(), "phone");
            for (String id : friends) {
                if (cardPersons.containsKey(id) && cardPersons.get(id).get("defaultPhone").getAsString().equals(phone)) {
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
            friends.add(contactId);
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
        answer.addProperty("spaceUser", !company.has("eid"));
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

    /** The interactive cards of a group changed in a time range: none, no card is kept here. */
    private JsonElement cardChanges(JsonObject params, JsonObject user) throws Refused {
        member(text(params, "groupId"), user);
        return new JsonArray();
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
        card.add("companyName", company.get("name"));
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
        byte[] out = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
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
        System.out.println("stand-in server on " + server.getBaseUrl());
    }
}

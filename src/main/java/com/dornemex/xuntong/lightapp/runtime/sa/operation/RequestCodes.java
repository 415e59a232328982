package com.dornemex.xuntong.lightapp.runtime.sa.operation;

/**
 * Request codes the bridge operations start activities with; each operation checks its own code
 * when the result comes back. Kept below 0x10000, as FragmentActivity requires.
 */
public final class RequestCodes {

    public static final int IMAGE_PICK = 0x1201;
    public static final int REQUEST_SELECT_ROLES = 0x1202;
    public static final int SIGNATURE_PAD = 0x1203;
    public static final int TAKE_PHOTO = 0x1204;
    public static final int TAKE_PHOTO_CROP = 0x1205;
    public static final int PICK_IMAGE = 0x1206;
    public static final int PICK_IMAGE_CROP = 0x1207;
    public static final int CROP_IMAGE = 0x1208;
    public static final int PICK_VIDEO = 0x1209;
    public static final int CAPTURE_VIDEO = 0x120A;
    public static final int PICK_FILE = 0x120B;
    public static final int CARD_SCAN = 0x1260;
    public static final int REQUEST_SCAN_QR = 0x1261;
    public static final int CHECK_POINT = 0x1240;
    public static final int SELECT_LOCATION = 0x1241;
    public static final int CHANGE_ORG_NAME = 0x1242;
    public static final int CHECK_IN_FEEDBACK_REQUEST = 0x1243;
    public static final int REQUEST_TAKE_PHOTO = 0x1244;
    public static final int REQUEST_DEPARTMENT_SELECT = 0x1245;
    public static final int DEPARTMENT_SELECT = 0x1246;
    public static final int REQUEST_SELECT_DEPT = 0x1247;
    public static final int SELECT_DEPARTMENT = 0x1248;
    public static final int SELECT_DEPT = 0x1249;
    public static final int SET_DEPT_HEADER = 0x124A;
    public static final int ORG_PERSON_REQUEST = 0x124B;
    public static final int SELECT_CONCERN_PERSONS = 0x124C;
    public static final int SELECT_PERSON = 0x124D;
    public static final int SELECT_PERSONS = 0x124E;
    public static final int SELECT_OUTSIDE_FRIENDS = 0x124F;
    public static final int ROLE_PERSON_REQUEST = 0x1250;
    public static final int FILE_SELECT = 0x1262;
    public static final int REQUEST_PICK_DIALOG = 0x1263;
    public static final int ALT_CAMERA_CODE = 0x1264;
    public static final int REQUEST_CAMERA_FILE = 0x1265;
    public static final int REQUEST_CAMERA_COMPAT = 0x1266;
    public static final int REQUEST_MEDIA_PICK = 0x1267;
    public static final int REQUEST_CROP = 0x1268;
    // selectLocalFile starts the content picker under GET_CONTENT and reads its result under CHOOSER
    public static final int GET_CONTENT = 0x1269;
    public static final int CHOOSER = GET_CONTENT;
    public static final int CAMERA_CAPTURE = 0x126A;
    public static final int CROP_CAMERA = 0x126B;
    public static final int CROP_GALLERY = 0x126C;
    public static final int PHOTO_FILTER = 0x126D;
    public static final int CROP_RESULT = 0x126E;
    public static final int PICK_ALL = 0x126F;
    public static final int CAMERA_CROP = 0x1270;
    public static final int CAMERA = 0x1271;
    public static final int PHOTO_CROP = 0x1272;
    public static final int PHOTO = 0x1273;
    public static final int IMAGE_URL = 0x1274;
    public static final int PICK_MULTI = 0x1275;
    public static final int ENTERPRISE_AUTH = 0x1276;
    public static final int OPEN_CHAT = 0x1277;
    public static final int VIDEO_RECORD = 0x1278;
    public static final int VIDEO_SELECT = 0x1279;
    public static final int CHAT_APP_SORT = 0x127A;

    private RequestCodes() {
    }
    public static final int REQUEST_SELECT_CONTACT = 0x127B;
}

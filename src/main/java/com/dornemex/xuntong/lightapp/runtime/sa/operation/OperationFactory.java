/*
 * Maps a JavaScript bridge API name to a new operation object bound to the given activity. create
 * is one string switch, and each call constructs a fresh instance, so no state is shared between
 * calls or kept in this class. The optional param values are passed on only to operations whose
 * constructors take them. An unknown name returns null, so callers must check the result before
 * running it.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.speech.StartSpeechRecognizeOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.speech.StopSpeechRecognizeOperation;
import screenshot.RecordScreenshotsInfoOperation;
import fileshare.ShareFileOperation;
import app.lightapp.api.GetThemeOperation;
import voicechanger.VoiceChangerOperation2;

/**
 * @description 操作工厂
 */
@Deprecated
public class OperationFactory {

    /**
     * operation must be non-null, because a Java switch on a null String throws
     * NullPointerException before any case is tested. Matching is exact and case-sensitive:
     * "Close" matches nothing and returns null. param arrives as an Object[], empty when the
     * caller passes nothing, and is handed on as that same array without checks here. For example,
     * create(a, "loadUrl") returns new OpenUrlOperation(a), and create(a, "commonRoute", x)
     * returns new OpenUriOperation(a, [x]).
     */
    public static BaseJsOperation create(Activity activity, String operation, Object... param) {
        switch (operation) {
            // Cases that build an operation from the activity alone drop whatever param values the
            // caller supplied.
            case "getPhoneOSInfo":
                return new PhoneInfoOperation(activity);
            case "selectPersons":
                return new PersonSelectOperation(activity);
            case "getPersonInfo":
                return new UserInfoOperation(activity);
            case "getPersonDepartment":
                return new PersonInfoOperation(activity);
            case "gotoLightApp":
                return new GotoLightAppOperation(activity);
            case "gotoApp":
                return new OpenAppOperation(activity);
            case "loadUrl":
                return new OpenUrlOperation(activity);
            case "commonRoute":
                // First case that forwards param; the constructor receives the caller's varargs
                // array as is.
                return new OpenUriOperation(activity, param);
            case "gotoChat":
                return new OpenChatOperation(activity);
            case "localFunction":
                return new OpenModuleOperation(activity);
            // "chat" and "gotoChat" are separate keys that build different classes,
            // OpenChatOperation2 and OpenChatOperation.
            case "chat":
                return new OpenChatOperation2(activity);
            case "setCallBackData":
                return new CallbackDataOperation(activity, param);
            case "extShare":
                return new PublicSocialOperation(activity);
            case "extPersonInfo":
                return new OpenUserInfoOperation(activity);
            case "personInfo":
                return new PersonDetailOperation(activity);
            // "selectPerson" and "selectPersons" differ only by the final s and build unrelated
            // classes, so the exact name decides which runs.
            case "selectPerson":
                return new SelectPersonOperation(activity);
            case "selectLocalFile":
                return new FileChooserOperation(activity, param);
            case "selectPersonsInGroup":
                return new SelectPersonOperation2(activity);
            case "selectPic":
                return new ChooseImageOperation(activity);
            case "savePic":
                return new ImageSaveOperation(activity);
            case "selectPhoto":
                return new ImagePickOperation(activity, param);
            case "fetchAvatar":
                return new ChooseImageOperation2(activity, param);
            case "clipBoard":
                return new ClipboardOperation(activity);
            case "uploadImage":
                return new FileUploadOperation(activity, param);
            case "getMobileContact":
                return new LocalContactOperation(activity, param);
            case "phoneCall":
                return new CallPhoneOperation(activity);
	        case "getLocalImgData":
		        return new LocalImageDataOperation(activity,param);
            case "chooseImage":
                return new ImageChooseOperation(activity,param);
            // Entry point of the validation flow in this package: ValidateOperation runs
            // ValidateTask, which shows a fingerprint or password dialog and replies with a
            // ticket.
            case "validate":
                return new ValidateOperation(activity);
            case "uploadVoice":
                return new UploadFileOperation(activity, param);
            case "downloadVoice":
                return new AudioDownloadOperation(activity, param);
            case "playVoice":
                return new PlayVoiceOperation(activity);
            case "pauseVoice":
                return new LocalFileOperation(activity);
            case "stopVoice":
                return new PlayLocalAudioOperation(activity);
            // VoiceLineOperation is built for both "voiceRecognize" and "mixSpeechInput", so a
            // change to that class affects both API names.
            case "voiceRecognize":
                return new VoiceLineOperation(activity);
            case "recognizePhoto":
                return new TakePhotoOperation(activity, param);
            case "voiceSynthesize":
                return new VoiceRecordOperation2(activity, param);
            case "startRecord":
                return new StartRecordOperation(activity, param);
            case "stopRecord":
                return new VoiceRecordOperation(activity);

            // Blank lines between groups of cases have no effect on matching; every case returns
            // immediately, so there is no fall-through.
            case "orgManage":
                return new OrgStructureOperation(activity);
            case "groupAppSort":
                return new ChatAppSortOperation(activity);
            case "getCalenderEvent":
                return new AgendaUploadOperation(activity);
            case "selectCloudhubContact":
                return new SelectContactOperation(activity);
            case "gotoOpenAppRangeView":
                return new AppScopeOperation(activity);
            case "getNetworkType":
                return new NetworkTypeOperation(activity);
            case "switchCompany":
                return new SwitchEnterpriseOperation(activity);
            case "quitCompany":
                return new QuitCompanyOperation(activity);

            case "companyRename":
                return new ChangeOrgNameOperation(activity);
            case "todoList":
                return new OpenTodoNoticeOperation(activity);
            case "startLocation":
                return new StartLocationOperation(activity,param);
            case "stopLocation":
                return new LocationOperation(activity);
            case "reloadWebView":
                return new ReloadUrlOperation(activity, param);
            case "socialShare":
                return new SocialShareOperation(activity);
            case "selectLocation":
                return new SelectLocationOperation(activity);
            case "selectDIYOrg":
                return new SelectDepartmentOperation(activity);
            case "selectOrg":
                return new DepartmentSelectOperation(activity);
            case "selectPersonsInRole":
                return new SelectRolePersonsOperation(activity, param);
            case "selectRoles":
                return new SelectRolesOperation(activity);
            case "hideOptionMenu":
                return new DismissPopUpOperation(activity, param);
            case "previewImage":
                return new ImagePreviewOperation(activity, param);
            case "assist":
                return new SchemeCheckOperation(activity, param);
            case "signaturePad": //签名板组件
                return new SignaturePadOperation(activity, param);
            case "selectFile":
                return new SelectFileOperation(activity, param);
            case "showFile":
                return new PreviewFileOperation(activity, param);
            case "selectConcernPersons": //选择常用安排人
                return new SelectConcernPersonsOperation(activity, param);
            case "scan":
                return new ScanQrCodeOperation(activity);
            case "downloadImage":
                return new DownloadImageOperation(activity, param);
            case "scanBizCard": //扫描名片
                return new CardScanOperation(activity);
            case "selectMobileContact": //选择手机本地联系人
                return new LocalContactDisabledOperation(activity);
            // The title-bar keys from here down to "getWorkBenchAppLine" all forward param to
            // their operations.
            case "setWebViewTitleBar"://设置Web页面的titlebar
                return new TitleBarShowOperation(activity, param);
            case "hideWebViewTitle": //隐藏Webview标题栏
                return new TitleBarHideOperation(activity, param);
            case "setWebViewTitle"://动态设置标题
                return new SetTitleOperation(activity, param);
            case "recordScreenshotsInfo":
                return new RecordScreenshotsInfoOperation(activity, param);

            case "defTitleBar": //设置自定义titlebar
                return new DefTitleBarOperation(activity, param);
            case "defHomeMainTitleBar":
                return new TitleBarOperation2(activity, param);
            case "resetTitlePopAndDefBack":
                return new TitleBarOperation(activity, param);
            case "createPop": //向titlebar添加菜单
                return new TitleBarMenuOperation(activity, param);
            case "getWorkBenchAppLine":
                return new PortalDoubleLineOperation(activity, param);
            // Braces around a case body only add a block scope; since the body returns at once, it
            // behaves exactly like the unbraced cases.
            case "getTheme": //获取主题色
            {
                // GetThemeOperation, ShareFileOperation and VoiceChangerOperation2 come from other
                // packages through imports, but must still be BaseJsOperation subtypes for these
                // returns to compile.
                return new GetThemeOperation(activity);
            }
            case "setWorkBenchAppLine"://工作台应用一行显示，一行显示
            {
                return new WorkBenchLineOperation(activity, param);
            }
            case "scanQRCode": {
                return new ScanQrOnlyOperation(activity);
            }
            case "selectGroups": {
                return new SelectGroupsOperation(activity, param);
            }
            case "checkJsApi": {
                return new JsApiListOperation(activity, param);
            }
            case "gotoMyFile": {
                return new TagOperation(activity);
            }
            case "selectAnyLocation": {
                return new CheckPointPickOperation(activity);
            }
            case "startSignFeedback": {
                return new CheckInFeedbackOperation(activity);
            }
            case "dateTimePicker": {
                return new DatePickerOperation(activity, param);
            }
            case "defback":
                return new InterceptCheckOperation(activity, param);
            // The two speech cases use classes from the speech subpackage and take only the
            // activity.
            case "startSpeechRecognize":
                return new StartSpeechRecognizeOperation(activity);
            case "stopSpeechRecognize":
                return new StopSpeechRecognizeOperation(activity);
            case "selectBusinessUnits":
                return new SelectOrgOperation(activity);
            case "selectDepts":
                return new SelectDepartmentOperation2(activity);
            case "selectPersonsInOrg":
                return new SelectOrgPersonsOperation(activity);
            case "selectOrgs":
                return new SelectDeptOperation(activity);
            case "enterpriseAuth":{
                return new EnterpriseAuthOperation(activity);
            }
            case "shareFile": {
                return new ShareFileOperation(activity);
            }
            case "getLocation": {
                return new GetLocationOperation(activity);
            }
            case "addCalendarEvent": {
                return new AddCalendarEventOperation(activity);
            }
            case "showTopMenu": {
                return new ShowTopMenuOperation(activity, param);
            }
            case "closePop": {
                return new HidePopupTitleOperation(activity, param);
            }
            case "launchMiniprogram": {
                return new LaunchMiniProgramOperation(activity, param);
            }
            case "shareMiniprogram": {
                return new ShareToWxOperation(activity, param);
            }
            case "webViewScreenshotAdvanced": {
                return new ImageUploadOperation(activity, param);
            }
            case "disableUseWideViewPort": {
                return new DisableUseWideViewPortOperation(activity, param);
            }
            case "getWaterMarkText": {
                return new GetWaterMarkTextOperation(activity);
            }
            case "getWiFi": {
                return new GetWifiOperation(activity, param);
            }
            case "getLanguage": {
                return new GetLanguageOperation(activity);
            }
            case "rotateUI": {
                return new OrientationOperation(activity, param);
            }
            case "keepScreenOn": {
                return new KeepScreenOnOperation(activity, param);
            }
            case "setDepartmentHeader": {
                return new SetDeptHeaderOperation(activity);
            }
            case "mergeMsgRecord": {
                return new ChatRecordOperation(activity, param);
            }
            case "wxPay": {
                return new WechatPayOperation(activity, param);
            }
            // "closeWebView" and "close" are separate keys; "close" builds CloseOperation, which
            // finishes the activity on the main thread without sending a reply.
            case "closeWebView": {
                return new CloseWebOperation(activity);
            }
            case "close": {
                return new CloseOperation(activity);
            }
            case "getAdminOpenId": {
                // AdminOpenIdOperation replies asynchronously, from its network callback.
                return new AdminOpenIdOperation(activity);
            }
            case "webViewScreenshot": {
                return new SaveImageOperation(activity, param);
            }
            case "screenShare": {
                return new ShareInviteOperation(activity);
            }
            case "showLoading": {
                return new LoadingDialogOperation(activity, param);
            }
            case "joinBandCallback": {
                return new ResultFinishOperation(activity);
            }
            case "startLightApp": {
                return new LightAppUndertakeOperation(activity, param);
            }
            case "share": {
                return new LightAppShareOperation(activity, param);
            }
            case "voidceChanger": {
                return new VoiceChangerOperation2(activity);
            }
            case "voiceAssistant": { //快速助手
                return new SpeechAssistantOperation(activity);
            }
            case "invoice": { //发票查验工具
                return new InvoiceOperation(activity, param);
            }
            case "recordEditer": {
                return new RecordAudioOperation(activity, param);
            }
            case "mixSpeechInput": {
                // Same class as "voiceRecognize"; both keys yield a fresh VoiceLineOperation.
                return new VoiceLineOperation(activity);
            }
            case "queryCalenderAccounts": {
                return new AgendaAccountsOperation(activity);
            }
            default:
                // Unknown names return null rather than throwing, so a misspelled API name shows
                // up only as a null result to the caller.
                return null;
        }
    }
}

/*
 * Fills the bridge's registries, which pair each call name with the operation class that serves
 * it. registerBaseJsOperation fills a caller-owned map whose values must extend BaseJsOperation,
 * and registerBaseOperation fills a second map whose values must extend BaseOperation. The
 * compiler checks that bound for every class listed. Both methods only add entries, and they never
 * read, remove or clear anything. Because Map.put replaces an existing value, a key already in the
 * caller's map is overwritten by the class set here. The module keeps no state, and applyOptions
 * ignores its Context, so the three calls can run in any order and any number of times.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.common.provider.bridge;

import bluetooth.CloseBleConnectionOperation;
import bluetooth.CloseBluetoothAdapterOperation;
import bluetooth.CreateBleConnectionOperation;
import bluetooth.GetBleDeviceCharacteristicsOperation;
import bluetooth.GetBleDeviceServicesOperation;
import bluetooth.GetBluetoothAdapterStateOperation;
import bluetooth.GetBluetoothDevicesOperation;
import bluetooth.GetConnectedBluetoothDevicesOperation;
import bluetooth.NotifyBleCharacteristicValueChangeOperation;
import bluetooth.OnBleCharacteristicValueChangeOperation;
import bluetooth.OnBleConnectionStateChangeOperation;
import bluetooth.OnBluetoothAdapterStateChangeOperation;
import bluetooth.OnBluetoothConnectionStateChangeOperation;
import bluetooth.OnBluetoothDeviceFoundOperation;
import bluetooth.OpenBluetoothAdapterOperation;
import bluetooth.ReadBleCharacteristicValueOperation;
import bluetooth.StartBluetoothDevicesDiscoveryOperation;
import bluetooth.StopBluetoothDevicesDiscoveryOperation;
import bluetooth.WriteBleCharacteristicValueOperation;
import bluetooth.BlePrintOperation;

import android.content.Context;

import miniapp.CreateOperationSheetOperation;
import miniapp.GetMiniAppInfoOperation;
import app.lightapp.api.MiniAppCheckApi;
import miniapp.MiniAppChooseFileOperation;
import miniapp.MiniAppChooseImageOperation;
import miniapp.MiniAppCheckUpdateActionOperation;
import miniapp.MiniAppRequestActionOperation;
import miniapp.MiniAppRequestOperation;
import miniapp.MiniAppUploadFileOperation;
import miniapp.SetNavigationBarColorOperation;
import miniapp.SetNavigationBarTitleOperation;
import app.lightapp.api.TicketApi;

import classicbluetooth.GetBondDeviceOperation;
import classicbluetooth.CloseBluetoothConnectionOperation;
import classicbluetooth.WriteBluetoothDeviceOperation;

import com.dornemex.xuntong.lightapp.runtime.sa.common.IJsBridgeModule;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.AddCalendarEventOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.AdminOpenIdOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.AgendaAccountsOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.AgendaUploadOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.AppScopeOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.AudioDownloadOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BadgeNumberOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.CallPhoneOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.CallbackDataOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.CardScanOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ChangeOrgNameOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ChatAppSortOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ChatRecordOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.CheckInFeedbackOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.CheckPointPickOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ChooseImageOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ChooseImageOperation2;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ClipboardOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.CloseOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.CloseWebOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.DatePickerOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.DefTitleBarOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.DepartmentSelectOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.DisableUseWideViewPortOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.DismissPopUpOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.DownloadImageOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.EnterpriseAuthOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.FeatureQueryOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.FileChooserOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.FileUploadOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.GetLanguageOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.GetLocationOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.GetWaterMarkTextOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.GetWifiOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.GetWxInvoiceCardsOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.GotoLightAppOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.HidePopupTitleOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ImageChooseOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ImagePickOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ImagePreviewOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ImageSaveOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ImageUploadOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.InterceptCheckOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.InterceptSwitchOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.InvoiceOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.JsApiListOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.KeepScreenOnOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.LaunchMiniProgramOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.LightAppShareOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.LightAppUndertakeOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.LoadingDialogOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.LocalContactDisabledOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.LocalContactOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.LocalFileOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.LocalImageDataOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.LocationOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.NetworkTypeOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.OpenAppOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.OpenChatOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.OpenChatOperation2;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.OpenModuleOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.OpenTodoNoticeOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.OpenUriOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.OpenUrlOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.OpenUserInfoOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.OrgStructureOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.OrientationOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.PersonDetailOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.PersonInfoOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.PersonSelectOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.PhoneInfoOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.PlayLocalAudioOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.PlayVoiceOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.PortalDoubleLineOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.PreviewFileOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.QuitCompanyOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.RecordAudioOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ReloadUrlOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ResultFinishOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SaveImageOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ScanQrOnlyOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SchemeCheckOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SelectConcernPersonsOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SelectContactOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SelectDeptOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SelectDepartmentOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SelectDepartmentOperation2;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SelectFileOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SelectGroupsOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SelectLocationOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SelectOrgOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SelectOrgPersonsOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SelectPersonOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SelectPersonOperation2;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SelectRolePersonsOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SelectRolesOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SetDeptHeaderOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SetTitleOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ShareInviteOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ShareToWxOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ShowTopMenuOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SignaturePadOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SocialShareOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SpeechAssistantOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.StartLocationOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.StartRecordOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SwitchEnterpriseOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.TagOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.TakePhotoOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.TitleBarHideOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.TitleBarMenuOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.TitleBarOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.TitleBarOperation2;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.TitleBarShowOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.TouchSimulateOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.UpdateHybridAppOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.UploadFileOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.UserInfoOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.UserSession;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ValidateOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.VoiceLineOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.VoiceRecordOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.VoiceRecordOperation2;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.WechatPayOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.WorkBenchLineOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.GetAcqParamsOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.FaceInputOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.speech.StartSpeechRecognizeOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.speech.StopSpeechRecognizeOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.CheckAppAuthOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.CheckWorkbenchUpdateOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.CloudOfficeRequestOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.ClearCardNotifyOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.DownloadPicOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.GetRoleTypeOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.NavigateOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.ShowCardNotifyOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.TextShareClosedOperation;

import fendevik.ChangePortalOperation;
import fendevik.FendeVikOperation;
import fendevik.HidePortalHeaderOperation;
import fendevik.SetPortalListOperation;
import fendevik.ShowPortalHeaderOperation;
import fendevik.SpacingColorPortalOperation;

import java.util.Map;

import fileshare.ShareFileOperation;

import screenshot.RecordScreenshotsInfoOperation;

import pagelocation.CurrentPageLocationOperation2;

import elbs.CollectElbsDataOperation;
import elbs.QueryElbsDataOperation;
import elbs.RemoveElbsDataOperation;

import runtime.RuntimeAuthOperation;
import runtime.RuntimeJsReadyOperation;

import ui.ChangeNavStyleOperation;
import ui.ToastOperation;
import ui.WebViewPaddingTopOperation;

import video.DownloadVideoOperation;
import video.PlayVideoOperation;
import video.SelectVideoOperation;
import video.StartVideoRecordOperation;
import video.UploadVideoOperation;

import storage.ClearStorageOperation;
import storage.GetStorageItemOperation;
import storage.RemoveStorageItemOperation;
import storage.SetStorageItemOperation;

import voicechanger.VoiceChangerOperation2;
import ad.AppContextOperation;
import ad.StorageInfoOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.HistoryOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.NewDataReportOperation;
import ed.AppAccessOperation;
import ed.AppAuthOperation;
import ed.AppTicketOperation;
import ed.AppTokenOperation;
import gd.AppDownloadOperation;
import gd.AppFileOperation;
import gd.AppPreviewOperation;
import gd.AppShareOperation;
import gd.AppUploadOperation;
import gd.FileDeleteOperation;
import gd.FileInfoOperation;
import gd.FileListOperation;
import gd.FileReadOperation;
import gd.FileWriteOperation;
import screenmode.ScreenModeOperation;

/**
 * The class has no fields, so one instance can serve any number of registration calls. What each
 * call changes depends only on the map passed in.
 */
public class DefaultBridgeModule implements IJsBridgeModule {
    
    /**
     * Writes into the map it is given and neither creates nor returns one. Each value is a Class
     * object, not an instance, so building the operation is left to whatever reads the map. A
     * standard Map compares String keys with equals, which is case-sensitive, so a key must be
     * spelled exactly as it will be looked up. The value that put returns for a replaced key is
     * discarded, so an overwrite happens silently.
     */
    @Override
    public void registerBaseJsOperation(Map<String, Class<? extends BaseJsOperation>> map) {
        // An entry is identified by its key, not by the class name, and the two need not resemble
        // each other. For example, getPersonInfo maps to UserInfoOperation. Renaming a class
        // leaves its key alone, while renaming a key changes the name the class is filed under.
        map.put("getPersonInfo", UserInfoOperation.class);
        map.put("setWebViewTitle", SetTitleOperation.class);
        map.put("hideWebViewTitle", TitleBarHideOperation.class);
        map.put("hideOptionMenu", DismissPopUpOperation.class);
        map.put("getNetworkType", NetworkTypeOperation.class);
        map.put("gotoApp", OpenAppOperation.class);
        map.put("share", LightAppShareOperation.class);
        // The registered classes come from several packages: fileshare here, and screenshot,
        // pagelocation, fendevik, elbs, miniapp, app.lightapp.api and voicechanger further down.
        // The map checks only the type bound, not the package.
        map.put("shareFile", ShareFileOperation.class);
        map.put("phoneCall", CallPhoneOperation.class);
        map.put("gotoChat", OpenChatOperation.class);
        map.put("switchCompany", SwitchEnterpriseOperation.class);
        map.put("disableUseWideViewPort", DisableUseWideViewPortOperation.class);
        map.put("personInfo", PersonDetailOperation.class);
        // chat and gotoChat go to two separate classes, OpenChatOperation2 and OpenChatOperation.
        // Changing the class for one key leaves the other key as it is.
        map.put("chat",OpenChatOperation2.class);
        map.put("close", CloseOperation.class);
        map.put("selectPerson",SelectPersonOperation.class);
        // Classes with a numeric suffix are separate types from the unsuffixed ones and sit under
        // their own keys. Here fetchAvatar uses ChooseImageOperation2 while selectPic uses
        // ChooseImageOperation. The same holds for the SelectPerson, SelectDepartment, OpenChat,
        // TitleBar and VoiceRecord pairs.
        map.put("fetchAvatar", ChooseImageOperation2.class);
        map.put("joinBandCallback", ResultFinishOperation.class);
        map.put("socialShare", SocialShareOperation.class);
        map.put("quitCompany", QuitCompanyOperation.class);
        map.put("localFunction", OpenModuleOperation.class);
        map.put("groupAppSort", ChatAppSortOperation.class);
        map.put("selectFile",SelectFileOperation.class);
        map.put("showFile", PreviewFileOperation.class);
        map.put("scanQRCode", ScanQrOnlyOperation.class);
        map.put("selectOrg",DepartmentSelectOperation.class);
        map.put("selectOrgs",SelectDeptOperation.class);
        map.put("selectLocalFile",FileChooserOperation.class);
        map.put("selectPic",ChooseImageOperation.class);
        map.put("selectPersons",PersonSelectOperation.class);
        map.put("selectPersonsInGroup",SelectPersonOperation2.class);
        map.put("selectDepts",SelectDepartmentOperation2.class);
        map.put("gotoMyFile",TagOperation.class);
        map.put("createPop",TitleBarMenuOperation.class);
        map.put("closePop",HidePopupTitleOperation.class);
        map.put("getPersonDepartment",PersonInfoOperation.class);
        map.put("getAdminOpenId", AdminOpenIdOperation.class);
        map.put("setWebViewTitleBar",TitleBarShowOperation.class);
        map.put("closeWebView",CloseWebOperation.class);
        map.put("getLocation",GetLocationOperation.class);
        // startLocation and stopLocation map to two different classes. The map holds only types,
        // so any state the two must share cannot live in these entries.
        map.put("startLocation", StartLocationOperation.class);
        map.put("stopLocation", LocationOperation.class);
        map.put("selectLocation",SelectLocationOperation.class);
        // defback goes to InterceptCheckOperation, while defClose further down goes to
        // InterceptSwitchOperation. The two keys are independent entries.
        map.put("defback",InterceptCheckOperation.class);
        map.put("setDepartmentHeader",SetDeptHeaderOperation.class);
        map.put("clipBoard",ClipboardOperation.class);
        map.put("validate",ValidateOperation.class);
        map.put("orgManage",OrgStructureOperation.class);
        map.put("enterpriseAuth",EnterpriseAuthOperation.class);
        map.put("previewImage",ImagePreviewOperation.class);
        map.put("selectCloudhubContact",SelectContactOperation.class);
        // selectMobileContact uses LocalContactDisabledOperation, while getMobileContact further
        // down uses LocalContactOperation. Swapping either class changes only its own key.
        map.put("selectMobileContact", LocalContactDisabledOperation.class);
        map.put("resetTitlePopAndDefBack",TitleBarOperation.class);
        map.put("gotoLightApp",GotoLightAppOperation.class);
        map.put("recordScreenshotsInfo",RecordScreenshotsInfoOperation.class);
        map.put("companyRename",ChangeOrgNameOperation.class);
        map.put("loadUrl",OpenUrlOperation.class);
        map.put("selectPhoto",ImagePickOperation.class);
        map.put("gotoOpenAppRangeView",AppScopeOperation.class);
        map.put("extPersonInfo",OpenUserInfoOperation.class);
        map.put("rotateUI", OrientationOperation.class);
        map.put("startSignFeedback",CheckInFeedbackOperation.class);
        map.put("startLightApp",LightAppUndertakeOperation.class);

        // The start and stop of recording are split across StartRecordOperation and
        // VoiceRecordOperation. The play, pause and stop voice keys likewise each name their own
        // class, so no two of these keys share an entry.
        map.put("startRecord", StartRecordOperation.class);
        map.put("stopRecord",VoiceRecordOperation.class);
        map.put("playVoice",PlayVoiceOperation.class);
        map.put("pauseVoice",LocalFileOperation.class);
        map.put("stopVoice", PlayLocalAudioOperation.class);
        map.put("uploadVoice", UploadFileOperation.class);
        map.put("downloadVoice", AudioDownloadOperation.class);
        map.put("scanBizCard",CardScanOperation.class);
        map.put("screenShare",ShareInviteOperation.class);
        map.put("getMobileContact",LocalContactOperation.class);
        map.put("wxPay", WechatPayOperation.class);
        map.put("selectGroups",SelectGroupsOperation.class);

        map.put("selectConcernPersons", SelectConcernPersonsOperation.class);
        map.put("mergeMsgRecord",ChatRecordOperation.class);

        map.put("defHomeMainTitleBar",TitleBarOperation2.class);
        map.put("setHomeTabBadge",BadgeNumberOperation.class);
        map.put("defTitleBar",DefTitleBarOperation.class);
        map.put("invoice",InvoiceOperation.class);
        map.put("voiceRecognize",VoiceLineOperation.class);
        map.put("voiceAssistant",SpeechAssistantOperation.class);
        map.put("savePic",ImageSaveOperation.class);
        map.put("recognizePhoto",TakePhotoOperation.class);
        map.put("addCalendarEvent",AddCalendarEventOperation.class);
        // chooseImage here and miniapp.chooseImage further down are different strings, so each
        // keeps its own class and neither replaces the other.
        map.put("chooseImage",ImageChooseOperation.class);
        map.put("uploadImage",FileUploadOperation.class);
        map.put("downloadImage",DownloadImageOperation.class);
        map.put("dateTimePicker",DatePickerOperation.class);
        map.put("showLoading",LoadingDialogOperation.class);
        map.put("getWiFi",GetWifiOperation.class);
        map.put("selectAnyLocation",CheckPointPickOperation.class);
        map.put("commonRoute",OpenUriOperation.class);
        map.put("getPhoneOSInfo",PhoneInfoOperation.class);
        // This key is matched character for character, so it must be used exactly as written here
        // to reach VoiceChangerOperation2.
        map.put("voidceChanger",VoiceChangerOperation2.class);
        map.put("voiceSynthesize", VoiceRecordOperation2.class);
        map.put("selectBusinessUnits", SelectOrgOperation.class);
        map.put("keepScreenOn", KeepScreenOnOperation.class);
        map.put("selectRoles", SelectRolesOperation.class);
        map.put("getLanguage", GetLanguageOperation.class);
        map.put("getCalenderEvent", AgendaUploadOperation.class);
        map.put("queryCalenderAccounts", AgendaAccountsOperation.class);
        map.put("reloadWebView", ReloadUrlOperation.class);
        map.put("showTopMenu", ShowTopMenuOperation.class);
        // Both speech recognition classes come from the operation.speech subpackage. Start and
        // stop are separate entries with separate classes.
        map.put("startSpeechRecognize", StartSpeechRecognizeOperation.class);
        map.put("stopSpeechRecognize", StopSpeechRecognizeOperation.class);
        map.put("shareMiniprogram", ShareToWxOperation.class);
        map.put("launchMiniprogram", LaunchMiniProgramOperation.class);
        map.put("selectPersonsInRole", SelectRolePersonsOperation.class);
        map.put("setCallBackData", CallbackDataOperation.class);
        map.put("assist", SchemeCheckOperation.class);
        map.put("todoList", OpenTodoNoticeOperation.class);
        map.put("checkJsApi", JsApiListOperation.class);
        map.put("signaturePad", SignaturePadOperation.class);
        map.put("recordEditer", RecordAudioOperation.class);
        map.put("webViewScreenshot", SaveImageOperation.class);
        map.put("webViewScreenshotAdvanced", ImageUploadOperation.class);
        map.put("getLocalImgData",LocalImageDataOperation.class);
        map.put("setWorkBenchAppLine", WorkBenchLineOperation.class);
        map.put("getWorkBenchAppLine", PortalDoubleLineOperation.class);
        map.put("defClose", InterceptSwitchOperation.class);
        map.put("getWxInvoiceCards", GetWxInvoiceCardsOperation.class);
        map.put("updateApp", UpdateHybridAppOperation.class);
        map.put("selectDIYOrg", SelectDepartmentOperation.class);
        map.put("selectPersonsInOrg", SelectOrgPersonsOperation.class);
        map.put("setPortalList", SetPortalListOperation.class);
        map.put("changePortal", ChangePortalOperation.class);
        map.put("showPortalHeader", ShowPortalHeaderOperation.class);
        map.put("hidePortalHeader", HidePortalHeaderOperation.class);
        map.put("fendeVik", FendeVikOperation.class);
        map.put("configPortal2",SpacingColorPortalOperation.class);
        // A few keys in this map carry a dotted prefix (elbs. and miniapp.). The dot is just part
        // of the string, so the Map treats elbs.collectData as one flat key with no grouping or
        // nesting.
        map.put("elbs.collectData", CollectElbsDataOperation.class);
        map.put("elbs.removeData", RemoveElbsDataOperation.class);
        map.put("elbs.queryData", QueryElbsDataOperation.class);
        map.put("getFeatures",FeatureQueryOperation.class);
        map.put("getWaterMarkText",GetWaterMarkTextOperation.class);
        // TicketApi comes from app.lightapp.api rather than an operation package. This put
        // compiles only because the class satisfies the BaseJsOperation bound.
        map.put("getTicket",TicketApi.class);
        map.put("setNavigationBarTitle", SetNavigationBarTitleOperation.class);
        map.put("setNavigationBarColor", SetNavigationBarColorOperation.class);
        map.put("createOperationSheet", CreateOperationSheetOperation.class);
        map.put("getMiniAppInfo", GetMiniAppInfoOperation.class);
        // miniapp.request and miniapp.request.action are separate keys with separate classes. One
        // being a prefix of the other has no effect on a Map lookup, which matches whole strings.
        map.put("miniapp.request", MiniAppRequestOperation.class);
        map.put("miniapp.request.action", MiniAppRequestActionOperation.class);
        map.put("miniapp.chooseFile", MiniAppChooseFileOperation.class);
        map.put("miniapp.chooseImage", MiniAppChooseImageOperation.class);
        map.put("miniapp.uploadFile", MiniAppUploadFileOperation.class);
        // miniapp.checkUpdate.action and miniapp.checkUpdate are likewise two whole-string keys.
        // MiniAppCheckApi, from app.lightapp.api, must meet the BaseJsOperation bound to be stored
        // here.
        map.put("miniapp.checkUpdate.action", MiniAppCheckUpdateActionOperation.class);
        map.put("miniapp.checkUpdate", MiniAppCheckApi.class);
        map.put("getCurrentPageLocation", CurrentPageLocationOperation2.class);
        map.put("simulateWebViewClick", TouchSimulateOperation.class);
        map.put("getAcqParams", GetAcqParamsOperation.class);
        map.put("faceInput", FaceInputOperation.class);
        // UserSession is accepted by this put only because it satisfies the BaseJsOperation bound.
        // As with every entry, the key rather than the class name decides where it is filed.
        map.put("createSmartAttShortcut", UserSession.class);
    }

    /**
     * Fills the second map, bounded by BaseOperation. Every key here has a prefix.name form
     * (runtime, ui, cloudoffice, bluetooth, video, storage, file). A class must satisfy this bound
     * to compile in this map, and this map is separate from the one above, so a key here can never
     * replace an entry there.
     */
    @Override
    public void registerBaseOperation(Map<String, Class<? extends BaseOperation>> map) {
        // runtime.auth and runtime.jsReady come from the runtime package. The app ticket, token,
        // auth and access classes come from ed, and the app context class comes from ad. The
        // runtime prefix therefore spans three packages.
        map.put("runtime.auth", RuntimeAuthOperation.class);
        map.put("runtime.jsReady", RuntimeJsReadyOperation.class);
        // The host's own app (the id its screen hands the bridge): ticket, cloud token, use right,
        // access address and where the page runs.
        map.put("runtime.getAppTicket", AppTicketOperation.class);
        map.put("runtime.getAppToken", AppTokenOperation.class);
        map.put("runtime.getAppAuth", AppAuthOperation.class);
        map.put("runtime.getAppAccess", AppAccessOperation.class);
        map.put("runtime.getAppContext", AppContextOperation.class);
        // The ui prefix is a naming choice only and says nothing about where a class lives.
        // ChangeNavStyle, Toast and WebViewPaddingTop come from ui. Navigate and History come from
        // operation.cloudoffice, setScreenMode from screenmode, and share from gd.
        map.put("ui.changeNavStyle", ChangeNavStyleOperation.class);
        map.put("ui.toast", ToastOperation.class);
        map.put("ui.navigate", NavigateOperation.class);
        map.put("ui.webViewPaddingTop", WebViewPaddingTopOperation.class);
        map.put("ui.history", HistoryOperation.class);
        map.put("ui.setScreenMode", ScreenModeOperation.class);
        // ui.share uses gd.AppShareOperation, while the share key in the other map uses
        // LightAppShareOperation. The two sit in separate maps with separate bounds, so neither
        // can overwrite the other.
        map.put("ui.share", AppShareOperation.class);

        // cloudoffice
        map.put("cloudoffice.request", CloudOfficeRequestOperation.class);
        // Every cloudoffice class listed here is imported from the operation.cloudoffice
        // subpackage, alongside the Navigate and History classes used under ui.
        map.put("cloudoffice.getRoleType", GetRoleTypeOperation.class);
        map.put("cloudoffice.clearCardNotify", ClearCardNotifyOperation.class);
        map.put("cloudoffice.showCardNotify", ShowCardNotifyOperation.class);
        map.put("cloudoffice.checkAppAuth", CheckAppAuthOperation.class);
        map.put("cloudoffice.textShareClosed", TextShareClosedOperation.class);
        map.put("cloudoffice.downloadPic", DownloadPicOperation.class);
        map.put("cloudoffice.checkWorkbenchUpdate", CheckWorkbenchUpdateOperation.class);
        map.put("cloudoffice.newDataReport", NewDataReportOperation.class);

        // bluetooth
        map.put("bluetooth.openBluetoothAdapter", OpenBluetoothAdapterOperation.class);
        // The adapter, discovery, BLE connection and characteristic keys all resolve to classes in
        // the bluetooth package. Each call name has its own class, so opening and closing the
        // adapter are two entries, not one.
        map.put("bluetooth.closeBluetoothAdapter", CloseBluetoothAdapterOperation.class);
        map.put("bluetooth.getBluetoothAdapterState", GetBluetoothAdapterStateOperation.class);
        map.put("bluetooth.startBluetoothDevicesDiscovery", StartBluetoothDevicesDiscoveryOperation.class);
        map.put("bluetooth.stopBluetoothDevicesDiscovery", StopBluetoothDevicesDiscoveryOperation.class);
        map.put("bluetooth.getBluetoothDevices", GetBluetoothDevicesOperation.class);
        map.put("bluetooth.getConnectedBluetoothDevices", GetConnectedBluetoothDevicesOperation.class);
        map.put("bluetooth.createBLEConnection", CreateBleConnectionOperation.class);
        map.put("bluetooth.closeBLEConnection", CloseBleConnectionOperation.class);
        map.put("bluetooth.getBLEDeviceServices", GetBleDeviceServicesOperation.class);
        map.put("bluetooth.getBLEDeviceCharacteristics", GetBleDeviceCharacteristicsOperation.class);
        map.put("bluetooth.readBLECharacteristicValue", ReadBleCharacteristicValueOperation.class);
        map.put("bluetooth.writeBLECharacteristicValue", WriteBleCharacteristicValueOperation.class);
        map.put("bluetooth.notifyBLECharacteristicValueChange", NotifyBleCharacteristicValueChangeOperation.class);
        
        // BlePrintOperation and the on-prefixed change classes also come from the bluetooth
        // package. The on-prefixed keys are stored the same way as every other key and get no
        // special handling here.
        map.put("bluetooth.BLEPrint", BlePrintOperation.class);
        map.put("bluetooth.onBluetoothAdapterStateChange", OnBluetoothAdapterStateChangeOperation.class);
        map.put("bluetooth.onBluetoothDeviceFound", OnBluetoothDeviceFoundOperation.class);
        map.put("bluetooth.onBLEConnectionStateChange", OnBleConnectionStateChangeOperation.class);
        map.put("bluetooth.onBLECharacteristicValueChange", OnBleCharacteristicValueChangeOperation.class);
        map.put("bluetooth.onBluetoothConnectionStateChange", OnBluetoothConnectionStateChangeOperation.class);
        // These three classes come from the classicbluetooth package but are filed under the same
        // bluetooth prefix. Anyone searching by prefix must look in both packages.
        map.put("bluetooth.writeBluetoothDevice", WriteBluetoothDeviceOperation.class);
        map.put("bluetooth.getBondDevice", GetBondDeviceOperation.class);
        map.put("bluetooth.closeBluetoothConnection", CloseBluetoothConnectionOperation.class);
        // video
        map.put("video.startRecord", StartVideoRecordOperation.class);
        // All five video keys resolve to classes in the video package, one class per key.
        map.put("video.upload", UploadVideoOperation.class);
        map.put("video.download", DownloadVideoOperation.class);
        map.put("video.play", PlayVideoOperation.class);
        map.put("video.select", SelectVideoOperation.class);

        // storage
        map.put("storage.getItem", GetStorageItemOperation.class);
        // getItem, setItem, removeItem and clear come from the storage package. Each is a separate
        // entry, so replacing one does not touch the others.
        map.put("storage.setItem", SetStorageItemOperation.class);
        map.put("storage.removeItem", RemoveStorageItemOperation.class);
        map.put("storage.clear", ClearStorageOperation.class);
        // StorageInfoOperation comes from the ad package, although its key shares the storage
        // prefix.
        map.put("storage.getStorageInfo", StorageInfoOperation.class);

        // file: the host app's server files, and the mini app's own folder
        map.put("file.getLocalFileInfo", AppFileOperation.class);
        // Every file class, from here through file.getFileInfo, is imported from the gd package.
        // The key and class names differ in places: file.getLocalFileInfo maps to
        // AppFileOperation.
        map.put("file.upload", AppUploadOperation.class);
        map.put("file.download", AppDownloadOperation.class);
        map.put("file.preview", AppPreviewOperation.class);
        map.put("file.writeFile", FileWriteOperation.class);
        map.put("file.readFile", FileReadOperation.class);
        // file.removeFile maps to FileDeleteOperation and file.readDir to FileListOperation.
        // Callers must use the keys, not names derived from the classes.
        map.put("file.removeFile", FileDeleteOperation.class);
        map.put("file.readDir", FileListOperation.class);
        // file.getFileInfo and file.getLocalFileInfo are distinct keys bound to distinct classes,
        // FileInfoOperation and AppFileOperation.
        map.put("file.getFileInfo", FileInfoOperation.class);

    }
    
    /**
     * Takes a Context but reads nothing from it. It affects neither the context nor either map, so
     * the registrations above do not depend on whether or when it is called.
     */
    @Override
    public void applyOptions(Context context) {
        // Nothing runs before this return, so a null context is never dereferenced here.
        return;
    }
}

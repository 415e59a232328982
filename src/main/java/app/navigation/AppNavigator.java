/*
 * Routes app-level actions declared by AppActionHandler to screens, pickers and helper classes.
 * tryOpenApp handles just one fixed app id and returns false for any other entity, so the caller
 * opens those itself. For that id it either opens a version page directly, or runs an asynchronous
 * support check and then navigates to the attendance route or back to the version page. The static
 * AttendanceState.lastRequestTime is shared state that works as a 30-second guard, so repeated
 * taps while a check is pending only show a loading toast. The other methods mostly delegate to
 * utility classes and wrap the caller's callback, ignoring it when null.
 */
package app.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.CsPubAppInfo;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.yhej.yzj.R;
import com.galvonex.attendance.util.AttendUtils;
import com.galvonex.contact.domain.PersonContactResultBackType;
import com.galvonex.contact.domain.PersonContactUIInfo;
import com.galvonex.contact.personselected.PersonContactsSelectActivity;
import com.galvonex.framework.router.RouterRequest;
import com.galvonex.portal.PortalLinkHelper;
import com.galvonex.room.appcenter.AppEntity;
import com.galvonex.web.miniapp.MiniAppParams;
import com.galvonex.web.ui.LightAppUIHelper;

import app.appaction.AppActionHandler;
import app.appbridge.AttendanceAppBridge;
import app.miniapp.MiniAppRouter;

import db.ActivityIntentTools;
import db.AppUtil;
import db.LinkDispatcher;
import db.PersonActions;
import db.ResourceUtils;
import db.ToastUtils;

import hybrid.MiniAppHybridApp;

import java.util.ArrayList;
import java.util.List;

import launcher.MiniAppLauncher;

import org.json.JSONObject;

import attendance.AttendanceState;

/**
 * Holds no fields; the only state it touches is the shared AttendanceState timestamp.
 */
public class AppNavigator implements AppActionHandler {
    @Override
    public boolean tryOpenApp(final Activity activity, AppEntity appEntity, String from, String extra, int appEntityRequestCode) {
        // A null entity or any other app id falls through to the final return false.
        if (appEntity != null && TextUtils.equals("101091011", appEntity.getAppId())) {
            // isOutLink is 0 when AttendanceAppBridge reports the id as not in the app center,
            // otherwise 1; the value is reused later as the visible parameter of the fallback URL.
            final int isOutLink = AttendanceAppBridge.isNotInAppCenter("101091011") ? 0 : 1;
            if (isOutLink==0) {
                // In the 0 case the version page opens with visible=0 and the method returns
                // without touching the throttle timestamp.
                String url = UrlUtils.getAbsoluteUrl("/smartatt-mobile/html/version.html") + "?visible=0";
                LightAppUIHelper.goToUrl(activity, url, ResourceUtils.getString(R.string.sa_title_smart_attend));
                return true;
            }
            // A stored value of 0 means no check is pending; if a check started at t=100000 and
            // the user taps again at t=120000, then 20000 < 30000 and only a toast is shown.
            long time = AttendanceState.lastRequestTime.get();
            if (time > 0 && (System.currentTimeMillis() - time) < 30000) {
                ToastUtils.show(R.string.common_loading);
                return true;
            }
            // The start time is recorded before the asynchronous call so that taps made while it
            // runs hit the guard.
            AttendanceState.lastRequestTime.set(System.currentTimeMillis());
            AttendUtils.checkSmartAttendSupport((supported, data, message) -> {
                // Resetting to 0 in the callback lets the next tap start a fresh check at once; if
                // the callback never arrives, the guard still lapses once 30000 ms have passed.
                AttendanceState.lastRequestTime.set(0);//清除状态
                if (supported) {
                    // FLAG_ACTIVITY_CLEAR_TOP brings an existing instance of the target forward
                    // and clears the activities above it, instead of stacking another copy.
                    RouterRequest.build(activity, "cloudhub://cloudATT").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).navigate();
                } else {
                    // Here isOutLink is 1, because the 0 case returned earlier, so the URL ends
                    // with visible=1&support=0.
                    LightAppUIHelper.goToUrl(activity,
                            UrlUtils.getAbsoluteUrl("/smartatt-mobile/html/version.html") + "?visible=" + isOutLink + "&support=0",
                            ResourceUtils.getString(R.string.sa_title_smart_attend));
                }
            });
            // Returns true before the support check finishes; navigation happens later, in the
            // callback.
            return  true;

        }
        return false;
    }

    @Override
    public void openChat(Activity activity, String appId, String title) {
        // appId is appended to the scheme, and the id passed to the builder is the host parsed
        // back out of that URL, not the raw argument.
        String url = MiniAppHybridApp.SCHEME + appId;
        Uri uri = Uri.parse(url);
        MiniAppRouter.startMiniAppFromBuilder(
                activity,
                new MiniAppParams.Builder()
                        .setUrl(url)
                        .setAppId(uri.getHost())
                        .setTitle(title)
                        .setMultipleTask(true)
        );
    }

    @Override
    public void pickContacts(Activity activity, List<String> selectedPersonIds, int requestCode) {
        // Opens the picker in multiple-choice mode; the selection comes back to the caller's
        // onActivityResult under requestCode.
        Intent intent = new Intent(activity, PersonContactsSelectActivity.class);
        PersonContactUIInfo personContactUIInfo = new PersonContactUIInfo();
        personContactUIInfo.setTitle(activity.getResources().getString(R.string.personcontactselect_default_title));
        String confirm = activity.getResources().getString(R.string.personcontactselect_btnText_confirm);
        personContactUIInfo.setBottomBtnText(confirm);
        personContactUIInfo.setShowOrganizationView(true);
        personContactUIInfo.setShowGroupView(true);
        personContactUIInfo.setShowMe(false);
        // The ids are copied into a new list, so the caller's list is not changed when the current
        // user's id is added; selectedPersonIds must not be null, because addAll throws on null.
        ArrayList<String> whitePersonIds = new ArrayList<String>();
        whitePersonIds.addAll(selectedPersonIds);
        // The current user's id is added only when it is absent, so it appears once.
        if (!whitePersonIds.contains(Me.get().id)) {
            whitePersonIds.add(Me.get().id);
        }
        personContactUIInfo.setWhitePersonIds(whitePersonIds);

        intent.putExtra("intent_personcontact_select_personcontactuiinfo", personContactUIInfo);
        PersonContactResultBackType personContactResultBackType = new PersonContactResultBackType();
        personContactResultBackType.setNeedPersonListBack(true);
        intent.putExtra("personcontactselect_needresult_type", personContactResultBackType);
        intent.putExtra("is_multiple_choice", true);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void shareFile(Activity activity, String from, String source, Uri uri) {
        // A new dispatcher is created for each share; nothing is kept between calls.
        LinkDispatcher linkDispatcher = new LinkDispatcher();
        linkDispatcher.share(activity, from, source, uri);
    }

    @Override
    public void openPubApp(Activity activity, CsPubAppInfo appInfo) {
        // When fUseService is 2, eventData is treated as a link: app links go to
        // AppUtil.openAppLink with no callback, anything else opens as a web page, and the method
        // returns.
        if (appInfo.fUseService == 2) {
            if (AppUtil.isAppLink(appInfo.eventData)) {
                AppUtil.openAppLink(activity, appInfo.eventData, null);
            } else {
                LightAppUIHelper.goToUrl(activity, appInfo.eventData);
            }
            return;
        }
        PersonDetail personDetail = appInfo.fSerPubPersonDetail;
        // With no public-account person attached, the customer app opens instead.
        if (personDetail == null) {
            LightAppUIHelper.gotoCustomerApp(activity);
            return;
        }
        // Subscribing does not end the call; the account's page still opens below, in the same
        // call.
        if (!personDetail.isPubAccSubscribed()) {
            PersonActions.subscribePubAccount(activity, appInfo.fSerPubPersonDetail);
        }
        // manager == 1 opens the management screen by name and id; any other value opens the user
        // info page tagged with eventData.
        if (appInfo.fSerPubPersonDetail.manager == 1) {
            ActivityIntentTools.openPubAccountManage(activity, appInfo.fSerPubPersonDetail.name, appInfo.fSerPubPersonDetail.id);
        } else {
            ActivityIntentTools.openUserInfoWithTag(activity, appInfo.fSerPubPersonDetail, appInfo.eventData);
        }
    }

    @Override
    public void sendAppMessage(Activity activity, String originId, String originName, String originImgUrl, int type, String url) {
        // The portal helper gets the first chance at the URL; goToApp runs only when it reports
        // the link as unhandled.
        if (!PortalLinkHelper.INSTANCE.handleLink(activity, url)) {
            LightAppUIHelper.goToApp(activity, originId, originName, originImgUrl, type);
        }
    }

    @Override
    public void forwardMessage(Context context, String from, String source, String originUrl, String imgUrl, RecMessageItem paramItem) {
        AppUtil.forwardMessage(context, from, source, originUrl, imgUrl, paramItem);
    }

    @Override
    public void openAppDetail(Activity activity, String appId) {
        PersonActions.showDetail(activity, appId);
    }

    @Override
    public boolean handleJsonCommand(Activity activity, String action, JSONObject param) {
        // The launcher's boolean is returned as is, telling the caller whether the command was
        // handled.
        return MiniAppLauncher.handleCommand(activity, action, param);
    }

    @Override
    public void pickPersonInfo(Activity activity, String from, final PersonPickCallback callback) {
        // The PersonActions callback is adapted to PersonPickCallback; with a null callback the
        // picked person is dropped.
        PersonActions.pickPerson(activity, from, 1, new PersonActions.PersonCallback() {
            @Override
            public void onPersonSelected(PersonDetail mSelectedPerson, String extrnalInfo) {
                if (callback != null) {
                    callback.onPersonPicked(mSelectedPerson, extrnalInfo);
                }
            }
        });
    }

    @Override
    public void fetchAppInfo(Context context, String name, final AppActionCallback callback) {
        // name is passed to openAppLink as the link, and its three result strings are forwarded to
        // the callback in the same order.
        AppUtil.openAppLink(context, name, new AppUtil.ResultCallback() {
            @Override
            public void onResult(String first, String second, String third) {
                if (callback != null) {
                    callback.onAppResult(first, second, third);
                }
            }
        });
    }

    @Override
    public void selectPerson(Activity activity, String id, final PersonPickCallback callback) {
        // Same adaptation as pickPersonInfo, keyed by an id instead of a source label.
        PersonActions.selectPerson(activity, id, new PersonActions.PersonCallback() {
            @Override
            public void onPersonSelected(PersonDetail mSelectedPerson, String extrnalInfo) {
                if (callback != null) {
                    callback.onPersonPicked(mSelectedPerson, extrnalInfo);
                }
            }
        });
    }
}

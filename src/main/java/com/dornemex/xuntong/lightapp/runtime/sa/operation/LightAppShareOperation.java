/*
 * Handles a light app's JavaScript share call by turning its JSON arguments into an Android Bundle
 * and opening a screen where the user picks the share target. For interactive card shares, execute
 * first resolves the notifyTo and onlyTo recipients and posts the card through blocking NetManager
 * requests, with a loading dialog shown on the UI thread meanwhile. It then writes the card id,
 * bound data, create time and recipient ids back into the arguments object under
 * _android_local_card_* keys. handleShare reads those keys back from the request params, packs
 * them as JSON into the thumbUrl extra, and starts either the contact picker or the forwarding
 * picker. The JsResponse is written only on failure paths.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvenix.android.domain.ExclusiveRedPacketPerson;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.GetPersonIdsRequest;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.ShareConstants;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.yhej.yzj.R;
import com.galvonex.contact.personselected.PersonContactsSelectActivity;
import com.galvonex.contact.personselected.compensate.OidToPersonsRequest;
import com.galvonex.im.forward.activity.ForwardingSelectActivity;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.JSONRequest;
import com.galvonex.language.LanguageHelper;
import com.galvonex.utils.ImageEncodeUtils;
import com.galvonex.utils.JsonUtils;
import com.galvonex.utils.OpenPersonLoader;

import bridge.BridgeRequest;
import pc.JsResponse;
import vc.LightAppContext;

import db.ActivityIntentTools;
import db.HighlightUtils;
import db.LoadingDialogManager;
import db.ResourceUtils;
import db.StringUtils;

import codec.Base64Util;
import dr.AppIdResolver;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on the activity field and findArg from BaseJsOperation; the constructor's varargs are
 * handed straight to it, and findArg later looks up a LightAppContext among them.
 */
public class LightAppShareOperation extends BaseJsOperation {

    /**
     * Outcome of generateCard. success starts as true, but generateCard overwrites it on every
     * path, so only a parsed card id plus bind data leaves it true.
     */
    private static class CardGenResult {

        boolean success = true;
        String errorMessage;
        String cardId;
        String bindData;
        long createTime;
        /**
         * Stays null when no notifyTo was passed. Putting null into a JSONObject removes the key,
         * so the card JSON then simply has no notifyTo entry.
         */
        JSONArray notifyToPersonIds;
        JSONArray onlyToPersonIds;
    }

    /**
     * Instance method because it needs the activity; execute posts it through runOnUiThread before
     * the blocking card request.
     */
    private void showLoadingDialog() {
        LoadingDialogManager.getInstance().show(activity, null, true, false);
    }

    private static void dismissLoadingDialog() {
        LoadingDialogManager.getInstance().dismiss();
    }

    /**
     * Shows the generation error text briefly. It must run on the UI thread, so execute posts it
     * with runOnUiThread.
     */
    private void showErrorToast(CardGenResult result) {
        Toast.makeText(activity.getApplicationContext(), result.errorMessage, Toast.LENGTH_SHORT).show();
    }

    public LightAppShareOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void execute(BridgeRequest request, JsResponse response) throws Exception {
        final JSONObject arguments = request.getParams();

        // A missing params object fails the call at once with the generic bridge error, and
        // nothing is shown.
        if (arguments == null) {
            response.setSuccess(false);
            response.setError(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }

        String shareType = arguments.optString("shareType");

        // 如果是卡片，则需要生成cardId
        boolean isCardType = ShareConstants.ShareTypes.CARD.value().equals(shareType);

        if (isCardType) {
            JSONObject baseState = arguments.optJSONObject("baseState");
            String outTrackId = arguments.optString("outTrackId");
            String appId = arguments.optString("appId");
            // Despite its name, this holds the template id from baseState; the real card id comes
            // back from generateCard.
            String cardId = baseState != null ? baseState.optString("cardTemplateId") : null;

            // outTrackId and appId are checked before the template id, so a call missing both
            // reports only the first error.
            if (TextUtils.isEmpty(outTrackId) || TextUtils.isEmpty(appId)) {
                response.setSuccess(false);
                response.setError("参数错误：outTrackId或appId为空");
                return;
            }

            if (TextUtils.isEmpty(cardId)) {
                response.setSuccess(false);
                response.setError("参数错误：baseState.cardTemplateId为空");
                return;
            }

            // The dialog is posted before generateCard, which can make up to three network
            // requests in a row (notifyTo lookup, onlyTo lookup, putCardMsg) and returns only when
            // they finish.
            activity.runOnUiThread(this::showLoadingDialog);

            CardGenResult result = generateCard(appId, outTrackId,
                    baseState, arguments.optJSONArray("personState"),
                    arguments.opt("notifyTo"), arguments.opt("onlyTo"));

            // Dismissal is posted before the success check, so the dialog closes on failure as
            // well as on success.
            activity.runOnUiThread(LightAppShareOperation::dismissLoadingDialog);

            // On failure the error goes both to the JS caller and to a toast, and no picker screen
            // is opened.
            if (!result.success) {
                response.setSuccess(false);
                response.setError(result.errorMessage);
                activity.runOnUiThread(() -> showErrorToast(result));
                return;
            }

            // handleShare has no other way to get the card data: it reads these keys back from the
            // request params to build the card JSON.
            arguments.put("_android_local_card_id", result.cardId);
            arguments.put("_android_local_card_json", result.bindData);
            arguments.put("_android_local_card_createTime", result.createTime);
            arguments.put("_android_local_card_notifyToPersonIds", result.notifyToPersonIds);
            arguments.put("_android_local_card_onlyToPersonIds", result.onlyToPersonIds);
        }

        handleShare(request, response);
    }

    /**
     * Builds the Bundle for the share screen from the params and starts the matching picker
     * activity. When openId is set, the start is deferred to the OpenPersonLoader callback. It
     * returns without touching the response unless a check fails.
     */
    private void handleShare(final BridgeRequest req, final JsResponse response) throws Exception {

        // May be null. The two fallbacks below then leave lightAppId and appId as given, possibly
        // empty.
        LightAppContext appContext = findArg(LightAppContext.class);

        final JSONObject arguments = req.getParams();

        if (arguments == null) {
            response.setSuccess(false);
            response.setError(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }

        final String personIds = arguments.optString("personIds");
        final JSONArray ignore = arguments.optJSONArray("ignore");
        final JSONArray selected = arguments.optJSONArray("selected");

        String theme = arguments.optString("theme");
        String text = arguments.optString("text");
        String imageData = arguments.optString("imageData", "");
        String lightAppId = arguments.optString("lightAppId");

        // 参空则尝试从当前的LightAppCOntext获取
        if (TextUtils.isEmpty(lightAppId) && appContext != null) {
            lightAppId = appContext.getAppId();
        }

        String shareType = arguments.optString("shareType");
        String appId = arguments.optString("appId");

        // appId falls back to the same context app id as lightAppId, so both can end up equal.
        if (TextUtils.isEmpty(appId) && appContext != null) {
            appId = appContext.getAppId();
        }

        String appName = arguments.optString("appName");
        String title = arguments.optString("title");

        String content = arguments.optString("content");
        String thumbData = arguments.optString("thumbData");

        // Keeps the original string when thumbData is empty; otherwise the extra carries the
        // output of ImageEncodeUtils.compressImageString.
        String thumbData512 = thumbData;
        if (!TextUtils.isEmpty(thumbData)) {
            thumbData512 = ImageEncodeUtils.compressImageString(thumbData);
        }

        String thumbUrl = arguments.optString("thumbUrl");

        // For cards, any thumbUrl argument is discarded. The card JSON built here is serialised
        // into thumbUrl, and that is how the card reaches the share screen.
        if (ShareConstants.ShareTypes.CARD.value().equals(shareType)) {
            JSONObject shutterJson = new JSONObject();

            String localCardId = arguments.optString("_android_local_card_id");
            shutterJson.put("cardId", localCardId);

            String localCardJson = arguments.optString("_android_local_card_json");
            shutterJson.put("cardJson", localCardJson);
            // optLong yields 0 when execute stored no create time; forwardControl likewise
            // defaults to 0.
            shutterJson.put("createTime", arguments.optLong("_android_local_card_createTime"));
            shutterJson.put("onlyTo", arguments.optJSONArray("_android_local_card_onlyToPersonIds"));
            shutterJson.put("notifyTo", arguments.optJSONArray("_android_local_card_notifyToPersonIds"));
            shutterJson.put("notifyToAll", arguments.optBoolean("notifyToAll"));

            shutterJson.put("forwardControl", arguments.optInt("forwardControl", 0));
            shutterJson.put("outTrackId", arguments.optString("outTrackId"));

            // With no title, the English localized label in brackets becomes the title. An i18n
            // object holding only a zh title is written into the arguments, replacing any i18n the
            // caller sent. buildI18nTitle then returns {"zh": "[zh label]", "default": "[English
            // label]"}.
            if (TextUtils.isEmpty(title)) {
                title = "[" + ResourceUtils.getLocalizedString(Locale.ENGLISH, R.string.interactive_card_msg) + "]";
                JSONObject zh_json = new JSONObject();
                zh_json.put("title", "[" + ResourceUtils.getLocalizedString(Locale.CHINESE, R.string.interactive_card_msg) + "]");
                JSONObject i18n_json = new JSONObject();
                i18n_json.put("zh", zh_json);
                arguments.put("i18n", i18n_json);
            }

            // Null when no language entry has a non-empty title. In that case neither
            // contentBundle nor a localized title is applied.
            JSONObject contentBundle = buildI18nTitle(arguments, title);

            if (contentBundle != null) {
                shutterJson.put("contentBundle", contentBundle);
                // Example: a current language of "zh-CN" gives "zh". If the bundle has a "zh"
                // entry, the visible title becomes that string; otherwise the English or given
                // title stays.
                String currentLang = currentLanguageCode();
                if (!contentBundle.optString(currentLang).equals("")) {
                    title = contentBundle.optString(currentLang);
                }
            }

            thumbUrl = shutterJson.toString();
        }

        String webpageUrl = arguments.optString("webpageUrl");
        String cellContent = arguments.optString("cellContent");
        String sharedObject = arguments.optString("sharedObject");
        String callbackUrl = arguments.optString("callbackUrl");
        // Missing keys default here: unreadMonitor to "0", toChat to false, and isShowExt (below)
        // to true.
        String unreadMonitor = arguments.optString("unreadMonitor", "0");
        boolean toChat = arguments.optBoolean("toChat");
        String gId = null;
        String groupClass = null;
        String pId = null;
        String openId = null;

        final ArrayList<ExclusiveRedPacketPerson> users = new ArrayList<>();
        boolean isShowExt = arguments.optBoolean("isShowExt", true);

        String redpkgExtType = null;
        String redpkgTemplateId = null;
        String primaryContent = null;
        String contentUrl = null;
        // -1 means "not given". Once a params object is present, though, optInt returns 0 for a
        // missing customStyle, so the extra is then written as 0.
        int customStyle = -1;
        if (arguments.has("params")) {
            // getJSONObject throws when params is not an object, and the catch leaves every field
            // null. The same applies when a users element is not an object: people added before it
            // are kept, and the fields read after the loop stay null.
            try {
                gId = arguments.getJSONObject("params").optString("groupId");
                groupClass = arguments.getJSONObject("params").optString("groupClass");
                pId = arguments.getJSONObject("params").optString("personId");
                openId = arguments.getJSONObject("params").optString("openId");
                JSONObject param = arguments.getJSONObject("params");
                JSONArray temp = param.optJSONArray("users");
                if (temp != null && temp.length() > 0) {
                    for (int i = 0; i < temp.length(); i++) {
                        ExclusiveRedPacketPerson person = new ExclusiveRedPacketPerson();
                        person.avatarUrl = temp.getJSONObject(i).optString("avatarUrl");
                        person.wbUseId = temp.getJSONObject(i).optString("wbUseId");
                        person.name = temp.getJSONObject(i).optString("name");
                        users.add(person);
                    }
                }
                redpkgExtType = arguments.getJSONObject("params").optString("redpkgExtType");
                // The template id is only taken when the key exists. An empty value is still
                // dropped later by the TextUtils.isEmpty check.
                if (arguments.getJSONObject("params").has("redpkgTemplateId")) {
                    redpkgTemplateId = arguments.getJSONObject("params").optString("redpkgTemplateId");
                }
                customStyle = arguments.getJSONObject("params").optInt("customStyle");
                primaryContent = arguments.getJSONObject("params").optString("primaryContent");
                contentUrl = arguments.getJSONObject("params").optString("contentUrl");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        Bundle extras = new Bundle();

        extras.putString("shareType", shareType);
        extras.putString("appId", appId);
        extras.putString("appName", appName);
        extras.putString("title", title);
        extras.putString("content", content);
        extras.putString("thumbData", thumbData512);
        extras.putString("webpageUrl", webpageUrl);
        extras.putString("cellContent", cellContent);
        extras.putString("sharedObject", sharedObject);
        extras.putString("callbackUrl", callbackUrl);
        extras.putString("lightAppId", lightAppId);
        extras.putBoolean("toChat", toChat);
        extras.putString("thumbUrl", thumbUrl);

        // The current user's open_eid is always attached, whatever the caller passed.
        extras.putString("originalEid", Me.get().open_eid);
        extras.putString("subAppId", AppIdResolver.resolve(lightAppId, ""));

        extras.putString("text", text);
        // The limit is on the encoded string's length. 131072 Base64 characters decode to about
        // 98304 bytes, so images somewhat under 128 KB already go to a file.
        if (imageData.length() > 131072) { // 如果图片大于128kb 则 转文件
            byte[] imageBytes = Base64Util.decode(imageData);
            // The name comes from a random UUID plus the thread's CPU time. An existing file with
            // that name is reused rather than rewritten.
            String imageFileName = UUID.randomUUID().toString() + SystemClock.currentThreadTimeMillis();
            File file = new File(ImageUitls.Paths.imageCacheDir + imageFileName + ".jpg");
            if (!file.exists()) {
                FileUtils.writeByteArrayToFile(file, imageBytes);
            }
            // Only the file path travels in the Bundle; imageData is cleared so the large string
            // is not also stored as an extra.
            extras.putString("imageDataFile", file.getAbsolutePath());
            imageData = "";
        } else if (shareType != null && ShareConstants.ShareTypes.IMAGE.value().equals(shareType)) { // 图片分享但没有图片数据时报错
            if (TextUtils.isEmpty(imageData)) {
                response.fail(ResourceUtils.getString(R.string.return_result_image_null));
                return;
            }
        }

        extras.putString("imageData", imageData);
        extras.putString("theme", theme);
        extras.putString("unreadMonitor", unreadMonitor);

        // A group id wins over a person id, so at most one preselected target is set here. A
        // resolved openId later overwrites selectedPersonId.
        if (!HighlightUtils.isEmpty(gId)) {
            extras.putString("selectedGroupId", gId);
        } else if (!HighlightUtils.isEmpty(pId)) {
            extras.putString("selectedPersonId", pId);
        }
        extras.putString("groupClass", groupClass);
        if (users.size() > 0) {
            extras.putSerializable("users", users);
        }
        if (!StringUtils.isEmpty(redpkgExtType)) {
            extras.putString("redpkgExtType", redpkgExtType);
        }
        if (!TextUtils.isEmpty(redpkgTemplateId)) {
            extras.putString("redpkgTemplateId", redpkgTemplateId);
        }

        if (!TextUtils.isEmpty(primaryContent)) {
            extras.putString("primaryContent", primaryContent);
        }
        if (!TextUtils.isEmpty(contentUrl)) {
            extras.putString("contentUrl", contentUrl);
        }

        if (customStyle != -1) {
            extras.putInt("customStyle", customStyle);
        }

        extras.putBoolean("intent_extra_extfriend", isShowExt);

        // Any selected array, even an empty one, routes to the contact picker with whitelist and
        // blacklist extras. Without it, personIds are preselected in the forwarding picker.
        if (selected != null) {
            ArrayList<String> whiteList = new ArrayList<>();
            for (int i = 0; i < selected.length(); i++) {
                String oId = selected.optString(i);
                // Blank oIds and the current user's own oId are left out, so the user cannot be
                // whitelisted as their own target.
                if (!StringUtils.isBlank(oId) && !Me.get().oId.equals(oId)) {
                    whiteList.add(oId);
                }
            }
            if (!whiteList.isEmpty()) {
                extras.putStringArrayList("extra_whitelist_lightapp", whiteList);
            }
            // The blacklist is only built inside this branch, so ignore has no effect on the
            // forwarding path.
            if (ignore != null) {
                ArrayList<String> blackList = new ArrayList<>();
                for (int i = 0; i < ignore.length(); i++) {
                    String oId = ignore.optString(i);
                    if (!StringUtils.isBlank(oId)) {
                        blackList.add(oId);
                    }
                }
                if (!blackList.isEmpty()) {
                    extras.putStringArrayList("extra_blacklist_lightapp", blackList);
                }
            }

            // With no openId the picker starts at once. Otherwise OpenPersonLoader first resolves
            // it, and the picker starts from onPersonId with that person preselected.
            if (StringUtils.isBlank(openId)) {
                ActivityIntentTools.startActivityWithExtras(activity, PersonContactsSelectActivity.class, extras);
            } else {
                new OpenPersonLoader(activity, new OpenPersonLoader.OpenPersonCallback() {
                    @Override
                    public void onPersonId(String updatedPersonId) {
                        extras.putString("selectedPersonId", updatedPersonId);
                        ActivityIntentTools.startActivityWithExtras(activity, PersonContactsSelectActivity.class, extras);
                    }

                    @Override
                    public void onUnavailable(boolean isExitWithAction) {
                        // If the openId cannot be resolved, no picker opens. An error is reported
                        // only when isExitWithAction is true; otherwise the response is left
                        // untouched.
                        if (isExitWithAction) {
                            response.setSuccess(false);
                            response.setError(ResourceUtils.getString(R.string.openid_not_exist));
                        }
                    }
                }).resolveAndOpenPerson(openId);
            }
        } else {
            // Null when personIds is blank, in which case nothing is preselected.
            ArrayList<PersonDetail> persons = parsePersonDetails(personIds);

            // 插入已选择的人
            if (persons != null && persons.size() > 0) {
                extras.putSerializable("selected_person_key", persons);
            }

            // 从轻应用分享
            extras.putBoolean("is_from_light_app", true);

            if (StringUtils.isBlank(openId)) {
                ActivityIntentTools.startActivityWithExtras(activity, ForwardingSelectActivity.class, extras);
            } else {
                // Same openId handling as the contact branch, but it opens the forwarding picker
                // with the is_from_light_app flag already set.
                new OpenPersonLoader(activity, new OpenPersonLoader.OpenPersonCallback() {
                    @Override
                    public void onPersonId(String updatedPersonId) {
                        extras.putString("selectedPersonId", updatedPersonId);
                        ActivityIntentTools.startActivityWithExtras(activity, ForwardingSelectActivity.class, extras);
                    }

                    @Override
                    public void onUnavailable(boolean isExitWithAction) {
                        if (isExitWithAction) {
                            response.setSuccess(false);
                            response.setError(ResourceUtils.getString(R.string.openid_not_exist));
                        }
                    }
                }).resolveAndOpenPerson(openId);
            }
        }
    }

    /**
     * Maps each language key in arguments.i18n to its non-empty title and adds "default" set to
     * current. Example: i18n {"en":{"title":"Hi"},"fr":{"title":""}} with current "T" gives
     * {"en":"Hi","default":"T"}. A "default" language key is overwritten, and null is returned
     * when no title qualifies.
     */
    private static JSONObject buildI18nTitle(JSONObject arguments, String current) {
        JSONObject langObject = new JSONObject();
        JSONObject i18nObject = arguments.optJSONObject("i18n");
        if (i18nObject != null) {
            Iterator<String> it = i18nObject.keys();
            while (it.hasNext()) {
                String key = it.next();
                JSONObject langEntry = i18nObject.optJSONObject(key);
                if (langEntry != null && !langEntry.optString("title").equals("")) {
                    JsonUtils.putObject(langObject, key, langEntry.optString("title"));
                }
            }
            if (langObject.length() > 0) {
                JsonUtils.putObject(langObject, "default", current);
            }
        }
        if (langObject.length() <= 0) {
            return null;
        }
        return langObject;
    }

    /**
     * Takes the part before the first '-'. "en-US" gives "en", "zh" stays "zh", and an empty
     * string gives "". It falls back to "zh" only if split throws, for example on a null language.
     */
    private static String currentLanguageCode() {
        String language = LanguageHelper.getCurrentLanguage();
        String languageCode = "zh";
        try {
            String[] languageArr = language.split("-");
            languageCode = languageArr[0];
        } catch (Exception ignore) {

        }
        return languageCode;
    }

    /**
     * 根据传递进来的参数，从缓存中转换成PersonDetail对象
     */
    private ArrayList<PersonDetail> parsePersonDetails(String personIds) {
        // Accepts three forms: a JSON array when the text contains '[', a comma-separated list, or
        // a single id. Cache misses and the current user are skipped. A malformed array is
        // swallowed, and the persons gathered so far are returned.
        if (StringUtils.isBlank(personIds)) {
            return null;
        }

        ArrayList<PersonDetail> persons = new ArrayList<PersonDetail>();

        // 传入的是人员ID的JSON数组
        if (personIds.contains("[")) {
            try {
                JSONArray jsonPersonIds = new JSONArray(personIds);
                if (jsonPersonIds.length() > 0) {
                    for (int i = 0; i < jsonPersonIds.length(); i++) {
                        String personId = jsonPersonIds.optString(i);
                        if (StringUtils.isBlank(personId)) {
                            continue;
                        }
                        PersonDetail person = Cache.getPersonDetail(personId);
                        if (person != null && !Me.get().isCurrentMe(personId)) {
                            persons.add(person);
                        }
                    }
                }
            } catch (Exception e) {
            }
        } else {
            // 以逗号分隔的人员ID
            if (personIds.indexOf(",") != -1) {
                // Ids are not trimmed, so "a, b" looks up " b", which likely misses the cache and
                // is skipped.
                String[] lstrIds = personIds.split(",");
                for (String id : lstrIds) {
                    PersonDetail person = Cache.getPersonDetail(id);
                    if (person != null && !Me.get().isCurrentMe(id)) {
                        persons.add(person);
                    }
                }

            } else {
                PersonDetail person = Cache.getPersonDetail(personIds);
                if (person != null && !Me.get().isCurrentMe(personIds)) {
                    persons.add(person);
                }
            }
        }

        return persons;
    }

    /**
     * userType 0 treats the list as oIds and resolves them to persons through OidToPersonsRequest.
     * userType 1 sends the raw list and eid to GetPersonIdsRequest. Any other type returns an
     * error response, and both requests block on NetManager.
     */
    private static Response<JSONArray> resolvePersonIds(JSONArray toUserIdList, int userType, String eid) {
        if (userType == 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < toUserIdList.length(); i++) {
                String oId = toUserIdList.optString(i);
                // Empty entries are dropped. Example: ["o1","","o2"] becomes "o1,o2" after the
                // trailing comma is removed below, and a list of only empty entries fails instead.
                if (!TextUtils.isEmpty(oId)) {
                    builder.append(oId);
                    builder.append(',');
                }
            }

            if (builder.length() == 0) {
                return Response.error(new NetworkException("参数错误：oid is invalid."));
            }

            builder.deleteCharAt(builder.length() - 1);
            OidToPersonsRequest request = new OidToPersonsRequest(null);
            request.setParams(builder.toString());
            Response<List<PersonDetail>> response = NetManager.getInstance().performRequest(request);
            if (response.isSuccess()) {
                JSONArray personIds = new JSONArray();
                // A successful lookup with no result gives an empty id array rather than an error.
                if (response.getResult() != null) {
                    for (PersonDetail person : response.getResult()) {
                        personIds.put(person.id);
                    }
                }

                return Response.success(personIds);
            } else {
                return Response.error(response.getError());
            }
        } else if (userType == 1) {
            if (TextUtils.isEmpty(eid)) {
                return Response.error(new NetworkException("参数错误：Eid is empty."));
            }

            GetPersonIdsRequest request = new GetPersonIdsRequest(eid, "2", toUserIdList.toString(), null);
            Response<String> response = NetManager.getInstance().performRequest(request);
            if (response.isSuccess()) {
                try {
                    JSONArray personIds = new JSONArray(response.getResult());
                    return Response.success(personIds);
                } catch (Exception e) {
                    return Response.success(new JSONArray());
                }
            } else {
                return Response.error(response.getError());
            }
        } else {
            return Response.error(new NetworkException("参数错误：userType is invalid."));
        }
    }

    /**
     * Renames the JS field names to the request's: cardTemplateId becomes templateId and cardData
     * becomes dataContent. The params JSON is posted to the putCardMsg gateway path.
     */
    private static JSONRequest buildPutCardRequest(String appId, String outTrackId,
                                                   @NonNull JSONObject baseState,
                                                   @Nullable JSONArray personState) {
        JSONObject params = new JSONObject();
        try {
            params.put("appId", appId);
            params.put("outTrackId", outTrackId);

            JSONObject jsonBaseState = new JSONObject();
            jsonBaseState.put("templateId", baseState.optString("cardTemplateId"));
            jsonBaseState.put("dataContent", baseState.optString("cardData"));
            params.put("baseInfo", jsonBaseState);

            if (personState != null && personState.length() > 0) {
                JSONArray personInfoList = new JSONArray();

                for (int i = 0; i < personState.length(); i++) {
                    JSONObject jsonPerson = personState.optJSONObject(i);
                    if (jsonPerson == null) {
                        continue;
                    }

                    // Copies only toUserIdList, eid and userType from the entry, skipping those it
                    // lacks. Non-object entries were skipped above.
                    JSONObject personInfo = new JSONObject(jsonPerson, new String[]{"toUserIdList", "eid", "userType"});
                    personInfo.put("templateId", jsonPerson.optString("cardTemplateId"));
                    personInfo.put("dataContent", jsonPerson.optString("cardData"));

                    // An oids array overrides toUserIdList, and eid and userType are removed, so
                    // that entry is addressed by oIds alone.
                    if (jsonPerson.optJSONArray("oids") != null) {
                        personInfo.put("toUserIdList", jsonPerson.optJSONArray("oids"));
                        personInfo.remove("eid");
                        personInfo.remove("userType");
                    }

                    personInfoList.put(personInfo);
                }
                params.put("personInfoList", personInfoList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return new JSONRequest("gateway/groupassist/cardmsg/putCardMsg", params.toString(), null);
    }

    /**
     * Resolves notifyTo and then onlyTo. If either fails, it returns before the card is posted.
     * Otherwise it posts the card and parses cardId, baseInfo.bindData and createTime from the
     * reply.
     */
    private static CardGenResult generateCard(String appId, String outTrackId, @NonNull JSONObject jsonBaseState,
                                              @Nullable JSONArray jsonPersonState,
                                              @Nullable Object notifyTo, @Nullable Object onlyTo) {
        CardGenResult result = new CardGenResult();

        String cardId = null;
        String cardMeta = null;
        String errorMessage = null;
        boolean isSuccess = false;
        long createTime = 0;

        if (notifyTo != null) {
            Response<JSONArray> notifyToResp = resolveUserIds(notifyTo);
            if (!notifyToResp.isSuccess()) {
                result.success = false;
                result.errorMessage = notifyToResp.getError().getErrorMessage();

                return result;
            }

            result.notifyToPersonIds = notifyToResp.getResult();
        }

        if (onlyTo != null) {
            Response<JSONArray> onlyToResp = resolveUserIds(onlyTo);
            if (!onlyToResp.isSuccess()) {
                result.success = false;
                result.errorMessage = onlyToResp.getError().getErrorMessage();

                return result;
            }

            result.onlyToPersonIds = onlyToResp.getResult();
        }

        JSONRequest request = buildPutCardRequest(appId, outTrackId, jsonBaseState, jsonPersonState);

        Response<String> response = NetManager.getInstance().performRequest(request);
        if (response.isSuccess()) {
            String resultJson = response.getResult();

            try {
                JSONObject jsonResult = new JSONObject(resultJson);
                // getString throws when cardId is missing. A missing baseInfo makes the next line
                // throw, leaving cardMeta null. Both cases end in the "Generate card failed."
                // error.
                cardId = jsonResult.getString("cardId");
                cardMeta = jsonResult.optJSONObject("baseInfo").optString("bindData");
                createTime = jsonResult.optLong("createTime");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A baseInfo without bindData still counts as success, because optString returns ""
            // rather than null.
            if (cardId != null && cardMeta != null) {
                isSuccess = true;
            }

            errorMessage = !isSuccess ? "Generate card failed." : "";
        } else {
            errorMessage = response.getError().getErrorMessage();
        }

        result.success = isSuccess;
        result.errorMessage = errorMessage;
        result.cardId = cardId;
        result.bindData = cardMeta;
        result.createTime = createTime;

        return result;
    }

    /**
     * A JSONArray is passed through as person ids. An object with a non-empty toUserIdList is
     * resolved using its userType (0 when missing) and eid. Anything else, including an empty
     * list, succeeds with no recipients.
     */
    private static Response<JSONArray> resolveUserIds(Object jsSdkUserInfo) {
        if (jsSdkUserInfo instanceof JSONArray) {
            return Response.success((JSONArray) jsSdkUserInfo);
        } else if (jsSdkUserInfo instanceof JSONObject) {
            JSONObject jsSdkUserObject = (JSONObject) jsSdkUserInfo;
            JSONArray oidList = jsSdkUserObject.optJSONArray("toUserIdList");
            if (oidList != null && oidList.length() > 0) {
                return resolvePersonIds(oidList, jsSdkUserObject.optInt("userType"), jsSdkUserObject.optString("eid"));
            }
        }

        return Response.success(new JSONArray());
    }
}

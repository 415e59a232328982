/*
 * Configures the right side of a web page's title bar from a JS bridge request and reports the
 * user's clicks back to the page through the JsResponse. execute saves the request's share data,
 * pop menu items, built-in menu keys and option buttons in fields. Then, on the main thread, it
 * either binds up to two right buttons from optionMenu or builds the "..." pop menu from the page
 * items plus built-in entries. Every click sends a callBackId to the page. The built-in entries
 * also forward, reload, share or open the page in a browser, using the share fields execute saved.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.dailog.ShareOtherDialog;
import com.melvenix.android.domain.MediaMessageFactory;
import com.melvenix.android.ui.view.TitleBar;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.yhej.yzj.R;
import com.galvonex.utils.ImageEncodeUtils;
import com.galvonex.web.ui.NavBarStyle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ic.FeatureConfig;
import bridge.BridgeRequest;
import pc.JsResponse;
import menu.PopMenuItem;
import popup.TitlebarPopup;
import webcontext.OperationInterceptor;
import webcontext.TitleBarProvider;

public class TitleBarMenuOperation extends BaseJsOperation {
    /**
     * Keys of built-in entries ("forward", "refresh", "share", "openWithBrowser") requested by the
     * page. Their order sets the order of the built-in entries in the pop menu.
     */
    private JSONArray menuList;

    private TitleBar titleBar;

    private String shareTitle;
    private String shareContent;
    private String shareLogo;
    private String shareAppName;
    private String shareUrl;

    /**
     * Found among the constructor args on each execute. The forward action uses it to fall back to
     * the title bar's title.
     */
    private TitleBarProvider titleBarProvider;
    /**
     * Buttons described by the page. When this array is non-empty it takes precedence, and the pop
     * menu is not built at all.
     */
    private JSONArray optionMenu;

    /**
     * Text for the "..." button. When it is empty, an icon is shown instead.
     */
    private String popTitle;
    /**
     * Menu entries supplied by the page. They become type 0 items and appear before the built-in
     * entries.
     */
    private JSONArray items;
    /**
     * Sent to the page on every tap of the pop button, whether or not the menu opens.
     */
    private String popTitleCallBackId;
    /**
     * Set from shareData.isShowExt, defaulting to true, and passed to forwardShareItem when
     * forwarding.
     */
    private boolean showExt = true;

    /**
     * While this is null, share and forward treat the page as a web page. When it is set, they
     * build the message from this chat record, using forwardIndex and group.
     */
    private RecMessageItem recMessageItem = null;
    private int forwardIndex = 0;
    private Group group = null;

    /**
     * Handles taps inside the pop menu. The popup is dismissed first, then the tapped item is
     * dispatched by its type.
     */
    private TitlebarPopup.OnMenuItemClickListener popMenuListener = new TitlebarPopup.OnMenuItemClickListener() {
        @Override
        public void onMenuItemClick(PopMenuItem menuItem, int pos) {

            try {
                titleBar.getPopUpWindow().dismiss();

                JSONObject obj = new JSONObject();
                // 类型 0 为页面传入的菜单项，直接回调其 callBackId
                if (menuItem.type == 0) {
                    obj.put("callBackId", menuItem.callBackId);
                    response.sendSuccess(obj);
                } else {
                    // Built-in items carry no callBackId of their own, so they are recognised by
                    // comparing their title with the localized strings setupPopMenu used to create
                    // them. The page then receives a fixed name: forward, reload, share or
                    // openWithBrowser.
                    String backClick = null;
                    if (activity.getResources().getString(R.string.webview_foward)
                            .equals(menuItem.title)) {
                        backClick = "forward";

                        // 转发网页
                        sendWebContent(titleBarProvider, getHostContext().getUrl(), recMessageItem, forwardIndex, group);
                    } else if (activity.getResources().getString(R.string.webview_refresh)
                                               .equals(menuItem.title)) {
                        backClick = "reload";

                        getHostContext().reload();
                    } else if (activity.getResources().getString(R.string.webview_share)
                            .equals(menuItem.title)) {
                        // With no chat record, a blank shareTitle or shareUrl falls back to the
                        // title bar's title or the current page URL.
                        if (null == recMessageItem) {
                            String shareTitle = TitleBarMenuOperation.this.shareTitle;
                            if (db.StringUtils.isBlank(shareTitle)) {
                                shareTitle = titleBar.getTopTitle();
                            }
                            
                            String shareUrl = TitleBarMenuOperation.this.shareUrl;
                            if (db.StringUtils.isBlank(shareUrl)) {
                                shareUrl = getHostContext().getUrl();
                            }
                            
                            shareWebPage(activity,
                                shareTitle,
                                TitleBarMenuOperation.this.shareContent,
                                TitleBarMenuOperation.this.shareLogo, 
                                TitleBarMenuOperation.this.shareAppName,
                                shareUrl);
                        } else {
                            // The record path passes the raw fields, blank or not, because
                            // shareRecord keeps the record's own values for any blank field.
                            shareRecord(activity,
                                    TitleBarMenuOperation.this.shareTitle,
                                    TitleBarMenuOperation.this.shareContent,
                                    TitleBarMenuOperation.this.shareLogo, 
                                    TitleBarMenuOperation.this.shareAppName,
                                    TitleBarMenuOperation.this.shareUrl, 
                                    recMessageItem, 
                                    forwardIndex, 
                                    group);
                        }
                        backClick = "share";
                    } else if (activity.getResources().getString(R.string.webview_open_browser)
                                           .equals(menuItem.title)) {
                        // 系统浏览器打开
                        openInBrowser(activity, getHostContext().getUrl());
                        backClick = "openWithBrowser";
                    }

                    // An item whose title matches none of the built-in strings performs no action
                    // and sends nothing to the page.
                    if (!TextUtils.isEmpty(backClick)) {
                        obj.put("callBackId", backClick);
                        response.sendSuccess(obj);
                    }
                }
            } catch (JSONException e) {
                response.setErrorMessage(e.getMessage());
                response.send();
            }
        }
    };

    public TitleBarMenuOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    /**
     * Turns page-supplied JSON entries into type 0 menu items. Null or non-object entries are
     * skipped. A missing text becomes "" and is passed through truncate with limit 60. A non-blank
     * image is Base64-decoded into the item's icon. A null array gives an empty list.
     */
    private static List<PopMenuItem> parseMenuItems(JSONArray items) {
        List<PopMenuItem> result = new ArrayList<>();
        if (items != null) {
            for (int i = 0; i < items.length(); i++) {
                JSONObject obj = items.optJSONObject(i);
                if (obj == null) {
                    continue;
                }
                String image = obj.optString("image");
                String event = obj.optString("callBackId");
                String text = db.StringUtils.isEmpty(obj.optString("text"))
                        ? "" : obj.optString("text");

                PopMenuItem menuItem = new PopMenuItem();
                menuItem.callBackId = event;
                menuItem.title = db.StringUtils.truncate(text, 60);
                if (!db.StringUtils.isBlank(image)) {
                    byte[] data = Base64.decode(image, Base64.DEFAULT);
                    menuItem.icon = new BitmapDrawable(db.ResourceUtils.BitmapDecoder.decode(data));
                }
                menuItem.type = 0;
                
                result.add(menuItem);
            }
        }
        return result;
    }

    /**
     * Shows page buttons in the two right-hand slots and hides the "..." button. With one entry,
     * it goes to the top right button and the second icon slot is made invisible. With two or more
     * entries, entry 0 fills the second icon slot, entry 1 fills the top right button, and later
     * entries are ignored. buttons must not be null.
     */
    private void bindRightButtons(final TitleBar titleBar, JSONArray buttons) {
        if (titleBar == null) {
            return;
        }

        // 先隐藏展开按钮
        if (titleBar.getPopUpBtn() != null) {
            titleBar.getPopUpBtn().setVisibility(View.GONE);
        }

        if (buttons.length() == 1) {
            if (titleBar.getTopRightBtn() != null) {
                titleBar.getTopRightBtn().setVisibility(View.VISIBLE);

                try {
                    JSONObject obj = buttons.getJSONObject(0);
                    // Only TextView slots can be bound, because bindButton sets text and compound
                    // drawables on them.
                    if (obj != null && titleBar.getTopRightBtn() instanceof TextView) {
                        bindButton(obj, titleBar.getTopRightBtn());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (titleBar.getRightBtnIconTwo() != null) {
                titleBar.getRightBtnIconTwo().setVisibility(View.INVISIBLE);
            }
        } else if (buttons.length() >= 2) {
            if (titleBar.getRightBtnIconTwo() != null) {
                titleBar.getRightBtnIconTwo().setVisibility(View.VISIBLE);

                try {
                    JSONObject obj = buttons.getJSONObject(0);
                    if (obj != null && titleBar.getRightBtnIconTwo() instanceof TextView) {
                        bindButton(obj, titleBar.getRightBtnIconTwo());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (titleBar.getTopRightBtn() != null) {
                titleBar.getTopRightBtn().setVisibility(View.VISIBLE);

                try {
                    JSONObject obj = buttons.getJSONObject(1);
                    if (obj != null && titleBar.getTopRightBtn() instanceof TextView) {
                        bindButton(obj, titleBar.getTopRightBtn());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (titleBar.getTopRightBtn() != null) {
                titleBar.getTopRightBtn().setVisibility(View.INVISIBLE);
            }

            if (titleBar.getRightBtnIconTwo() != null) {
                titleBar.getRightBtnIconTwo().setVisibility(View.VISIBLE);
            }

            if (titleBar.getPopUpBtn() != null) {
                titleBar.getPopUpBtn().setVisibility(View.VISIBLE);
            }
        }
    }


    // items那个参数
    private void setupPopMenu(final TitleBar titleBar) {
        if (titleBar.getPopUpBtn() instanceof TextView) {
            titleBar.getPopUpWindow().setBackgroundRes(R.drawable.message_bg_list);
            titleBar.getPopUpWindow().setMargins(
                    activity.getResources().getDimensionPixelOffset(R.dimen.popmenu_margin_top),
                    activity.getResources().getDimensionPixelOffset(R.dimen.popmenu_margin_right),
                    0);

            // The button is hidden while it is reconfigured and made visible again once its title
            // or icon is set.
            titleBar.setPopUpBtnStatus(View.GONE);

            List<PopMenuItem> modeList = parseMenuItems(items);

            // 转发按钮、刷新、分享、系统浏览器打开
            Map<String, String> tempMap = new HashMap<>();
            if (FeatureConfig.isForwardEnabled()) {
                tempMap.put("forward", activity.getResources().getString(R.string.webview_foward));
            }
            tempMap.put("refresh", activity.getResources().getString(R.string.webview_refresh));
            tempMap.put("share", activity.getResources().getString(R.string.webview_share));
            tempMap.put("openWithBrowser", activity.getResources().getString(R.string.webview_open_browser));

            // Built-in entries are added in menuList order. Each key is removed from tempMap once
            // used, so duplicates and unknown keys find no title and are skipped. For example,
            // ["share","refresh","share","x"] adds Share and then Refresh. "forward" works only
            // when FeatureConfig enables it.
            if (menuList != null && menuList.length() > 0) {
                for (int i = 0; i < menuList.length(); i++) {
                    if (menuList.optString(i) != null) {
                        String key = tempMap.get(menuList.optString(i));
                        if (!db.StringUtils.isBlank(key)) {
                            tempMap.remove(menuList.optString(i));
                            PopMenuItem add = new PopMenuItem();
                            add.title = key;
                            // 类型 1 为内置菜单项
                            add.type = 1;
                            modeList.add(add);
                        }
                    }
                }
            }

            if (!modeList.isEmpty()) {
                // The menu is capped at 8 items, with page items first, so built-in entries are
                // the first to be cut.
                if (modeList.size() > 8) {
                    modeList = modeList.subList(0, 8);
                }
            }

            // The popTitle is passed through truncate with limit 8. A non-empty result replaces
            // the icon and background with plain text.
            String title = db.StringUtils.truncate(popTitle, 8);
            if (!db.StringUtils.isEmpty(title)) {
                titleBar.getPopUpBtn().setCompoundDrawables(null, null, null, null);
                titleBar.getPopUpBtn().setBackgroundResource(0);
                titleBar.getPopUpBtn().setText(title);
            } else {
                // Light navigation bars get the regular "more" icon, and all other styles get the
                // white variant.
                if (titleBarProvider.getNavBarStyle() == NavBarStyle.LIGHT
                        || titleBarProvider.getNavBarStyle() == NavBarStyle.LIGHT_TRANSLUCENT)
                {
                    titleBar.setPopUpBtnIcon(R.drawable.selector_nav_btn_more);
                } else {
                    titleBar.setPopUpBtnIcon(R.drawable.selector_nav_white_btn_more);
                }
            }

            titleBar.setPopUpBtnStatus(View.VISIBLE);
            titleBar.setRightBtnStatus(View.INVISIBLE);
            // Each tap reports popTitleCallBackId to the page. The popup opens only when its
            // adapter already holds items, so a title-only button just sends the callback.
            titleBar.setTopPopClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        JSONObject closeObj = new JSONObject();
                        closeObj.put("callBackId", popTitleCallBackId);

                        if (titleBar.getPopUpWindow().getListView().getAdapter().getCount() > 0) {
                            titleBar.getPopUpWindow().showAtAnchor(titleBar.getPopUpBtn());
                        }

                        response.sendSuccess(closeObj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        response.error(e.getMessage());
                    }
                }
            });

            // An empty menu clears and dismisses the popup. The button stays visible only when it
            // shows a popTitle, because it still sends popTitleCallBackId.
            if (!modeList.isEmpty()) {
                titleBar.setPopUpBtnStatus(View.VISIBLE);
                titleBar.getPopUpWindow().setMenuItems(activity, modeList, popMenuListener);
            } else {
                titleBar.getPopUpWindow().clearItems();
                // 右上角无按钮时，隐藏＂...＂
                titleBar.getPopUpWindow().dismiss();
                if (db.StringUtils.isEmpty(title)) {
                    titleBar.setPopUpBtnStatus(View.GONE);
                }
            }
        }
    }

    /**
     * 通过系统浏览器打开URL
     * 
     * @param url 需要打开的URL
     */
    public static void openInBrowser(Activity activity, String url) {
        try {
            Intent i = new Intent();
            i.setAction("android.intent.action.VIEW");
            url = removeTicketParam(url);
            i.setData(Uri.parse(url));
            activity.startActivity(i);
        } catch (Exception e) {
            db.ToastUtils.show(activity, activity.getString(R.string.toast_85));
        }
    }

    /**
     * 去除URL带的ticket参数
     */
    private static String removeTicketParam(String url) {
        if (url == null) {
            return "";
        }
        // Removes the last "ticket=..." parameter. For a?ticket=x&b=1 the text up to the next '&'
        // is cut, giving a?b=1. For a?b=1&ticket=x, where no '&' follows, the preceding '&' is
        // dropped too, giving a?b=1. A null URL becomes "", and a match at index 0 is left in
        // place.
        int pos = url.lastIndexOf("ticket=");
        if (pos > 0) {
            int end = url.indexOf('&', pos);
            url = end >= 0 ? url.substring(0, pos) + url.substring(end + 1) : url.substring(0, pos - 1);
        }
        return url;
    }

    /**
     * Each tap sends the entry's callBackId. Without an icon, the button shows the entry's text
     * and has its compound drawables cleared.
     */
    private void bindButton(JSONObject obj, final TextView button) {
        String text = obj.optString("text");
        final String callBackId = obj.optString("callBackId");
        final String icon = obj.optString("icon");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject backObj = new JSONObject();
                try {
                    backObj.put("callBackId", callBackId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                response.sendSuccess(backObj);
            }
        });

        if (TextUtils.isEmpty(icon)) {
            button.setText(text);
            button.setCompoundDrawables(null, null, null, null);
            return;
        }
        // A non-empty icon is decoded on an io thread. For a data URI, only the part after
        // "base64," is decoded. The bitmap is scaled to 24dp square and set as the left drawable
        // on the main thread, with the text cleared.
        io.reactivex.Observable.create(new io.reactivex.ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(io.reactivex.ObservableEmitter<Bitmap> e) throws Exception {
                String base64Icon = icon;
                if (icon.startsWith("data:") && icon.split("base64,").length > 1) {
                    base64Icon = icon.split("base64,")[1];
                }
                byte[] data = Base64.decode(base64Icon, Base64.DEFAULT);
                Bitmap bitmap = Bitmap.createScaledBitmap(
                                                          db.ResourceUtils.BitmapDecoder.decode(data),
                                                          db.DensityUtils.dip2px(activity, 24),
                                                          db.DensityUtils.dip2px(activity, 24),
                                                          true);
                e.onNext(bitmap);
                e.onComplete();
            }
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<Bitmap>() {
                    @Override
                    public void accept(Bitmap bitmap) throws Exception {
                        button.setText("");
                        button.setCompoundDrawablePadding(0);
                        Drawable drawableLeft = new BitmapDrawable(activity.getResources(), bitmap);
                        drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(),
                                drawableLeft.getMinimumHeight());
                        button.setCompoundDrawables(drawableLeft, null, null, null);
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // If decoding fails, the error is only printed and the button keeps its
                        // current text.
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * 分享网页
     * 
     * @param activity 分享网页的Activity
     * @param shareTitle 分享标题
     * @param shareContent 分享内容
     * @param shareLogo 分享缩略图
     * @param shareAppName 分享应用名
     * @param shareUrl 分享地址
     */
    private static void shareWebPage(Activity activity, String shareTitle, String shareContent,
            String shareLogo, String shareAppName, String shareUrl) {
        ShareOtherDialog shareOtherDialog = new ShareOtherDialog(activity);
        shareOtherDialog.setShowForward(true);
        shareOtherDialog.setOnShareWayListener(null);

        MediaMessageFactory msg = com.melvenix.android.domain.MediaMessageFactory
                .genMediaMsgFromWeb(shareUrl, shareTitle, shareContent, shareLogo, shareAppName);

        shareOtherDialog.setShowExtraItems(false);
        shareOtherDialog.share(msg);
    }

    /**
     * Starts from a message built from the chat record and overrides each share field only when
     * the page gave a non-blank value. A logo replaces the thumbnail bytes and base64 and clears
     * shareIconUrl. A msgType of 2 sets the dialog to text only, 6 clears text only, and any other
     * type leaves the dialog's default.
     */
    public static void shareRecord(Activity activity, String shareTitle, String shareContent,
            String shareLogo, String shareAppName, String shareUrl, RecMessageItem recMessageItem,
            int forwardIndex, Group group) {
        ShareOtherDialog shareOtherDialog = new ShareOtherDialog(activity);// share
        shareOtherDialog.setShowForward(true);
        shareOtherDialog.setOnShareWayListener(null);

        MediaMessageFactory msg = com.melvenix.android.domain.MediaMessageFactory
                .getMediaMsgFromRecMsg(recMessageItem, forwardIndex, group);
        if (!db.StringUtils.isBlank(shareTitle)) {
            msg.shareTitle = shareTitle;
        }
        if (!db.StringUtils.isBlank(shareContent)) {
            msg.shareContent = shareContent;
        }
        if (!db.StringUtils.isBlank(shareLogo)) {
            msg.thumbData = ImageEncodeUtils.base64ToBytes(shareLogo);
            msg.thumbDataBase64 = shareLogo;
            msg.shareIconUrl = null;
        }
        if (!db.StringUtils.isBlank(shareAppName)) {
            msg.shareAppName = shareAppName;
        }
        if (!db.StringUtils.isBlank(shareUrl)) {
            msg.shareUrl = shareUrl;
        }

        if (recMessageItem.msgType == 2) {
            shareOtherDialog.setTextOnly(true);
        } else if (recMessageItem.msgType == 6) {
            shareOtherDialog.setTextOnly(false);
        }
        shareOtherDialog.setShowExtraItems(false);
        shareOtherDialog.share(msg);
    }

    /**
     * Returns without marking the request handled if an interceptor claims it. Otherwise the
     * response is marked handled, and a missing params object sends the js_bridge_2 error at once.
     */
    @Override
    public void execute(BridgeRequest request, JsResponse response) throws Exception {
        OperationInterceptor interceptor = (OperationInterceptor) findArg(OperationInterceptor.class);
        if (interceptor != null && interceptor.isIntercepted()) {
            return;
        }

        JSONObject args = request.getParams();
        response.setHandled(true);

        if (args == null) {
            response.setSuccess(false);
            response.setError(db.ResourceUtils.getString(R.string.js_bridge_2));

            response.send();
            return;
        }

        popTitle = args.optString("popTitle");
        popTitleCallBackId = args.optString("popTitleCallBackId");

        // The share fields are overwritten only when shareData is present. Without it they keep
        // whatever this instance already held.
        JSONObject shareData = args.optJSONObject("shareData");
        if (null != shareData) {
            shareTitle = shareData.optString("title");
            shareContent = shareData.optString("description");
            shareLogo = shareData.optString("appLogo");
            shareAppName = shareData.optString("appName");
            shareUrl = shareData.optString("url");
            showExt = shareData.optBoolean("isShowExt", true);
        }

        // 右侧
        items = args.optJSONArray("items");

        menuList = args.optJSONArray("menuList");

        optionMenu = args.optJSONArray("optionMenu");

        // The operation throws when it was created without a TitleBarProvider. When the provider
        // has no title bar, nothing is shown.
        titleBarProvider = (TitleBarProvider) findArg(TitleBarProvider.class);
        if (titleBarProvider == null) {
            throw new com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException(
                    db.ResourceUtils.getString(R.string.not_support_use_by_i_webview_titlebar));
        }
        if (titleBarProvider.getTitleBar() != null) {
            titleBar = titleBarProvider.getTitleBar();
            // The title bar views are changed on the main thread. optionMenu buttons win over the
            // pop menu whenever the array is non-empty.
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (optionMenu != null && optionMenu.length() > 0) {
                        bindRightButtons(titleBar, optionMenu);
                    } else {
                        setupPopMenu(titleBar);
                    }
                }
            });
        }
    }

    /**
     * Opens the forward screen for either the current page or a chat record. A non-empty shareLogo
     * field is normalised in place first, so later shares also see the normalised value.
     */
    public void sendWebContent(TitleBarProvider titleBarProvider, String url, RecMessageItem recMessageItem,
            int forwardIndex, Group group) {
        if(!TextUtils.isEmpty(shareLogo)){
            shareLogo = ImageEncodeUtils.normalizeBase64(shareLogo);
        }
        // Without a record, the shared URL falls back to the given page URL, and a blank title
        // falls back to the title bar's title when one is available.
        if (recMessageItem == null) {
            // 不是聊天内的转发
            String shareTitle = this.shareTitle;
            String shareContent = this.shareContent;
            String shareLogo = this.shareLogo;
            String shareAppName = this.shareAppName;
            String shareUrl = TitleBarMenuOperation.this.shareUrl;
            boolean showExt = this.showExt;
            if (db.StringUtils.isBlank(shareUrl)) {
                shareUrl = url;
            }
            if (db.StringUtils.isBlank(shareTitle) && titleBarProvider != null
                    && titleBarProvider.getTitleBar() != null) {
                shareTitle = titleBarProvider.getTitleBar().getTopTitle();
            }
            
            SendMessageItem item = SendMessageItem.fromWebForShare(
                                                                   shareUrl,
                                                                   shareTitle,
                                                                   shareContent,
                                                                   shareLogo,
                                                                   shareAppName);

            db.ActivityIntentTools.forwardShareItem(activity, item, showExt, false);
        } else {
            // With a record, msgType 6 builds a news share that uses the group's name, or "" when
            // there is no group. Any other type builds a plain record share at forwardIndex.
            String groupName = group != null ? group.groupName : "";
            SendMessageItem fromRecMsgForShare =
                                               recMessageItem.msgType == 6?
                                                       SendMessageItem.fromNewsForShare(groupName,
                                                               recMessageItem, forwardIndex, group)
                                                       : SendMessageItem.fromRecMsgForShare(
                                                               recMessageItem, forwardIndex);
            // A non-blank shareTitle also overwrites the content of the caller's record object.
            if (!db.StringUtils.isBlank(shareTitle)) {
                recMessageItem.content = shareTitle;
            }

            //若本地的数据存在，则替换
            try {
                // The item's param is parsed as JSON, and each non-blank share field replaces its
                // key. A logo clears thumbUrl so the base64 thumbData is kept. If parsing fails,
                // param is left unchanged.
                JSONObject jsonObject = new JSONObject(fromRecMsgForShare.param);
                if(!db.StringUtils.isBlank(shareTitle)){
                    jsonObject.put("title", shareTitle);
                }
                if(!db.StringUtils.isBlank(shareContent)){
                    jsonObject.put("content", shareContent);
                }
                if (!db.StringUtils.isBlank(shareLogo)) {
                    jsonObject.put("thumbData", shareLogo);
                    jsonObject.put("thumbUrl", "");
                }
                if (!db.StringUtils.isBlank(shareAppName)) {
                    jsonObject.put("appName", shareAppName);
                }
                if (!db.StringUtils.isBlank(shareUrl)) {
                    jsonObject.put("webpageUrl", shareUrl);
                }
                fromRecMsgForShare.param = jsonObject.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The item is re-typed as 7 and given a fresh id from System.nanoTime before
            // forwarding.
            fromRecMsgForShare.msgType = 7;
            fromRecMsgForShare.msgId = System.nanoTime() + "";
            db.ActivityIntentTools.forwardShareItem(activity, fromRecMsgForShare, showExt,
                    false);
        }
    }
}

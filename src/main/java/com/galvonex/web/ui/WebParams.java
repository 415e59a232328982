package com.galvonex.web.ui;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;

import java.io.Serializable;

/**
 * What a web screen opens: the light app id (may be empty) and the page URL. It travels to the
 * screen whole, in the starting intent.
 */
public class WebParams implements Serializable {

    private final String appId;
    private final String url;
    private final String urlParam;
    private final int from;
    private final String title;
    private final int requestCode;
    private final RecMessageItem recMsg;
    private final int recMsgAttachIndex;
    private final Group group;
    private final int flag;
    private final boolean showMenu;
    private final boolean canRelay;
    private final boolean shareEnabled;
    private final boolean titleFixed;

    private WebParams(Builder builder) {
        this.appId = builder.appId;
        this.url = builder.url;
        this.urlParam = builder.urlParam;
        this.from = builder.from;
        this.title = builder.name != null ? builder.name : builder.appName;
        this.requestCode = builder.requestCode;
        this.recMsg = builder.message;
        this.recMsgAttachIndex = builder.position;
        this.group = builder.group;
        this.flag = builder.flag;
        this.showMenu = builder.menuVisible;
        this.canRelay = builder.canRelay;
        this.shareEnabled = builder.shareEnabled;
        this.titleFixed = builder.titleFixed;
    }

    /** Whether the page may be forwarded to a chat. */
    public boolean isCanRelay() {
        return canRelay;
    }

    /** Whether the page may be shared: it may be relayed and sharing is not turned off. */
    public boolean isShareEnabled() {
        return canRelay && shareEnabled;
    }

    /** Whether the title stays as given instead of following the page's title. */
    public boolean isTitleFixed() {
        return titleFixed;
    }

    /** What the loader opens: the page URL, else the light app's extra start query. */
    public String getUrlParams() {
        return url != null && !url.isEmpty() ? url : urlParam;
    }

    /** The group app manager (flag 15) tells the app lists when its page closes. */
    public boolean isPostCloseEvent() {
        return flag == 15;
    }

    public String getGroupId() {
        return group == null ? null : group.groupId;
    }

    public boolean isShowMenu() {
        return showMenu;
    }

    /** The chat message the page was opened from (null for none). */
    public RecMessageItem getRecMsg() {
        return recMsg;
    }

    public int getRecMsgAttachIndex() {
        return recMsgAttachIndex;
    }

    /** The request code the screen is started for a result with; 0 for none. */
    public int getRequestCode() {
        return requestCode;
    }

    public String getAppId() {
        return appId;
    }

    public String getUrl() {
        return url;
    }

    public String getUrlParam() {
        return urlParam;
    }

    public int getFrom() {
        return from;
    }

    /** The title bar text: the page's name, else the light app's name. */
    public String getTitle() {
        return title;
    }

    public static class Builder {
        private String appId;
        private String url;
        private String urlParam;
        private int from;
        private String name;
        private String appName;
        // What the page may share back to the chat it was opened from.
        private RecMessageItem message;
        private int position;
        private boolean canRelay = true;
        private boolean shareEnabled = true;
        private boolean titleFixed;
        private Group group;
        private int flag = -1;
        private String sn;
        private int requestCode;
        private boolean menuVisible = true;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        /** The light app to open (same as appId). */
        public Builder setAppId(String appId) {
            return appId(appId);
        }

        /** Extra query of the light app's start page. */
        public Builder setUrlParam(String urlParam) {
            this.urlParam = urlParam;
            return this;
        }

        /** Where the page is opened from (e.g. 3 for the start page ad). */
        public Builder setFrom(int from) {
            this.from = from;
            return this;
        }

        /** Same as {@link #url}. */
        public Builder setUrl(String url) {
            return url(url);
        }

        /** The page's name, shown as its title. */
        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        /** The light app's name, the title when the page has no name. */
        public Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        /** The chat message the page was opened from, and its place in the list. */
        public Builder setMessage(RecMessageItem message) {
            this.message = message;
            return this;
        }

        public Builder setPosition(int position) {
            this.position = position;
            return this;
        }

        /** Whether the page may be forwarded or shared. */
        public Builder setCanRelay(boolean canRelay) {
            this.canRelay = canRelay;
            return this;
        }

        /** The chat group the page was opened in. */
        public Builder setGroup(Group group) {
            this.group = group;
            return this;
        }

        /** How the page opens (e.g. 15 for the group app manager); -1 by default. */
        public Builder setFlag(int flag) {
            this.flag = flag;
            return this;
        }

        /** The public account (its sn) whose page this is. */
        public Builder setSn(String sn) {
            this.sn = sn;
            return this;
        }

        /** The title bar text (as setName). */
        public Builder setTitle(String title) {
            return setName(title);
        }

        /** Whether the page may be shared; shared by default. */
        public Builder setShareEnabled(boolean enabled) {
            this.shareEnabled = enabled;
            return this;
        }

        /** Whether the title bar shows its menu button; shown by default. */
        public Builder setMenuVisible(boolean visible) {
            this.menuVisible = visible;
            return this;
        }

        /** Whether the title stays as given instead of following the page's title. */
        public Builder setTitleFixed(boolean fixed) {
            this.titleFixed = fixed;
            return this;
        }

        /** The params, with whether the page may be forwarded or shared. */
        public WebParams build(boolean canRelay) {
            this.canRelay = canRelay;
            return create();
        }

        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public WebParams create() {
            return new WebParams(this);
        }
    }
}

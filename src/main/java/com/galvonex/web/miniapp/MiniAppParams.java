/*
 * Holds the serializable launch parameters for a mini app. They are passed either whole as a
 * "miniAppParams" intent extra or rebuilt from separate string extras by the Builder. The Builder
 * writes directly into one instance and build returns that same object, so setter calls made after
 * build still change it. getUrl derives a scheme URL from pid and appId when no url is set.
 */
package com.galvonex.web.miniapp;

import android.content.Intent;
import android.text.TextUtils;

import java.io.Serializable;

import hybrid.MiniAppHybridApp;

/**
 * 轻应用的数据模型
 */
public class MiniAppParams implements Serializable {

    /**
     * MiniAppActivity compares the animation type against the native value with TextUtils.equals.
     */
    public static final String MINIAPP_LAUNCH_ANIM_ORIGINAL = "1", MINIAPP_LAUNCH_ANIM_NATIVE = "2";

    private String appId, pid, url, title;
    /**
     * forceX5 has no builder setter here, so it stays null unless the object came from the
     * serialized extra.
     */
    private Boolean forceX5, multipleTask = false;
    private String animationType = MINIAPP_LAUNCH_ANIM_ORIGINAL;

    public String getUrl() {
        // With url empty, pid "p" and appId "a", this returns SCHEME + "p@a". If url is empty and
        // either id is missing, url is returned as it is.
        if (TextUtils.isEmpty(url)) {
            if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(pid)) {
                return MiniAppHybridApp.SCHEME + pid + "@" + appId;
            }
        }
        return url;
    }

    public String getAnimationType() {
        return animationType;
    }

    public String getAppId() {
        return appId;
    }

    public Boolean getForceX5() {
        return forceX5;
    }

    public String getPid() {
        return pid;
    }

    public String getTitle() {
        return title;
    }

    public Boolean isMultipleTask() {
        return multipleTask;
    }

    @Override
    public String toString() {
        return "miniAppParams{ " +
                "appId='" + appId + '\'' +
                ", pid='" + pid + '\'' +
                ", url='" + url + '\'' +
                ", title='" + title + '\'' +
                ", forceX5=" + forceX5 +
                '}';
    }

    public static class Builder {

        private MiniAppParams params;

        public Builder() {
            params = new MiniAppParams();
        }

        public Builder(Intent intent) {
            if (intent.hasExtra("miniAppParams")) {
                params = (MiniAppParams) intent.getSerializableExtra("miniAppParams");
                // An extra that is present but holds null still yields a fresh default object
                // rather than null.
                if (params == null) {
                    params = new MiniAppParams();
                }
            } else {
                params = new MiniAppParams();

                params.title = intent.getStringExtra("titleName");
                params.appId = intent.getStringExtra("appid");
                params.url = intent.getStringExtra("webviewUrl");
                params.pid = intent.getStringExtra("pid");
                // This replaces the default "1"; if the extra is absent, the field becomes null
                // and the activity keeps its default exit animation.
                params.animationType = intent.getStringExtra("animationType");
                // The fallback uses the scheme and appId only, without pid, and leaves url
                // non-empty, so getUrl's pid@appId form never applies on this path.
                if (TextUtils.isEmpty(params.url)) {
                    params.url = MiniAppHybridApp.SCHEME + params.appId;
                }
            }
        }

        public Builder setAnimationType(String animationType) {
            params.animationType = animationType;
            return this;
        }

        public Builder setAppId(String appId) {
            params.appId = appId;
            return this;
        }

        public MiniAppParams build() {
            return params;
        }

        public Builder setMultipleTask(boolean multipleTask) {
            params.multipleTask = multipleTask;
            return this;
        }

        public Builder setPid(String pid) {
            params.pid = pid;
            return this;
        }

        public Builder setTitle(String title) {
            params.title = title;
            return this;
        }

        public Builder setUrl(String url) {
            params.url = url;
            return this;
        }
    }
}

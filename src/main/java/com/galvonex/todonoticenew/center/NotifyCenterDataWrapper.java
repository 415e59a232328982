package com.galvonex.todonoticenew.center;

import java.util.List;

import filter.TodoFilterItem;

import notice.TodoNoticePage;

/**
 * A page of the notify center as the server sends it (tagList, appInfoList), with the page of
 * to-dos and the tag and app filters made from it.
 */
public class NotifyCenterDataWrapper {
    private List<Tag> tagList;
    private List<AppInfo> appInfoList;
    private transient TodoNoticePage todoNoticeDataWrapper;
    private transient List<TodoFilterItem> viewTagList;
    private transient List<TodoFilterItem> viewAppList;

    public List<Tag> getTagList() {
        return tagList;
    }

    public List<AppInfo> getAppInfoList() {
        return appInfoList;
    }

    public void setTodoNoticeDataWrapper(TodoNoticePage todoNoticeDataWrapper) {
        this.todoNoticeDataWrapper = todoNoticeDataWrapper;
    }

    public void setViewTagList(List<TodoFilterItem> viewTagList) {
        this.viewTagList = viewTagList;
    }

    /** The apps the page's to-dos come from, as filter items. */
    public List<TodoFilterItem> getViewAppList() {
        return viewAppList;
    }

    public void setViewAppList(List<TodoFilterItem> viewAppList) {
        this.viewAppList = viewAppList;
    }

    public static class Tag {
        private String tagId;
        private String tagName;

        public String getTagId() {
            return tagId;
        }

        public String getTagName() {
            return tagName;
        }
    }

    public static class AppInfo {
        private String appId;
        private String appName;

        public String getAppId() {
            return appId;
        }

        public String getAppName() {
            return appName;
        }
    }
}

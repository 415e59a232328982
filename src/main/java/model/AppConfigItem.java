package model;

/**
 * One configured app entry: shown in contact search results and in a chat's app panel. groupType
 * (1 groups, 2 discussion groups, 3 both) and groupRange (1 own range, 2 company, 3 both) say
 * where a chat app is offered; updateTimeStamp and redTimeStamp are server stamps compared as
 * text; isNew is 1 while the app still carries its red dot.
 */
public class AppConfigItem {

    private String appName;
    private int appType;
    private String appUrl;
    private String iconUrl;
    private String groupAppFID;
    private int groupType;
    private int groupRange;
    private String updateTimeStamp;
    private String redTimeStamp;
    private int isNew;
    /** Whether the app may be deleted from a chat panel. */
    private boolean isEnableDel;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getGroupAppFID() {
        return groupAppFID;
    }

    public void setGroupAppFID(String groupAppFID) {
        this.groupAppFID = groupAppFID;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public int getGroupRange() {
        return groupRange;
    }

    public void setGroupRange(int groupRange) {
        this.groupRange = groupRange;
    }

    public String getUpdateTimeStamp() {
        return updateTimeStamp;
    }

    public void setUpdateTimeStamp(String updateTimeStamp) {
        this.updateTimeStamp = updateTimeStamp;
    }

    public String getRedTimeStamp() {
        return redTimeStamp;
    }

    public void setRedTimeStamp(String redTimeStamp) {
        this.redTimeStamp = redTimeStamp;
    }

    public int getIsNew() {
        return isNew;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    public int getAppType() {
        return appType;
    }

    public boolean getIsEnableDel() {
        return isEnableDel;
    }

    public void setIsEnableDel(boolean isEnableDel) {
        this.isEnableDel = isEnableDel;
    }
}

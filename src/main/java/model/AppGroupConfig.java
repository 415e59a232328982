package model;

/**
 * The app configuration of one chat group as the server returns it; appList is a JSON text of the
 * form {"appList":[{"groupAppFID":...,"updateTimeStamp":...}, ...]}.
 */
public class AppGroupConfig {

    private String appList;

    public AppGroupConfig(String appList) {
        this.appList = appList;
    }

    public String getAppList() {
        return appList;
    }
}

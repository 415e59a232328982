package events;

import model.AppConfigItem;

/**
 * An app was tapped through a scheme link; the chat screen opens it.
 */
public class AppClickEvent {

    private final AppConfigItem appConfig;

    public AppClickEvent(AppConfigItem appConfig) {
        this.appConfig = appConfig;
    }

    public AppConfigItem getAppConfig() {
        return appConfig;
    }
}

package com.dornemex.xuntong.lightapp.runtime.sa.common;

/**
 * Events the native side pushes to a light app page through CloudHubJSBridge.trigger. The
 * string form of each event (toString) is the event name the page listens for.
 */
public enum JsEvent {
    APPEAR("appear"),
    DISAPPEAR("disappear"),
    ANIMATION_READY("animationReady"),
    ANIMATION_START("animationStart"),
    NETWORK_AVAILABLE("networkAvailable"),
    NETWORK_DIS_AVAILABLE("networkDisAvailable"),
    CARD_UPDATE("cardUpdate"),
    SCROLL_TO_NOTIFY("scrollToNotify"),
    BACK_PRESS("backPress"),
    TOP_GUIDE_TAPPED("topGuideTapped"),
    APP_BACK("appBack"),
    BLUETOOTH_STATE_CHANGE("bluetoothStateChange"),
    BLUETOOTH_DEVICE_FOUND("bluetoothDeviceFound"),
    BLE_CONNECTION_STATE_CHANGE("bleConnectionStateChange"),
    BLE_CHARACTERISTIC_VALUE_CHANGE("bleCharacteristicValueChange"),
    BLUETOOTH_CONNECTION_STATE_CHANGE("bluetoothConnectionStateChange"),
    KEYBOARD_CHANGE("keyboardChange"),
    TITLE_DOUBLE_CLICK("titleDoubleClick"),
    WEB_VIEW_SCROLL_CHANGE("webViewScrollChange"),
    WORK_BENCH_COMMON_APP_CHANGE("workBenchCommonAppChange"),
    WORK_BENCH_PORTAL_CHANGE("workBenchPortalChange");

    private final String eventName;

    JsEvent(String eventName) {
        this.eventName = eventName;
    }

    @Override
    public String toString() {
        return eventName;
    }
}

/*
 * Maps each native event kind sent to a web page to a handler class. On each event it creates a
 * new instance of that class and lets it act on the web view. The table is filled once, in the
 * private constructor of the lazily created singleton, and is only read afterwards. Events without
 * an entry are logged and ignored, and exceptions from creating or running a handler are caught
 * and logged rather than passed to the caller.
 */
package app.jsbridge;

import androidx.annotation.NonNull;

import logging.Logger;

import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;
import com.galvonex.request.IProguardKeeper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import com.galvonex.web.view.WebViewCompat;
import ks.WorkBenchPortalChangeEventHandler;
import wc.AnimationReadyEventHandler;
import wc.AnimationStartEventHandler;
import wc.AppBackEventHandler;
import wc.AppearEventHandler;
import wc.BackPressEventHandler;
import wc.CardUpdateEventHandler;
import wc.DisappearEventHandler;
import wc.JsEventHandler;
import wc.KeyboardChangeEventHandler;
import wc.NetworkAvailableEventHandler;
import wc.NetworkDisAvailableEventHandler;
import wc.ScrollToNotifyEventHandler;
import wc.TitleDoubleClickEventHandler;
import wc.TopGuideTappedEventHandler;
import wc.WebViewScrollChangeEventHandler;
import wc.WorkBenchCommonAppChangeEventHandler;
import xc.BleCharacteristicValueChangeEventHandler;
import xc.BleConnectionStateChangeEventHandler;
import xc.BluetoothConnectionStateChangeEventHandler;
import xc.BluetoothDeviceFoundEventHandler;
import xc.BluetoothStateChangeEventHandler;

public class JsEventManager {

    /**
     * This synchronized map holds one handler class per key, and a repeated put for the same key
     * would replace the earlier class. After construction it is only read, through getEventClass.
     */
    private Map<com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent, Class<? extends JsEventHandler>> eventClasses = Collections.synchronizedMap(new HashMap<com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent, Class<? extends JsEventHandler>>());

    /**
     * A new handler is created with its no-argument constructor on every event, so instance fields
     * do not carry over from one event to the next. The keeper is passed through unchanged.
     */
    public void onEvent(@NonNull final WebViewCompat webView, @NonNull com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent jsEvent, IProguardKeeper keeper) {
        final Class<? extends JsEventHandler> cls = getEventClass(jsEvent);

        try {
            Logger.debug("JsEventManager", "onEvent: name = " + jsEvent.name());
            if (null != cls) {
                // Instantiation and handle share one try, so a failure inside handle is logged the
                // same way as a failed instantiation.
                cls.newInstance().handle(webView, keeper);
                Logger.debug("JsEventManager", "onEvent: " + cls.getSimpleName());
            } else {
                Logger.debug("JsEventManager", "onEvent: cls null");
            }
        } catch (InstantiationException e) {
            e.printStackTrace();
            Logger.error("JsEventManager", e.getMessage());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            Logger.error("JsEventManager", e.getMessage());
        } catch (com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException e) {
            e.printStackTrace();
            Logger.error("JsEventManager", e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("JsEventManager", e.getMessage());
        }
    }

    /**
     * Holder idiom: the nested class is initialized on the first getInstance call, and JVM class
     * initialization runs it exactly once even with concurrent callers.
     */
    private static class SingletonHolder {
        private static final JsEventManager INSTANCE = new JsEventManager();
    }

    /**
     * Registers twenty-one event-to-handler pairs. The last two keys use the imported JsEvent
     * name, which is the same type as the fully qualified keys above.
     */
    private JsEventManager() {
        eventClasses.put(com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent.APPEAR, AppearEventHandler.class);
        eventClasses.put(com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent.DISAPPEAR, DisappearEventHandler.class);
        eventClasses.put(com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent.ANIMATION_READY, AnimationReadyEventHandler.class);
        eventClasses.put(com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent.ANIMATION_START, AnimationStartEventHandler.class);
        eventClasses.put(com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent.NETWORK_AVAILABLE, NetworkAvailableEventHandler.class);
        eventClasses.put(com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent.NETWORK_DIS_AVAILABLE, NetworkDisAvailableEventHandler.class);
        eventClasses.put(com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent.CARD_UPDATE, CardUpdateEventHandler.class);
        eventClasses.put(com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent.SCROLL_TO_NOTIFY, ScrollToNotifyEventHandler.class);
        eventClasses.put(com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent.BACK_PRESS, BackPressEventHandler.class);
        eventClasses.put(com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent.TOP_GUIDE_TAPPED, TopGuideTappedEventHandler.class);
        eventClasses.put(com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent.APP_BACK, AppBackEventHandler.class);
        eventClasses.put(com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent.BLUETOOTH_STATE_CHANGE, BluetoothStateChangeEventHandler.class);
        eventClasses.put(com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent.BLUETOOTH_DEVICE_FOUND, BluetoothDeviceFoundEventHandler.class);
        eventClasses.put(com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent.BLE_CONNECTION_STATE_CHANGE, BleConnectionStateChangeEventHandler.class);
        eventClasses.put(com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent.BLE_CHARACTERISTIC_VALUE_CHANGE, BleCharacteristicValueChangeEventHandler.class);
        eventClasses.put(com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent.BLUETOOTH_CONNECTION_STATE_CHANGE, BluetoothConnectionStateChangeEventHandler.class);
        eventClasses.put(com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent.KEYBOARD_CHANGE, KeyboardChangeEventHandler.class);
        eventClasses.put(com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent.TITLE_DOUBLE_CLICK, TitleDoubleClickEventHandler.class);
        eventClasses.put(com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent.WEB_VIEW_SCROLL_CHANGE, WebViewScrollChangeEventHandler.class);
        //工作台与web页同步事件
        eventClasses.put(JsEvent.WORK_BENCH_COMMON_APP_CHANGE, WorkBenchCommonAppChangeEventHandler.class);
        eventClasses.put(JsEvent.WORK_BENCH_PORTAL_CHANGE, WorkBenchPortalChangeEventHandler.class);
    }

    /**
     * Returns null for an event with no registered handler, which onEvent logs and skips.
     */
    private Class<? extends JsEventHandler> getEventClass(com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent jsEvent) {
        return eventClasses.get(jsEvent);
    }

    public static JsEventManager getInstance() {
        return JsEventManager.SingletonHolder.INSTANCE;
    }

}

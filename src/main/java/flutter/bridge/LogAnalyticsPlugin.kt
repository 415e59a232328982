/*
 * Bridges FltCommon calls from Flutter. Log calls go to Logger at the requested level, showMessage
 * shows a toast, and trackEvent is passed on to trackEventImpl. The plugin is registered as the
 * FltCommon host on engine attach and removed on detach.
 */
package flutter.bridge

import com.galvonex.flutter_module.FltCommon
import com.galvonex.flutter_module.FltCommonSetup
import db.ToastUtils
import logging.Logger
import plugin.EnginePlugin

/**
 *
 * 处理日志统计相关桥接插件
 **/
class LogAnalyticsPlugin : EnginePlugin, FltCommon.Host {
    
    fun logByLevel(level: Long, tag: String, msg: String) {
        // The level arrives as an ordinal of FltCommon.LogLevel. For example, the ordinal of
        // warning selects Logger.warning. A value that matches no listed ordinal falls through the
        // when, and nothing is logged.
        val levelInt = level.toInt()
        when {
            levelInt == FltCommon.LogLevel.dubug.ordinal -> {
                Logger.debug(tag, msg)
            }
            levelInt == FltCommon.LogLevel.warning.ordinal -> {
                Logger.warning(tag, msg)
            }
            levelInt == FltCommon.LogLevel.info.ordinal -> {
                Logger.info(tag, msg)
            }
            levelInt == FltCommon.LogLevel.error.ordinal -> {
                Logger.error(tag, msg)
            }
            levelInt == FltCommon.LogLevel.xlog.ordinal -> {
                Logger.xlog(tag, msg)
            }
        }
    }
    
    /**
     * The text is shown to the user as a toast through ToastUtils.
     */
    override fun showMessage(msg: String) {
        ToastUtils.show(msg)
    }
    
    override fun log(level: Long, tag: String, msg: String) {
        logByLevel(level, tag, msg)
    }
    
    override fun trackEvent(eventName: String, label: Map<String, String?>, value: Long) {
        trackEventImpl(eventName, label, value)
    }
    
    /**
     * 事件埋点
     */
    fun trackEventImpl(
        eventName: String,
        label: Map<String, String?>,
        value: Long
    ) {
        TODO("Not yet implemented")
    }
    
    override fun onDetachedFromEngine(binding: EnginePlugin.Binding) {
        FltCommonSetup.setUp(binding.messenger(), null)
    }
    
    override fun onAttachedToEngine(binding: EnginePlugin.Binding) {
        FltCommonSetup.setUp(binding.messenger(), this)
    }
    
}

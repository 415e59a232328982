/*
 * Answers Flutter FileApi calls while attached to an engine. Existence checks go to FileUtils, and
 * getString reads from a small key map that is filled once during construction.
 */
package flutter.bridge

import api.FileApi
import api.FileApiSetup
import com.galvonex.utils.FilePathUtils
import ij.FileUtils
import plugin.EnginePlugin
import app.query.FlutterLogger as ServerClock

/**
 *
 * 处理文件相关桥接插件
 **/
class FileDownloadPlugin : EnginePlugin, FileApi.Host {
    
    /**
     * Key-to-value lookup for getString. Only "/file/download" is ever set, and it holds the
     * external download path.
     */
    private val paths = mutableMapOf<String, Any>()
    
    init {
        ServerClock.log("----YzjBizFilePlugin---- init")
        initDownloadDir()
    }
    
    private fun initDownloadDir() {
        paths["/file/download"] = FilePathUtils.getExternalDownloadPath()
    }
    
    /**
     * 判断文件是否存在
     */
    override fun fileExists(path: String): Boolean {
        return isFileExists(path)
    }
    
    /**
     * 获取文件下载的地址
     */
    override fun getString(key: String): String {
        // A key that was never set gives null, and the cast to String then throws. Only keys
        // filled in initDownloadDir return a value.
        return paths[key] as String
    }
    
    fun isFileExists(path: String): Boolean {
        return FileUtils.isFileExists(path)
    }
    
    override fun onDetachedFromEngine(binding: EnginePlugin.Binding) {
        FileApiSetup.setUp(binding.messenger(), null)
    }
    
    override fun onAttachedToEngine(binding: EnginePlugin.Binding) {
        FileApiSetup.setUp(binding.messenger(), this)
    }
    
}

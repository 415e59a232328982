/*
 * Serves asset bytes to Flutter. While attached to an engine, it is the AssetApi host. Each file
 * or image lookup gets IFlutterBridgeService from RouterUtils and passes the key on. A null result
 * becomes an empty byte array, so the caller always receives an array.
 */
package flutter.bridge

import api.AssetApi
import api.AssetApiSetup
import com.galvonex.service.IFlutterBridgeService
import plugin.EnginePlugin
import router.RouterUtils

/**
 *
 * 处理资源访问相关插件
 **/
class AssetBridgePlugin : EnginePlugin, AssetApi.Host {
    
    override fun file(namespaceAndAssetKey: String): ByteArray {
        val bridgeService =
            RouterUtils.getService(IFlutterBridgeService::class.java)
        return bridgeService.file(namespaceAndAssetKey) ?: ByteArray(0)
    }
    
    override fun image(namespaceAndAssetKey: String): ByteArray {
        val bridgeService =
            RouterUtils.getService(IFlutterBridgeService::class.java)
        return bridgeService.image(namespaceAndAssetKey) ?: ByteArray(0)
    }
    
    override fun onDetachedFromEngine(binding: EnginePlugin.Binding) {
        // Passing null as the host unregisters this plugin from the messenger.
        AssetApiSetup.setUp(binding.messenger(), null)
    }
    
    override fun onAttachedToEngine(binding: EnginePlugin.Binding) {
        AssetApiSetup.setUp(binding.messenger(), this)
    }
    
}

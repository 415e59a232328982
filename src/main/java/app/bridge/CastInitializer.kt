/*
 * On application creation, sets up the casting network client and then attaches a mirror listener.
 * Debug is switched off, and NetClient is initialized with a builder that has a host and two empty
 * strings. The mirror listener is set only after init, so it is attached to the configured client.
 * The class is registered through @Service as an ApplicationCreatedListener.
 */
package app.bridge

import android.app.Application

import app.callback.ApplicationCreatedAdapter
import app.callback.ApplicationCreatedListener

import com.didi.drouter.annotation.Service
import com.galvonex.cast.NormalMirrorListener

import fn.NetClient
import netclient.NetClientBuilder
import netclient.NetConfig

/**
 * 投屏网络初始化
 */
@Service(function = [ApplicationCreatedListener::class])
class CastInitializer : ApplicationCreatedAdapter() {
    override fun onApplicationCreated(application: Application) {
        NetConfig.debug = false
        val url = "http://203.0.113.10:8000".let {
            if (!it.startsWith("http")) "${"http://"}${"http://203.0.113.10:8000"}" else "http://203.0.113.10:8000"
        }
        NetClient.getInstance()
            .init(
                NetClientBuilder(
                    application,
                    "",
                    ""
                ).setDebug(false).setHost(url)
            )
        NetClient.getInstance().setMirrorListener(NormalMirrorListener(application))
    }
}

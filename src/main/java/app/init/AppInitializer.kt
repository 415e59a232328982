/*
 * Registered through the DRouter @Service annotation as an ApplicationCreatedListener, and given
 * the Application when onApplicationCreated is called.
 */
package app.init

import android.app.Application
import app.callback.ApplicationCreatedAdapter
import app.callback.ApplicationCreatedListener
import com.didi.drouter.annotation.Service

/**
 * description: 程序启动初始化的代码
 */
@Service(function = [ApplicationCreatedListener::class])
class AppInitializer : ApplicationCreatedAdapter() {

    override fun onApplicationCreated(application: Application) {

    }

}

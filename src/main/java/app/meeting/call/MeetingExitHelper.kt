/*
 * Ends or leaves the meeting registered by setMeeting, telling the engine and, unless silent, the
 * server, then clears both so each registration serves one exit. Without a registered model,
 * handleExit only sends a leave with an empty room id and status 2 to whatever engine is held.
 * After a successful destroy, DestroyCallback opens the returned shorthand light app.
 */
package app.meeting.call

import android.app.Activity
import android.content.ContextWrapper
import android.text.TextUtils
import app.AppContext
import com.galvonex.meeting.common.request.RequestCallback
import com.galvonex.meeting.common.request.SilentRequestCallback
import com.galvonex.service.INavigationService
import com.zennoria.meeting.call.request.MeetingApi
import com.zennoria.meeting.call.request.MeetingCtoModel
import com.zennoria.meeting.call.request.MeetingDestroyCtoModel
import control.MeetingController
import engine.MeetingEngine
import locator.ServiceLocator

class MeetingExitHelper {
    private var mModel: MeetingCtoModel? = null
    private var engine: MeetingEngine? = null

    /**
     * 退出会议
     * @param silent 跳过rest,不调用rest的quit接口
     * @param fallback 为true时只离开会议,不结束
     * @param destroyForCreator 创建者是否要销毁
     * @param message 销毁提示
     */
    fun handleExit(
        silent: Boolean,
        fallback: Boolean,
        destroyForCreator: Boolean,
        message: String?
    ) {
        // The local copy lets the null check smart-cast the mutable property.
        val model = mModel
        if (model == null) {
            engine?.notifyLeave("")
            engine?.notifyStatus(2)
        } else if (model.isHost || model.isPhoneMeeting || model.isCreator && destroyForCreator) {
            // Fallback leaves without ending, so the server gets a quit, not a destroy.
            if (fallback) {
                engine?.notifyLeave(model.sdk.providerRoomId)
                if (!silent) {
                    MeetingApi.quitMeeting(
                        model.roomId,
                        SilentRequestCallback(true)
                    )
                }
            } else {
                // Ending path: the engine is told the meeting ended, the server is asked to
                // destroy it with the message, and the controller finishes it locally even when
                // silent.
                engine?.notifyEnd(model.sdk.providerRoomId)
                if (!silent) {
                    MeetingApi.destroyMeeting(
                        model.roomId, message, DestroyCallback(model)
                    )
                }
                MeetingController.current().finishMeeting()
            }
        } else {
            // Ordinary participants only leave and quit.
            engine?.notifyLeave(model.sdk.providerRoomId)
            if (!silent) {
                MeetingApi.quitMeeting(
                    model.roomId,
                    SilentRequestCallback(true)
                )
            }
        }

        //清空数据
        mModel = null
        engine = null
    }

    fun setMeeting(meetingCtoModel: MeetingCtoModel, engine: MeetingEngine) {
        this.mModel = meetingCtoModel
        this.engine = engine
    }

    class DestroyCallback (private val model: MeetingCtoModel) : RequestCallback<MeetingDestroyCtoModel>(true) {

        override fun onSuccess(destroyModel: MeetingDestroyCtoModel) {
            super.onSuccess(destroyModel)
            // Phone meetings and responses with an empty shorthand url stop here, so only the
            // remaining cases open the light app.
            if (model.isPhoneMeeting) {
                //呼叫转移会议不需要处理
                return
            }
            if (TextUtils.isEmpty(destroyModel.getShortHandUrl())) {
                return
            }

            //顶部Activity不可用时使用Application
            val activity: Activity? = AppContext.getTopActivity()
            // Falls back to the application when there is no top activity or it is finishing.
            val context: ContextWrapper =
                if (activity != null && !activity.isFinishing) activity else AppContext.getApp()

            (ServiceLocator.getInstance().getService("INavigationService") as INavigationService)
                .goToLightApp(
                    context,
                    destroyModel.getShortHandUrl(),
                    destroyModel.getShortHandAppId(),
                    destroyModel.getShortHandTitle()
                )
        }
    }
}

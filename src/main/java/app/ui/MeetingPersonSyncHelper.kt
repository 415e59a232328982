/*
 * Makes sure meeting user status models carry person details, taken from user info already
 * present, a network request or a local query. User IDs that stay unresolved go to the
 * repository's batch sync together with the listener. The helper owns its MeetingPersonRepo, and
 * releaseResources releases it.
 */
package app.ui

import logging.Logger
import com.dornemex.eas.eclite.model.PersonDetail
import com.zennoria.meeting.call.request.MeetingUserStatusModel
import app.meeting.person.MeetingPersonRepo

class MeetingPersonSyncHelper {

    private val tag = "MeetingPersonSyncHelper"

    private val personRepo = MeetingPersonRepo()

    /**
     * Returns false only in local mode when no stored detail exists; in network mode the fetched
     * result is assigned and true is returned even if it is null.
     */
    private fun ensurePersonDetail(model: MeetingUserStatusModel, withHttp: Boolean): Boolean {
        if (model.containUserInfo()) {
            return true
        }
        Logger.e(tag, "checkAndInsertPersonDetail: ${model.userId}")
        return if (withHttp) {
            model.personDetail = personRepo.requestPersonDetail(model.userId)
            true
        } else {
            val detail = personRepo.queryPersonDetail(model.userId)
            return if (detail != null) {
                model.personDetail = detail
                true
            } else {
                false
            }
        }
    }

    /**
     * 判断是否需要请求 person 详情。
     *
     * withHttp true 优先通过网络请求处理没有detail的user
     */
    fun syncPersonDetails(models: List<MeetingUserStatusModel>,
                          withHttp: Boolean,
                          syncMultiListener: MeetingPersonRepo.SyncMultiListener = MeetingPersonRepo.NoOpSyncMultiListener()) {
        val time = System.currentTimeMillis()
        Logger.e(tag, "insertPersonDetail: start ${models.size} | thread = ${Thread.currentThread().name}")
        if (models.isNotEmpty()) {
            // Besides selecting unresolved models, the filter attaches details to each model, so
            // it runs for every item.
            val noDetails = models.filter {
                val isDo = ensurePersonDetail(it, withHttp)
                !isDo
            }.map {
                it.userId
            }.toMutableList()

            if (noDetails.isNotEmpty()) {
                personRepo.syncPersonDetails(noDetails, syncMultiListener)
            }
            Logger.e(tag, "insertPersonDetail: end ${models.size} | noDetails size = ${noDetails.size}" +
                    " | thread = ${Thread.currentThread().name} | time = ${System.currentTimeMillis() - time}")
        }
    }

    fun findPersonDetail(userId: String): PersonDetail? = personRepo.requestPersonDetail(userId)

    fun getPersonRepo(): MeetingPersonRepo {
        return personRepo
    }


    /**
     * Local lookup only, using the default no-op listener.
     */
    fun syncPersonDetailsList(models: List<MeetingUserStatusModel>) {
        syncPersonDetails(models, false)
    }

    fun releaseResources() {
        personRepo.release()
    }

}

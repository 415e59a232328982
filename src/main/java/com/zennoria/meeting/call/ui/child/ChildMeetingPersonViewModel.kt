package com.zennoria.meeting.call.ui.child

import android.app.Application
import app.meeting.person.MeetingPersonRepo
import com.dornemex.eas.eclite.model.PersonDetail
import com.zennoria.meeting.call.request.MeetingCtoModel
import com.zennoria.meeting.call.request.MeetingUserStatusModel

/**
 * A child screen that lists meeting people: their details are fetched once and kept until the screen closes.
 */
open class ChildMeetingPersonViewModel(application: Application) : ChildMeetingViewModel(application) {

    private val personHelper = PersonHelper()

    fun getMeetingModel(): MeetingCtoModel = meeting

    fun getPersonHelper(): PersonHelper = personHelper

    override fun onCleared() {
        super.onCleared()
        personHelper.release()
    }

    /**
     * Fetches the details of status rows (blocking: call off the main thread) and attaches them to the rows.
     */
    class PersonHelper {
        private val repo = MeetingPersonRepo()
        private val cache = PersonCache(repo)

        fun getPersonCache(): PersonCache = cache

        /** refresh fetches every row's person again; otherwise only persons not fetched yet. */
        fun syncPersonDetails(models: List<MeetingUserStatusModel>, refresh: Boolean) {
            val ids = models.map { it.userId }
                .filter { it != null && (refresh || repo.queryPersonDetail(it) == null) }
                .distinct()
            repo.syncPersonDetails(ids, MeetingPersonRepo.NoOpSyncMultiListener())
            models.forEach { model -> repo.queryPersonDetail(model.userId)?.let { model.personDetail = it } }
        }

        fun syncPersonDetailsList(models: List<MeetingUserStatusModel>) = syncPersonDetails(models, false)

        fun release() = repo.release()
    }

    /** The person details fetched so far. */
    class PersonCache(private val repo: MeetingPersonRepo) {
        fun getPerson(userId: String?): PersonDetail? = repo.queryPersonDetail(userId)
    }
}

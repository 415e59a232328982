package attendee

import com.zennoria.meeting.call.request.MeetingUserStatusModel

/**
 * What the host can do to an attendee from the attendee lists.
 */
class AttendeeActions {

    /** action (MUTE or REINVITE) on user. */
    class Member(val action: Int, val user: MeetingUserStatusModel)

    companion object {
        /** Mutes a joined attendee. */
        const val MUTE = 1

        /** Calls an invitee who has not joined again. */
        const val REINVITE = 2
    }
}

package comments

import by.UserClickSpan
import com.zennoria.meeting.call.request.MeetingUserStatusModel

/**
 * Taps on an attendee name in a comment.
 */
object AttendeeClickHelper {

    interface Listener : UserClickSpan.OnClickListener {
        fun onAttendeeClick(attendee: MeetingUserStatusModel)

        override fun onUserClick(user: MeetingUserStatusModel) = onAttendeeClick(user)
    }
}

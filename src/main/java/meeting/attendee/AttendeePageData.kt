/*
 * One page of attendees and whether more pages remain.
 */
package meeting.attendee

import com.zennoria.meeting.call.request.MeetingUserStatusModel

data class AttendeePageData(val meetingUserStatusModels: List<MeetingUserStatusModel>, val hadMore: Boolean)

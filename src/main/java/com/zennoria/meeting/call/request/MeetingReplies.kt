package com.zennoria.meeting.call.request

// Replies of meeting endpoints that the client only passes on; their fields are read nowhere yet.

/** The room state after a state-changing request. */
class MeetingStateBean

/** A room the user can see. */
class RoomModel

/** The reply of establish and join. */
class JoinCtoModel

/** The reply of reJoin. */
class ReJoinCtoModel

/** The reply of the little heartbeat. */
class LittleHeartBeatCtoModel

/** The reply of re-inviting everyone. */
class ReInviteCtoModel

/** The groups related to a room. */
class RelateGroupCtoModel

/** The share link of a room. */
class ShareCtoModel

/** The share group of a room. */
class ShareGroupCtoModel

/** The stream targets of a user. */
class TargetCtoModel

/** The body of preEstablishByInfo, sent as the caller built it. */
class EstablishCtoInfo

/** Callback of preEstablish and preJoin: the reply is the meeting. */
open class MeetingCtoCallback : com.galvonex.meeting.common.request.RequestCallback<MeetingCtoModel>()

/** The status of the call room the user is in: room id, meetingType and who created it. */
class RoomStatusModel {
    var id: String? = null
    var meetingType = 0
    var creatorUserId: String? = null
}

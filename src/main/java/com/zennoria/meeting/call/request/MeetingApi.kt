/*
 * Wraps the meeting room's server endpoints as one call per action, with each call posting a JSON
 * body built from MeetingCtoInfo to an endpoint under PATH. Each method fills only the fields its
 * endpoint reads, resolves PATH plus the endpoint name through toDefaultUrl, and sends the request
 * through ObjectJsonRequest. Results reach the caller by one of three routes: a typed
 * ResponseCallback, the String-only route in sendStringRequest, or an RxJava Observable built by
 * fetchUserStatusList. No state is kept between calls, so the methods can be called in any order,
 * apart from any order the server itself requires.
 */
package com.zennoria.meeting.call.request

import androidext.toDefaultUrl
import com.google.gson.reflect.TypeToken
import com.galvonex.meeting.common.request.ObjectJsonListRequest
import com.galvonex.meeting.common.request.ObjectJsonRequest
import com.galvonex.meeting.common.request.RequestCallback
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.network.Response.ResponseCallback
import com.zennoria.meeting.call.CallMeetingHelper
import com.zennoria.meeting.call.ui.file.ShareFileCtoModel
import com.zennoria.meeting.call.ui.file.ShareFileListCtoModel
import io.reactivex.Observable

object MeetingApi {

    /**
     * Every endpoint below is formed as PATH plus a name. Renaming this prefix moves all of them
     * together, including the ones written as "$PATH" + name.
     */
    private const val PATH = "/gateway/livestream/api/newroom/"

    @JvmStatic
    fun getRooms(): Response<List<RoomModel>> {
        // A TypeToken is needed here because the element type of List<RoomModel> cannot be passed
        // as a plain class. The body is null, and the method returns the Response from post()
        // directly instead of taking a listener.
        return ObjectJsonListRequest(
            toDefaultUrl(PATH + "rooms"),
            RequestCallback(false),
            null,
            object : TypeToken<List<RoomModel>>() {}
        ).post()
    }

    /**
     * Shared by the host-side actions that expect MeetingStateBean back: share quitting, host
     * hand-over, main-screen switch, kick and con-mike close. It turns on
     * setEnableNullModel(true), which sendMessage and sendLike also set and which sendHeartbeat
     * does not set, even though sendHeartbeat decodes the same bean.
     */
    private fun sendWithStateCallback(
        path: String,
        info: MeetingCtoInfo,
        listener: MeetingRequestCallback
    ) {
        ObjectJsonRequest.newRequest(toDefaultUrl(path), listener, MeetingStateBean::class.java, info)
            .setEnableNullModel(true)
            .send()
    }

    @JvmStatic
    fun preEstablish(
        meetingType: Int,
        inviteeIds: MutableList<String>?,
        mute: Boolean,
        groupId: String?,
        listener: MeetingCtoCallback
    ) {
        // The support value is read from CallMeetingHelper.supportProvider() each time the method
        // is called, so a change in the provider affects the next request.
        val info = MeetingCtoInfo().apply {
            this.inviteeIds = inviteeIds
            this.muteRing = mute
            this.meetingType = meetingType
            this.support = CallMeetingHelper.supportProvider().support()
            this.groupId = groupId
        }
        ObjectJsonRequest.newRequest(toDefaultUrl(PATH + "preEstablish"), listener, MeetingCtoModel::class.java, info)
            .send()
    }

    /**
     * 通话预创建
     */
    @JvmStatic
    fun preEstablishByInfo(
        establishCtoInfo: EstablishCtoInfo,
        listener: MeetingCtoCallback
    ) {
        // The caller-built EstablishCtoInfo goes to the same preEstablish endpoint unchanged.
        // Unlike preEstablish, no support value is filled in here, so the caller must set any such
        // field.
        ObjectJsonRequest.newRequest(toDefaultUrl(PATH + "preEstablish"), listener, MeetingCtoModel::class.java, establishCtoInfo)
            .send()
    }

    /**
     * 前置join
     */
    @JvmStatic
    fun preJoin(
        roomId: String,
        listener: MeetingCtoCallback
    ) {
        val info = MeetingCtoInfo(roomId).apply {
            this.support = CallMeetingHelper.supportProvider().support()
        }
        ObjectJsonRequest.newRequest(toDefaultUrl(PATH + "preJoin"), listener, MeetingCtoModel::class.java, info)
            .send()
    }

    @JvmStatic
    fun establishWithTitle(
        roomId: String,
        title: String?,
        forward: Boolean,
        groupId: String?,
        listener: ResponseCallback<JoinCtoModel>
    ) {
        // The second constructor argument is fixed at true here. establish passes its conMike flag
        // in the same position and posts to the same establish endpoint. forward is sent as 1 or
        // 0.
        val info = MeetingCtoInfo(roomId, true).apply {
            this.title = title
            this.forward = if (forward) 1 else 0
            this.groupId = groupId
        }
        ObjectJsonRequest.newRequest(toDefaultUrl(PATH + "establish"), listener, JoinCtoModel::class.java, info)
            .send()
    }

    fun quitShareScreen(
        roomId: String,
        listener: MeetingRequestCallback
    ) {
        // Only the room id is sent. quitShareFile additionally names the file through fileBizId.
        sendWithStateCallback(PATH + "quitShareScreen", MeetingCtoInfo(roomId), listener)
    }

    fun quitShareFile(roomId: String, fileBizId: String?, listener: MeetingRequestCallback) {
        val info = MeetingCtoInfo(roomId).apply {
            this.fileBizId = fileBizId
        }
        sendWithStateCallback(PATH + "quitShareFile", info, listener)

    }

    fun giveHost(
        roomId: String,
        userId: String?,
        listener: MeetingRequestCallback
    ) {
        val info = MeetingCtoInfo(roomId).apply {
            this.userId = userId
        }
        sendWithStateCallback(PATH + "giveHost", info, listener)

    }

    fun switchMainScreen(
        roomId: String,
        mainUserId: String?,
        listener: MeetingRequestCallback
    ) {
        val info = MeetingCtoInfo(roomId).apply {
            this.mainUserId = mainUserId
        }
        sendWithStateCallback(PATH + "switchMainScreen", info, listener)
    }

    /**
     * joinAsSpeaker goes into the second MeetingCtoInfo constructor slot, the same slot that
     * establish and conMike use for their own flags.
     */
    @JvmStatic
    fun joinMeeting(
        roomId: String,
        joinAsSpeaker: Boolean,
        listener: ResponseCallback<JoinCtoModel>
    ) {
        ObjectJsonRequest.newRequest(
            toDefaultUrl(PATH + "join"),
            listener,
            JoinCtoModel::class.java,
            MeetingCtoInfo(roomId, joinAsSpeaker)
        ).send()
    }

    /**
     * The body is null, so no room id is sent. getRoomStatus decodes the same RoomStatusModel but
     * sends a room id.
     */
    fun getCallRoomStatus(
        listener: ResponseCallback<RoomStatusModel>
    ) {
        ObjectJsonRequest.newRequest(
            toDefaultUrl(PATH + "callRoomStatus"),
            listener,
            RoomStatusModel::class.java,
            null
        ).send()
    }


    fun getLeftoverGroups(
        roomId: String,
        listener: ResponseCallback<RelateGroupCtoModel>
    ) {
        ObjectJsonRequest.newRequest(
            toDefaultUrl(PATH + "leftoverGroup"),
            listener,
            RelateGroupCtoModel::class.java,
            MeetingCtoInfo(roomId)
        ).send()
    }

    fun getMeetingSetting(
        roomId: String,
        listener: ResponseCallback<MeetingPrivacy>
    ) {
        ObjectJsonRequest.newRequest(
            toDefaultUrl(PATH + "getMeetingSetting"),
            listener,
            MeetingPrivacy::class.java,
            MeetingCtoInfo(roomId)
        ).send()
    }

    fun modifyDisplayConnect(
        roomId: String,
        displayConnect: Int,
        listener: ResponseCallback<String>
    ) {
        // modifyDisplayConnect, modifyForward, modifyPrivacy and modifyTitle all post to
        // modifyMeetingSetting and each sets only its own field. Changing several settings
        // therefore takes several requests, each with its own callback.
        val info = MeetingCtoInfo(roomId).apply {
            this.displayConnect = displayConnect
        }
        sendStringRequest(PATH + "modifyMeetingSetting", info, listener)
    }

    fun modifyForward(roomId: String, forward: Int, listener: ResponseCallback<String>) {
        val info = MeetingCtoInfo(roomId).apply {
            this.forward = forward
        }
        sendStringRequest(PATH + "modifyMeetingSetting", info, listener)
    }

    fun modifyPrivacy(
        roomId: String,
        privacy: Boolean,
        listener: ResponseCallback<String>
    ) {
        val info = MeetingCtoInfo(roomId).apply {
            // The Boolean is mapped in reverse order of what its name might suggest.
            // modifyPrivacy(id, true, cb) sends privacy = 0, and false sends 3.
            this.privacy = if (privacy) 0 else 3
        }
        sendStringRequest(PATH + "modifyMeetingSetting", info, listener)
    }

    fun modifyTitle(roomId: String, title: String?, listener: ResponseCallback<String>) {
        val info = MeetingCtoInfo(roomId).apply {
            this.title = title
        }
        sendStringRequest(PATH + "modifyMeetingSetting", info, listener)
    }

    fun getShareGroup(roomId: String, listener: ResponseCallback<ShareGroupCtoModel>) {
        ObjectJsonRequest.newRequest(
            toDefaultUrl(PATH + "shareGroup"),
            listener,
            ShareGroupCtoModel::class.java,
            MeetingCtoInfo(roomId)
        ).send()
    }

    fun getShare(roomId: String, listener: ResponseCallback<ShareCtoModel>) {
        ObjectJsonRequest.newRequest(
            toDefaultUrl(PATH + "share"),
            listener,
            ShareCtoModel::class.java,
            MeetingCtoInfo(roomId)
        ).send()
    }

    fun sendMsgNotice(roomId: String, listener: ResponseCallback<String>) {
        sendStringRequest(PATH + "msgNotice", MeetingCtoInfo(roomId), listener)
    }


    fun agreeApplyMike(
        roomId: String,
        userId: String,
        listener: ResponseCallback<String>
    ) {
        val info = MeetingCtoInfo(roomId).apply {
            // The single user is wrapped in a one-element userIds list. disagreeApplyMike does the
            // same for its user.
            userIds = listOf(userId)
        }
        sendStringRequest(PATH + "agreeApplyMike", info, listener)

    }

    /**
     * This method returns the String that send() produces. getMuteUsers, getShareFiles, conMike
     * and getShareFile also hand that value back to their callers.
     */
    @JvmStatic
    fun preConMike(roomId: String, listener: ResponseCallback<String>): String {
        return sendStringRequest(PATH + "preConMike", MeetingCtoInfo(roomId), listener)
    }

    @JvmStatic
    fun changeMode(roomId: String, mode: Int, listener: ResponseCallback<String>) {
        val info = MeetingCtoInfo(roomId).apply {
            this.mode = mode
        }
        sendStringRequest(PATH + "changeMode", info, listener)
    }

    fun muteAll(roomId: String, listener: ResponseCallback<String>) {
        val info = MeetingCtoInfo(roomId).apply {
            all = true
            // muteAll and muteUser both send action 2 to the mute endpoint, and unmuteUser sends
            // 1; all and userIds tell the requests apart.
            actions = listOf(2)
        }
        sendStringRequest(PATH + "mute", info, listener)
    }

    /**
     * This method uses the muteUser endpoint with all = true and a 1 or 0 muteAction. muteAll
     * instead uses the mute endpoint with an actions list. setUserMute sends the same muteAction
     * encoding to muteUser for a single user.
     */
    fun muteAllWithAction(roomId: String, action: Boolean, listener: ResponseCallback<String>) {
        sendStringRequest(PATH + "muteUser", MeetingCtoInfo(roomId).apply {
            all = true
            muteAction = if (action) 1 else 0
        }, listener)
    }


    fun muteUser(roomId: String, userId: String, listener: ResponseCallback<String>) {
        val info = MeetingCtoInfo(roomId).apply {
            userIds = listOf(userId)
            all = false
            actions = listOf(2)
        }
        sendStringRequest(PATH + "mute", info, listener)
    }

    fun unmuteUser(roomId: String, userId: String, listener: ResponseCallback<String>) {
        val info = MeetingCtoInfo(roomId).apply {
            userIds = listOf(userId)
            all = false
            actions = listOf(1)
        }
        sendStringRequest(PATH + "mute", info, listener)

    }

    /**
     * This method leaves all unset, while muteUser and unmuteUser set all = false explicitly.
     */
    fun setUserMute(
        roomId: String,
        action: Boolean,
        userId: String,
        listener: ResponseCallback<String>
    ) {
        val info = MeetingCtoInfo(roomId).apply {
            muteAction = if(action) 1 else 0
            userIds = listOf(userId)
        }
        sendStringRequest(PATH + "muteUser", info, listener)
    }

    fun inviteUsers(roomId: String, inviteeIds: List<String>, listener: ResponseCallback<String>) {
        val info = MeetingCtoInfo(roomId).apply {
            this.inviteeIds = inviteeIds
            // muteRing is always false for invitations sent from inside a room. preEstablish lets
            // the caller choose it.
            muteRing = false
        }
        sendStringRequest(PATH + "invite", info, listener)

    }

    fun sendVoiceNotice(roomId: String, listener: ResponseCallback<String>) {
        sendStringRequest(PATH + "voiceNotice", MeetingCtoInfo(roomId), listener)
    }

    fun getMuteUsers(
        roomId: String,
        listener: ResponseCallback<MeetingUserStatusListModel>
    ): String {
        return ObjectJsonRequest.newRequest(
            toDefaultUrl(PATH + "getMuteUsers"),
            listener,
            MeetingUserStatusListModel::class.java,
            MeetingCtoInfo(roomId)
        ).send()
    }

    @JvmStatic
    fun flipPage(
        roomId: String,
        fileBizId: String?,
        pageIndex: Int,
        listener: ResponseCallback<String>
    ) {
        val info = MeetingCtoInfo(roomId).apply {
            this.fileBizId = fileBizId
            this.index = pageIndex
        }
        // This builds the same empty-model request that sendStringRequest builds. It does not
        // return the String from send().
        ObjectJsonRequest.newEmptyRequest(
            toDefaultUrl(PATH + "flipPage"),
            listener,
            info
        ).send()
    }

    fun getShareFiles(
        roomId: String,
        listener: ResponseCallback<ShareFileListCtoModel>
    ): String {
        return ObjectJsonRequest.newRequest(
            toDefaultUrl(PATH + "getShareFiles"),
            listener, ShareFileListCtoModel::class.java,
            MeetingCtoInfo(roomId)
        ).send()
    }


    fun removeShareFile(
        roomId: String,
        fileBizId: String?,
        listener: ResponseCallback<String>
    ) {
        val info = MeetingCtoInfo(roomId).apply {
            this.fileBizId = fileBizId
        }
        sendStringRequest(PATH + "removeShareFile", info, listener)

    }

    fun uploadShareFile(
        roomId: String,
        fileId: String?,
        fileName: String?,
        listener: ResponseCallback<ShareFileCtoModel>
    ) {
        ObjectJsonRequest.newRequest(
            toDefaultUrl(PATH + "uploadShareFile"),
            listener,
            ShareFileCtoModel::class.java,
            MeetingCtoInfo(roomId).apply {
                this.fileId = fileId
                this.fileName = fileName
                // platformType is sent as the constant 2 on every upload. No caller input changes
                // it.
                this.platformType = 2
            }
        ).send()
    }

    @JvmStatic
    fun updateDevice(
        roomId: String,
        uid: String,
        mikeStatus: Boolean,
        cameraStatus: Boolean,
        listener: ResponseCallback<String>
    ) {
        // updateTime is the device clock in milliseconds when the request is built. The same stamp
        // is set in conMike, reJoin and sendHeartbeat.
        val info = MeetingCtoInfo(roomId).apply {
            updateTime = System.currentTimeMillis()
            this.uid = uid
            // The DeviceState arguments are ordered mike first, then camera. For example,
            // mikeStatus = true with cameraStatus = false gives DeviceState(1, 0). sendHeartbeat
            // sends the two states as separate flat fields instead.
            state = MeetingCtoInfo.DeviceState(
                if (mikeStatus) 1 else 0,
                if (cameraStatus) 1 else 0
            )
        }
        sendStringRequest(PATH + "updateDevice", info, listener)
    }

    fun relateGroups(
        roomId: String,
        groupIds: Collection<String>,
        listener: ResponseCallback<RelateGroupCtoModel>
    ) {
        ObjectJsonRequest.newRequest(
            toDefaultUrl(PATH + "relateGroup"),
            listener,
            RelateGroupCtoModel::class.java,
            MeetingCtoInfo(roomId).apply {
                // The Collection is stored as given, so an empty collection sends an empty
                // groupIds value.
                this.groupIds = groupIds
            }
        ).send()
    }


    fun kickUser(roomId: String, userId: String, listener: MeetingRequestCallback) {
        val info = MeetingCtoInfo(roomId).apply {
            // kickUser sends the target in the userIds list, while kickConMikeUser sends it in the
            // single userId field. The two endpoints read different fields.
            this.userIds = listOf(userId)
        }
        sendWithStateCallback(PATH + "kick", info, listener)
    }

    fun kickConMikeUser(roomId: String, userId: String?, listener: MeetingRequestCallback) {
        val info = MeetingCtoInfo(roomId).apply {
            this.userId = userId
        }
        sendWithStateCallback(PATH + "kickConMike", info, listener)
    }

    @JvmStatic
    fun closeConMike(roomId: String, listener: MeetingRequestCallback) {
        sendWithStateCallback(PATH + "closeConMike", MeetingCtoInfo(roomId), listener)
    }

    fun reInviteUser(
        roomId: String,
        userId: String,
        listener: ResponseCallback<String>
    ) {
        // reInviteUser and reInviteAll share the reInvite endpoint and differ through all and
        // userIds. Only reInviteAll decodes a ReInviteCtoModel; this one reports through the
        // String route.
        val info = MeetingCtoInfo(roomId).apply {
            userIds = listOf(userId)
            all = false
            muteRing = false
        }
        sendStringRequest(PATH + "reInvite", info, listener)

    }

    fun reInviteAll(
        roomId: String,
        listener: ResponseCallback<ReInviteCtoModel>
    ) {
        val info = MeetingCtoInfo(roomId).apply {
            all = true
            muteRing = false
        }
        ObjectJsonRequest.newRequest(
            toDefaultUrl(PATH + "reInvite"),
            listener,
            ReInviteCtoModel::class.java,
            info
        ).send()
    }


    fun getUnjoinUsers(
        roomId: String,
        lastId: String?,
        lastTime: Long?,
        size: Int?
    ): Observable<MeetingUserStatusListModel> {
        // This is a paged query. lastId, lastTime and size are forwarded as given, and null leaves
        // that field unset.
        return fetchUserStatusList(PATH + "unjoinUsers", roomId, lastId, lastTime, size)
    }

    @JvmStatic
    fun getMikeUsersStatus(
        roomId: String,
        listener: ResponseCallback<MeetingUserStatusListModel>
    ) {
        // This callback variant hits the same mikeUsersStatus endpoint as getMikeUsersStatusList
        // with desc = false. It does not pass through the error-instance mapping in
        // fetchUserStatusList.
        ObjectJsonRequest.newRequest(
            toDefaultUrl(PATH + "mikeUsersStatus"),
            listener,
            MeetingUserStatusListModel::class.java,
            MeetingCtoInfo(roomId).apply {
                desc = false
            }
        ).send()
    }

    /** The first size users online in the room. */
    fun getOnlineUsersStatusList(
        roomId: String,
        size: Int
    ): Observable<MeetingUserStatusListModel> {
        // lastId and lastTime stay null, so only the first page is requested. For example, size 20
        // sends size = 20 with desc = false.
        return fetchUserStatusList(PATH + "onlineUsers", roomId, null, null, size)
    }

    @JvmStatic
    fun getMikeUsersStatusList(
        roomId: String
    ): Observable<MeetingUserStatusListModel> {
        // Every paging field is null here, so the server's default page is requested.
        return fetchUserStatusList(PATH + "mikeUsersStatus", roomId, null, null, null)
    }

    @JvmStatic
    fun applyMike(
        roomId: String,
        listener: ResponseCallback<String>
    ) {
        sendStringRequest(PATH + "applyMike", MeetingCtoInfo(roomId), listener)
    }

    @JvmStatic
    fun cancelApplyMike(
        roomId: String,
        listener: ResponseCallback<String>
    ) {
        sendStringRequest(PATH + "cancelApplyMike", MeetingCtoInfo(roomId), listener)
    }

    fun disagreeApplyMike(
        roomId: String,
        userId: String,
        listener: ResponseCallback<String>
    ) {
        sendStringRequest(
            PATH + "disagreeApplyMike",
            MeetingCtoInfo(roomId).apply { userIds = listOf(userId) },
            listener
        )
    }

    fun inviteConMike(
        roomId: String,
        inviteeId: String?,
        listener: ResponseCallback<String>
    ) {
        // The invitee is sent in the single userId field, not in the userIds list that
        // agreeApplyMike and disagreeApplyMike use.
        sendStringRequest(
            PATH + "inviteConMike",
            MeetingCtoInfo(roomId).apply { userId = inviteeId },
            listener
        )
    }

    /**
     * The parameter order here is camera before mike, the reverse of updateDevice. Java callers
     * passing two Booleans must keep the order straight, because the compiler cannot catch a swap.
     */
    @JvmStatic
    fun conMike(
        roomId: String,
        accept: Boolean,
        cameraStatus: Boolean,
        mikeStatus: Boolean,
        listener: ResponseCallback<String>
    ): String {
        // accept goes into the second constructor slot. Both statuses are encoded as 1 or 0 and
        // sent alongside the current time.
        val info = MeetingCtoInfo(roomId, accept).apply {
            this.cameraStatus = if (cameraStatus) 1 else 0
            this.mikeStatus = if (mikeStatus) 1 else 0
            this.updateTime = System.currentTimeMillis()
        }
        return sendStringRequest(PATH + "conMike", info, listener)
    }

    @JvmStatic
    fun destroyMeeting(
        roomId: String,
        action: String?,
        listener: ResponseCallback<MeetingDestroyCtoModel>
    ) {
        ObjectJsonRequest.newRequest(
            toDefaultUrl(PATH + "destroy"),
            listener,
            MeetingDestroyCtoModel::class.java,
            MeetingCtoInfo(roomId).apply {
                // The action string is forwarded unchanged and may be null.
                this.action = action
            }
        ).send()
    }

    @JvmStatic
    fun quitWithNewHost(
        roomId: String,
        newHostId: String,
        listener: ResponseCallback<String>
    ) {
        // quitWithNewHost and quitMeeting share the quit endpoint. Only the presence of newHostId
        // tells them apart.
        val info = MeetingCtoInfo(roomId).apply {
            this.newHostId = newHostId
        }

        sendStringRequest(PATH + "quit", info, listener)
    }

    @JvmStatic
    fun quitMeeting(roomId: String, listener: ResponseCallback<String>) {
        sendStringRequest(PATH + "quit", MeetingCtoInfo(roomId), listener)
    }

    @JvmStatic
    fun reJoin(
        roomId: String,
        cameraStatus: Boolean,
        mikeStatus: Boolean,
        listener: ResponseCallback<ReJoinCtoModel>
    ) {
        // The camera and mike flags use the same 1 or 0 encoding and time stamp as conMike, but
        // the reply is decoded as ReJoinCtoModel.
        ObjectJsonRequest.newRequest(
            toDefaultUrl(PATH + "reJoin"), listener,
            ReJoinCtoModel::class.java,
            MeetingCtoInfo(roomId).apply {
                this.cameraStatus = if (cameraStatus) 1 else 0
                this.mikeStatus = if (mikeStatus) 1 else 0
                updateTime = System.currentTimeMillis()
            }
        ).send()
    }


    @JvmStatic
    fun establish(roomId: String, conMike: Boolean, listener: ResponseCallback<JoinCtoModel>) {
        // This sends the same establish endpoint and JoinCtoModel as establishWithTitle, but
        // without title, forward or groupId.
        ObjectJsonRequest.newRequest(
            toDefaultUrl(PATH + "establish"), listener,
            JoinCtoModel::class.java,
            MeetingCtoInfo(roomId, conMike)
        ).send()
    }

    @JvmStatic
    fun rejectMeeting(roomId: String, listener: ResponseCallback<String>) {
        sendStringRequest(PATH + "reject", MeetingCtoInfo(roomId), listener)
    }

    @JvmStatic
    fun dialPhone(roomId: String, listener: ResponseCallback<String>) {
        sendStringRequest(PATH + "phone", MeetingCtoInfo(roomId), listener)
    }

    @JvmStatic
    fun getJoinUsers(
        roomId: String,
        lastId: String?,
        lastTime: Long?,
        size: Int?
    ): Observable<MeetingUserStatusListModel> {
        // "$PATH" + "joinUsers" builds the same string as PATH + "joinUsers".
        return fetchUserStatusList("$PATH" + "joinUsers", roomId, lastId, lastTime, size)
    }

    fun getFirstJoinUsers(
        roomId: String,
        size: Int?
    ): Observable<MeetingUserStatusListModel> {
        // lastTime is passed as 0 rather than null, so this first-page query carries an explicit
        // zero. getOnlineUsersStatusList leaves lastTime null for its first page.
        return getJoinUsers(roomId, null, 0, size)
    }

    /**
     * Used by every action whose reply the caller only needs as a String. newEmptyRequest is given
     * no model class, and the String that send() returns is passed back to the caller.
     */
    private fun sendStringRequest(
        path: String,
        meetingCtoInfo: MeetingCtoInfo,
        listener: ResponseCallback<String>
    ): String {
        return ObjectJsonRequest.newEmptyRequest(
            toDefaultUrl(path), listener,
            meetingCtoInfo
        ).send()
    }

    /**
     * The listener is null because the result is delivered through the Observable that
     * NetManager.rxRequest builds around the request. desc is always false on this route, whatever
     * the caller passes.
     */
    private fun fetchUserStatusList(
        path: String,
        roomId: String,
        lastId: String?,
        lastTime: Long?,
        size: Int?
    ): Observable<MeetingUserStatusListModel> {
        return NetManager.getInstance()
            .rxRequest(
                ObjectJsonRequest.newRequest(
                    toDefaultUrl(path), null,
                    MeetingUserStatusListModel::class.java,
                    MeetingCtoInfo(roomId)
                        .apply {
                            this.lastId = lastId
                            this.size = size
                            this.desc = false
                            this.lastTime = lastTime
                        }
                )
            )
            .flatMap { response ->
                if (response.isSuccess && response.result != null) {
                    Observable.just(response.result)
                } else {
                    Observable.just(MeetingUserStatusListModel.createErrorInstance())
                }
            }
    }

    @JvmStatic
    fun sendHeartbeat(
        roomId: String,
        uid: String?,
        mikeStatus: Int,
        cameraStatus: Int,
        listener: ResponseCallback<MeetingStateBean>
    ) {
        // mikeStatus and cameraStatus are already Ints here and are sent without conversion. The
        // uid may be null.
        ObjectJsonRequest.newRequest(
            toDefaultUrl(PATH + "heartbeat"), listener,
            MeetingStateBean::class.java,
            MeetingCtoInfo(roomId).apply {
                updateTime = System.currentTimeMillis()
                this.mikeStatus = mikeStatus
                this.cameraStatus = cameraStatus
                this.uid = uid
            }
        ).send()
    }

    @JvmStatic
    fun getTargets(
        roomId: String,
        uid: String?,
        listener: ResponseCallback<TargetCtoModel>
    ) {
        ObjectJsonRequest.newRequest(
            toDefaultUrl(PATH + "targets"),
            listener,
            TargetCtoModel::class.java,
            MeetingCtoInfo(roomId).apply {
                // The uid parameter is sent as targetId, not in the uid field that sendHeartbeat
                // and updateDevice fill.
                this.targetId = uid
            }
        ).send()
    }

    @JvmStatic
    fun sendMessage(roomId: String, msg: String?, listener: ResponseCallback<CommentCtoModel>) {
        // setEnableNullModel(true) is set for CommentCtoModel here and in sendLike.
        ObjectJsonRequest.newRequest(
            toDefaultUrl(PATH + "sendMessage"),
            listener,
            CommentCtoModel::class.java,
            MeetingCtoInfo(roomId).apply {
                this.msg = msg
            }
        ).setEnableNullModel(true)
            .send()
    }

    @JvmStatic
    fun getRoomStatus(roomId: String, listener: ResponseCallback<RoomStatusModel>) {
        ObjectJsonRequest.newRequest(
            toDefaultUrl(PATH + "roomStatus"),
            listener,
            RoomStatusModel::class.java,
            MeetingCtoInfo(roomId)
        ).send()
    }

    @JvmStatic
    fun switchSubtitle(roomId: String, open: Boolean, listener: ResponseCallback<String>) {
        val info = MeetingCtoInfo(roomId).apply {
            // The subtitle switch is encoded as 1 for open and 0 for closed.
            subtitleSwitch = if (open) 1 else 0
        }
        sendStringRequest(PATH + "meetingSubtitleSwitch", info, listener)
    }

    @JvmStatic
    fun getShareFile(roomId: String, fileBizId: String?, listener: ResponseCallback<ShareFileCtoModel>): String {
        return ObjectJsonRequest.newRequest(
            toDefaultUrl(PATH + "getShareFile"),
            listener,
            ShareFileCtoModel::class.java,
            MeetingCtoInfo(roomId).apply {
                // This fetches a single file by fileBizId and returns the String from send().
                // getShareFiles lists every shared file in the room.
                this.fileBizId = fileBizId
            }
        ).send()
    }

    @JvmStatic
    fun shareFile(roomId: String, fileBizId: String?, listener: ResponseCallback<String>) {
        val info = MeetingCtoInfo(roomId).apply {
            this.fileBizId = fileBizId
        }
        // fileBizId may be null and is forwarded as is.
        sendStringRequest(PATH + "shareFile", info, listener)
    }


    @JvmStatic
    fun getApplyMikeUsers(
        roomId: String,
        size: Int
    ): Observable<MeetingUserStatusListModel> {
        // Only size is given, so like getOnlineUsersStatusList this always asks for the first
        // page.
        return fetchUserStatusList("$PATH" + "applyMikeUsers", roomId, null, null, size)
    }

    @JvmStatic
    fun sendLittleHeartBeat(
        roomId: String,
        listener: ResponseCallback<LittleHeartBeatCtoModel>
    ) {
        // Only the room id is sent, without the device fields or time stamp that sendHeartbeat
        // includes.
        ObjectJsonRequest.newRequest(
            toDefaultUrl(PATH + "littleHeartBeat"),
            listener, LittleHeartBeatCtoModel::class.java,
            MeetingCtoInfo(roomId)
        ).send()
    }

    @JvmStatic
    fun sendLike(
        roomId: String,
        listener: ResponseCallback<CommentCtoModel>
    ) {
        // No text is sent, only the room id, and the reply is decoded into the same
        // CommentCtoModel that sendMessage uses.
        ObjectJsonRequest.newRequest(
            toDefaultUrl(PATH + "sendLike"),
            listener, CommentCtoModel::class.java,
            MeetingCtoInfo(roomId)
        ).setEnableNullModel(true)
            .send()
    }
}

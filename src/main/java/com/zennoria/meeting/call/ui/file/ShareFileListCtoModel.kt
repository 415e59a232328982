package com.zennoria.meeting.call.ui.file

/** The files shared in a meeting, as getShareFiles answers. */
class ShareFileListCtoModel {
    var list: MutableList<ShareFileCtoModel>? = null
}

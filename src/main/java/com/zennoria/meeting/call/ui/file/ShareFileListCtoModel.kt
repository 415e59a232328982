package com.zennoria.meeting.call.ui.file

/** The files shared in a meeting, as getShareFiles answers; read nowhere yet. */
class ShareFileListCtoModel

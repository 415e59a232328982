package com.zennoria.meeting.call.ui.main

/**
 * Speaking volume (0-255) of each user id in the media room.
 */
class VolumeMap(val volumes: Map<String, Int>) {
    fun volumeOf(userId: String?): Int = volumes[userId] ?: 0
}

package com.zennoria.meeting.call

/**
 * What this client tells the server it supports when it prepares a call (preEstablish, preJoin).
 */
object CallMeetingHelper {

    fun interface SupportProvider {
        fun support(): Int
    }

    /** No optional meeting capability is announced. */
    private val provider = SupportProvider { 0 }

    @JvmStatic
    fun supportProvider(): SupportProvider = provider
}

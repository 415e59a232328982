package live

/**
 * What the live screen shows of a share: whether something is shared, whether it is shown in the normal
 * (small) view, who changed it last, and the state it replaced.
 */
data class ShareState(
    val isShared: Boolean,
    val isNormalView: Boolean,
    val userId: String? = null,
    private val previous: ShareState? = null
) {
    /** The state before this one; the first state is its own. */
    fun previous(): ShareState = previous ?: this

    fun withUser(uid: String?): ShareState = copy(userId = uid)
}

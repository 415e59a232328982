package androidext

/**
 * Whether userId is the signed-in user; an empty id never is.
 */
fun isCurrentUser(userId: String?) = userId.isCurrentUser()

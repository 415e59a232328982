/*
 * An immutable data class that carries two user identifiers and an integer camera status.
 */
package live

data class LiveMainScreenData(
    val userId: String,
    val uid: String,
    val cameraStatus: Int
)

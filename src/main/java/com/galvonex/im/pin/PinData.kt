/*
 * Carries one batch of pin models with a list location, optional search keyword, update kind and a
 * more-pages flag.
 */
package com.galvonex.im.pin

data class PinData(
    val pinModels: MutableList<PinModel> = mutableListOf(),
    val location: Int = -1,
    var keyWord: String? = null,
    var updateType: UpdateType = UpdateType.REFRESH,
    var hasMore: Boolean = false
) {
    enum class UpdateType {
        REFRESH,
        ADD,
        FAIL
    }
}

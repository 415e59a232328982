package com.galvonex.account.safe

/**
 * One device the account has logged in on, as the device list returns it.
 */
data class UserDeviceEntity(
    val deviceId: String? = null,
    val isOnline: Boolean = false,
    val isTrustedDevice: Boolean = false
)

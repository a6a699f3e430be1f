package tv.accedo.elevate.domain.model.device

import kotlinx.serialization.Serializable

/** This device as the backend is told of it, with the token its notifications go to. */
@Serializable
data class DeviceInfo(
    val deviceId: String = "",
    val model: String = "",
    val osVersion: String = "",
    val appVersion: String = "",
    val notificationToken: String = ""
)

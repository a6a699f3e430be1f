package tv.accedo.elevate.domain.model.device
data class DeviceInfo(val deviceId: String = "")

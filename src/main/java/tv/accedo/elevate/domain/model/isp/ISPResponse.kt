package tv.accedo.elevate.domain.model.isp

import kotlinx.serialization.Serializable

/** The internet provider the device connects through; all null when it is none the service knows. */
@Serializable
data class ISPResponse(
    val name: String? = null,
    val autoLoginUrl: String? = null,
    val getUserInfoUrl: String? = null
)

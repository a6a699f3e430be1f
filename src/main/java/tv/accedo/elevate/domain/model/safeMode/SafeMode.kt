package tv.accedo.elevate.domain.model.safeMode

import kotlinx.serialization.Serializable

enum class SafeModeValues { ON, OFF }

/** The stored safe-mode value, null when the user never set one. */
@Serializable
data class SafeModeResponse(val value: String? = null)

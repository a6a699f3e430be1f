package tv.accedo.elevate.domain.model.safeMode
enum class SafeModeValues { ON, OFF }

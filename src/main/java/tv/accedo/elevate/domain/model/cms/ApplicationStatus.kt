package tv.accedo.elevate.domain.model.cms

/**
 * What the app shows as a whole: its content, or why not.
 */
enum class ApplicationStatus { NO_OP, ACTIVE, OFFLINE, MAINTENANCE, GEOBLOCKED, ERROR, SIDELOADED, VPN_CONNECTED }

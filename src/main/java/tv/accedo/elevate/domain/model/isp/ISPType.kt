package tv.accedo.elevate.domain.model.isp

/**
 * The internet providers whose customers can activate a package through them.
 */
enum class ISPType { OSN, TOD, GENERIC }

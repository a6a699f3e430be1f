package tv.accedo.elevate.domain.model.subscription

import kotlinx.serialization.Serializable

/**
 * The package a user holds, and the package an asset needs. The backend's package code is the
 * ordinal.
 */
@Serializable
enum class PackageType {
    Free, Entertainment, Sport, Ultimate;

    fun isFree() = this == Free
    fun isEntertainment() = this == Entertainment
    fun isUltimate() = this == Ultimate

    /** Free content plays for everyone, Ultimate plays everything, else the packages must match. */
    fun canPlay(content: PackageType) = content == Free || this == Ultimate || this == content

    companion object {
        fun valueFor(code: Int): PackageType = entries.getOrElse(code) { Free }
    }
}

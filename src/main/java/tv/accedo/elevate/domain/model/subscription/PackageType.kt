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

    companion object {
        fun valueFor(code: Int): PackageType = entries.getOrElse(code) { Free }
    }
}

/** Free content plays for everyone, Ultimate plays everything, else the packages must match. */
fun PackageType.canPlay(content: PackageType) = content == PackageType.Free || this == PackageType.Ultimate || this == content

package datasource

import tv.accedo.elevate.domain.model.subscription.PackageType

/** The signed-in user as the subscription screens show them. */
interface UserDataSource {
    fun getProfilePicUrl(): String
    suspend fun getPackageType(): PackageType
}

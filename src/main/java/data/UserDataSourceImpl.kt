package data

import datasource.UserDataSource
import helper.PackageSource

/** The user's package as last fetched; accounts here have no profile picture. */
class UserDataSourceImpl(private val packages: PackageSource) : UserDataSource {
    override fun getProfilePicUrl() = ""
    override suspend fun getPackageType() = packages.currentPackageType()
}

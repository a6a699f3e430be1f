package helper

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import tv.accedo.elevate.domain.model.subscription.PackageType

/**
 * The package the signed-in user holds, as last fetched from the backend.
 */
class PackageSource {
    private val packageType = MutableStateFlow(PackageType.Free)

    val packageTypeChanges: StateFlow<PackageType> = packageType

    fun currentPackageType(): PackageType = packageType.value

    fun hasActivePackage(): Boolean = !packageType.value.isFree()

    fun update(type: PackageType) {
        packageType.value = type
    }
}

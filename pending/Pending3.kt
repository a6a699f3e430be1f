package tv.accedo.elevate.domain.model.subscription
data class SuperCellUserResponse(val superCellData: SuperCellData? = null)
data class SuperCellData(val username: String? = null)
data class SuperCellStateResponse(val status: EligibilityStatus, val packageType: PackageType = PackageType.Free, val redirectionUrl: String? = null)

package tv.accedo.elevate.domain.model.subscription

/**
 * The SuperCell offer for a user who came through their ISP: whether to prompt (isEligible), whether
 * the premium claim is open, the eligibility status name, the package offered, the redirection URL
 * and the SuperCell user name.
 */
data class SuperCellSubscriptionState(
    val isEligible: Boolean = false,
    val isEligibleSuperCellPremium: Boolean = false,
    val isApiLoading: Boolean = false,
    val status: String = "",
    val packageType: PackageType = PackageType.Free,
    val url: String = "",
    val superCellUserName: String = "",
)

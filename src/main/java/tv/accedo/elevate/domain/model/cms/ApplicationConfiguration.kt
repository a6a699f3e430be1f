package tv.accedo.elevate.domain.model.cms

import kotlinx.serialization.Serializable

/**
 * The application's configuration as the CMS serves it. Every field has a default, so a stored or
 * served document may leave any of them out.
 */
@Serializable
data class ApplicationConfiguration(
    val topNavigationRoutes: List<TopNavigationMenu> = emptyList(),
    val subNavigationRoutes: List<SubNavigationRoute> = emptyList(),
    val startingPageId: String = "",
    val specialPagesEntries: SpecialPagesEntries = SpecialPagesEntries(),
    val localization: Localization = Localization(),
    val colorPalette: String = "",
    val searchEnabled: Boolean = true,
    val recommendationsEnabled: Boolean = true,
    val searchMinimumLetterThreshold: Int = 3,
    val blockVpnConnections: Boolean = false,
    val vpnErrorBarDisableAfter: Long = 10L,
    val sideLoadCheckEnabled: Boolean = false,
    val sideLoadDialogDismissible: Boolean = true,
    val minRequiredVersionAndroid: String = "",
    val storeUrlAndroid: String = "",
    val imageResizerServiceUrl: String = "",
    val androidSubscriptionPlansScreenV2: SubscriptionOptions = SubscriptionOptions(),
) {
    companion object {
        val EMPTY = ApplicationConfiguration()
    }
}

/**
 * A tab of the top navigation and the page it opens.
 */
@Serializable
data class TopNavigationMenu(
    val title: String = "",
    val route: String = "",
    val iconName: String = "",
    val page: Page = Page.EMPTY,
    val showWhenLoggedIn: Boolean = false,
    val showWhenLoggedOut: Boolean = false,
)

@Serializable
data class Localization(
    val strings: Map<String, String> = emptyMap(),
    val layoutDirection: LayoutDirection = LayoutDirection.LTR,
)

@Serializable
enum class LayoutDirection { LTR, RTL }

/**
 * Ids of the pages that the app shows in special places.
 */
@Serializable
data class SpecialPagesEntries(
    val privacyPage: String = "",
    val termsAndConditionsPage: String = "",
)

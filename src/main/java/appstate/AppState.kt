package appstate

import android.content.Context
import android.content.res.Resources
import androidx.compose.material.ScaffoldState
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import app.ui.main.MenuItemClickAction
import com.google.accompanist.navigation.material.BottomSheetNavigator
import kotlinx.coroutines.CoroutineScope
import navigation.NavigationDestinations
import navigation.NavigationMenuEntry
import tv.accedo.elevate.domain.model.Asset
import tv.accedo.elevate.domain.model.AuthState
import tv.accedo.elevate.domain.model.EpisodeMedia
import tv.accedo.elevate.domain.model.Media
import tv.accedo.elevate.domain.model.subscription.PackageType

/**
 * The app's navigator, built by MainScreen: every screen action navigates through it. The other
 * navigator names (navigation.AppNavigator, ij.AppNavigator, app.ui.navigation.AppNavigator) are
 * this class.
 */
class AppState(
    val scaffoldState: ScaffoldState,
    val bottomSheetNavigator: BottomSheetNavigator,
    val navController: NavHostController,
    val destinations: NavigationDestinations,
    val resources: Resources,
    val coroutineScope: CoroutineScope,
) {
    fun upPress() {
        navController.navigateUp()
    }

    fun pop() {
        navController.popBackStack()
    }

    /** keepHistory false replaces the current screen. */
    fun navigate(route: String, keepHistory: Boolean) = navController.navigate(route) {
        if (!keepHistory) navController.currentDestination?.id?.let { popUpTo(it) { inclusive = true } }
    }

    fun navigate(route: String, options: NavOptionsBuilder.() -> Unit) = navController.navigate(route, options)

    fun push(destination: String, isForward: Boolean) = navigate(destination, isForward)

    fun openRoute(value: String, withTransition: Boolean) = navigate(value, withTransition)

    /** The detail screen of the asset's kind: an episode opens its show. */
    fun navigateToDetail(asset: Asset) = navigate(
        when (asset.type) {
            Asset.Type.MOVIE -> "movie/${asset.id}"
            Asset.Type.SHOW, Asset.Type.SERIES -> "show/${asset.id}"
            Asset.Type.EPISODE -> "show/${asset.showId}?episode=${asset.id}"
            Asset.Type.CHANNEL -> "channel/${asset.id}"
            Asset.Type.PROGRAM -> "program/${asset.channelId}?program=${asset.id}&startTime=${asset.startTime}&endTime=${asset.endTime}"
        },
        true,
    )

    fun playAsset(callback: (Media) -> Unit, asset: Asset) =
        callback(if (asset.type == Asset.Type.EPISODE) EpisodeMedia(asset) else Media(asset))

    fun selectAsset(callback: (Media) -> Unit, asset: Asset) = playAsset(callback, asset)

    /**
     * The plans; signed out, sign-in comes first and goes on to the plans. A [destination] (the link's
     * own screen, whose effect calls this) is replaced, so that it does not open them again.
     */
    fun navigateToSubscription(authState: AuthState, packageType: PackageType, destination: String?) =
        navigate(if (authState.isLoggedIn()) "subscription" else "sign-in?proceed_to_subscription=true") {
            destination?.let { popUpTo(it) { inclusive = true } }
        }

    fun navigateToPurchase(authState: AuthState, packageType: PackageType, destination: String?) =
        navigateToSubscription(authState, packageType, destination)

    fun startSubscriptionFlow(authState: AuthState, packageType: PackageType, context: Context?) =
        navigateToSubscription(authState, packageType, null)

    /** The packages the user holds. */
    fun navigateToPackages() = navigate("manage_subscription", true)

    fun navigateToBottomBarRoute(route: String, options: NavOptionsBuilder.() -> Unit) = navigate(route, options)

    /** The bar's entries, as the bar shows them: the first is the homepage. */
    var menus: List<NavigationMenuEntry> = emptyList()

    /** A tab's click: it navigates, then tracks the homepage or screen change and the menu click. */
    fun navigateToMenu(entry: NavigationMenuEntry, context: Context) = MenuItemClickAction(this, entry, menus)()
}

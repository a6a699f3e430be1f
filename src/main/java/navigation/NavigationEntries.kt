package navigation

import tv.accedo.elevate.domain.model.cms.Page
import tv.accedo.elevate.domain.model.cms.SubNavigationRoute
import tv.accedo.elevate.domain.model.cms.TopNavigationMenu

/**
 * A tab of the main navigation. Other parts name its fields name (= route), label (= title) and
 * iconName (= icon).
 */
data class NavigationMenuEntry(
    val title: String,
    val route: String,
    val icon: String,
    val page: Page,
    val showWhenLoggedIn: Boolean = false,
    val showWhenLoggedOut: Boolean = false,
) {
    val name get() = route
    val label get() = title
    val iconName get() = icon
}

/** A screen reached from a page (movie, show, category, ...) and the route it is registered under. */
data class SubNavigationItem(val title: String, val route: String, val page: Page)

typealias RouteEntry = SubNavigationItem

class NavMenuMapper {
    fun map(menu: TopNavigationMenu) = NavigationMenuEntry(
        menu.title, menu.route, menu.iconName, menu.page, menu.showWhenLoggedIn, menu.showWhenLoggedOut,
    )
}

class RouteMapper {
    fun map(route: SubNavigationRoute) = SubNavigationItem(route.title, route.route, route.page)
}

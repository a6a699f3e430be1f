package navigation

import tv.accedo.elevate.domain.model.cms.Page

typealias AppNavigator = appstate.AppState

/** The destinations the navigator knows by name. */
object NavigationDestinations {
    const val MAIN = "navigation_destination"
    const val MORE = "more"
}

/** The tab that opens the menus beyond the fifth. */
val moreMenuEntry = NavigationMenuEntry("More", NavigationDestinations.MORE, "ic_more", Page(id = "more", template = Page.Template.MORE))

package app.ui.main

import androidx.navigation.NavOptionsBuilder

internal object BottomBarRouteInit : (NavOptionsBuilder) -> Unit {
    /**
     * This object holds no state, so one instance serves every caller. It opens the route once on
     * top of the stack and does not restore a saved state.
     */
    override fun invoke(options: NavOptionsBuilder) {
        options.restoreState = false
        options.launchSingleTop = true
    }
}

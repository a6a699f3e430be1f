package app.ui.main

import androidx.navigation.PopUpToBuilder

internal object BottomBarRouteInit : (PopUpToBuilder) -> Unit {
    /**
     * This object holds no state, so one instance serves every caller. It keeps no state of the popped screens and pops the
     * route itself too.
     */
    override fun invoke(route: PopUpToBuilder) {
        route.saveState = false
        route.inclusive = true
    }
}

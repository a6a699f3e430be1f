package app.ui.main

import v4.i0_2

private object BottomBarRouteInit : (i0_2) -> Unit {
    /**
     * This object holds no state, so one instance serves every caller. It sets b to false and a to
     * true.
     */
    override fun invoke(route: i0_2) {
        route.b = false
        route.a = true
    }
}

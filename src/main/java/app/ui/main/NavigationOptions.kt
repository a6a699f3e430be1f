package app.ui.main

import androidx.compose.runtime.State
import androidx.navigation.NavOptionsBuilder
import tv.accedo.elevate.domain.model.subscription.PackageType

/** After sign-in: the first tab, with the sign-in screens taken off the back stack. */
internal val PaidPackageNavigation: NavOptionsBuilder.() -> Unit = {
    popUpTo("navigation_destination")
    launchSingleTop = true
}

/** Sign-in left without signing in: back to the first tab. */
internal val SignedOutNavigation: NavOptionsBuilder.() -> Unit = {
    popUpTo("navigation_destination")
}

internal fun currentPackageType(source: State<PackageType>): PackageType = source.value

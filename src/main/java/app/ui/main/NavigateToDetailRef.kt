/*
 * Opens the detail screen for the given asset through the navigator. It keeps no other state.
 */
package app.ui.main

import navigation.AppNavigator
import tv.accedo.elevate.domain.model.Asset

internal class NavigateToDetailRef(
    private val navigator: AppNavigator,
) : (Asset) -> Unit {
    override fun invoke(asset: Asset) = navigator.navigateToDetail(asset)
}

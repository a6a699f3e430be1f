/*
 * Single-line adapter that turns an asset into a navigateToDetail call on the held navigator.
 */
package app.ui.main

import navigation.AppNavigator
import tv.accedo.elevate.domain.model.Asset

internal class NavigateToDetailRefC(private val navigator: AppNavigator) : (Asset) -> Unit {
    override fun invoke(asset: Asset) = navigator.navigateToDetail(asset)
}

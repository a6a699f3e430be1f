/*
 * Asset callback that asks the navigator to open the tapped asset's detail screen; it keeps no
 * state.
 */
package app.ui.main

import ij.AppNavigator
import tv.accedo.elevate.domain.model.Asset

internal class DetailNavigationRef(
    private val navigator: AppNavigator,
) : (Asset) -> Unit {
    override fun invoke(asset: Asset) {
        navigator.navigateToDetail(asset)
    }
}

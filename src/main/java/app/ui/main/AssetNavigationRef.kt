/*
 * Asset callback that asks the navigator to open the detail screen, passing the asset as the named
 * argument asset.
 */
package app.ui.main

import ij.AppNavigator
import tv.accedo.elevate.domain.model.Asset

private class AssetNavigationRef(
    private val navigator: AppNavigator,
) : (Asset) -> Unit {
    override fun invoke(asset: Asset) {
        navigator.navigateToDetail(asset = asset)
    }
}

/*
 * Wraps the navigator as an asset callback that opens that asset's detail screen.
 */
package app.ui.main

import ij.AppNavigator
import tv.accedo.elevate.domain.model.Asset

private class AssetDetailRef(
    private val navigator: AppNavigator,
) : (Asset) -> Unit {
    override fun invoke(asset: Asset) {
        navigator.navigateToDetail(asset)
    }
}

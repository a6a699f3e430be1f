/*
 * Adapts an asset callback into navigation to that asset's detail screen through the navigator.
 */
package app.ui.main

import navigation.AppNavigator
import tv.accedo.elevate.domain.model.Asset

internal class AssetDetailAction(
    val navigator: AppNavigator
) : (Asset) -> Unit {
    override fun invoke(asset: Asset) {
        navigator.navigateToDetail(asset)
    }
}

/*
 * Forwards an asset click to the navigator, passing the clicked asset along with the callback that
 * receives the chosen media.
 */
package app.ui.main

import navigation.AppNavigator
import tv.accedo.elevate.domain.model.Asset
import tv.accedo.elevate.domain.model.Media

internal class AssetClickHandler(
    private val navigator: AppNavigator,
    private val onAssetSelected: (Media) -> Unit,
) : (Asset) -> Unit {
    override fun invoke(asset: Asset) = navigator.selectAsset(onAssetSelected, asset)
}

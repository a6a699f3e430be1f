/*
 * Turns an asset tap into playback: each call passes the stored media callback and the tapped
 * asset to the navigator's playAsset.
 */
package app.ui.main

import ij.AppNavigator
import tv.accedo.elevate.domain.model.Asset
import tv.accedo.elevate.domain.model.Media

internal class AssetMediaCallbackAction(
    private val navigator: AppNavigator,
    private val callback: (Media) -> Unit,
) : (Asset) -> Unit {
    override fun invoke(asset: Asset) {
        navigator.playAsset(callback, asset)
    }
}

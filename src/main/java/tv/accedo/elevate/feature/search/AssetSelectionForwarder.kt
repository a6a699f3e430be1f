/*
 * When invoked, sends a FetchFullAsset action for the chosen asset to the event handler.
 */
package tv.accedo.elevate.feature.search

import kotlin.reflect.KFunction1

import tv.accedo.elevate.domain.model.Asset

class AssetSelectionForwarder(private val events: KFunction1<SearchAction, Unit>) : ((Asset) -> Unit) {
  override fun invoke(asset: Asset) {
    events(SearchAction.FetchFullAsset(asset))
  }
}

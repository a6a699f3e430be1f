/*
 * Fills an analytics event for a clicked search result with its action name, asset id and title.
 */
package tv.accedo.elevate.feature.search

import analytics.CaEvent

import tv.accedo.elevate.domain.model.Asset

class AssetClickTracker(private val asset: Asset) : (CaEvent) -> Unit {
  override fun invoke(event: CaEvent) {
      event.action = "search.click-item"
      event.putDiagnostic("contentId", asset.id)
      event.putDiagnostic("title", asset.title)
  }
}

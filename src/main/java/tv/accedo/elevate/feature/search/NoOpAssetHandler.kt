/*
 * A single shared asset callback that ignores the asset it receives.
 */
package tv.accedo.elevate.feature.search

import tv.accedo.elevate.domain.model.Asset

object NoOpAssetHandler : ((Asset) -> Unit) {
  override fun invoke(asset: Asset) {

  }
}

/*
 * A single shared container callback that ignores the container it receives.
 */
package tv.accedo.elevate.feature.search

import tv.accedo.elevate.domain.model.cms.Container

object NoOpContainerHandler : ((Container) -> Unit) {
  override fun invoke(container: Container) {

  }
}

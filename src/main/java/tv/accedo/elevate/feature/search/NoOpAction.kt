/*
 * A single shared no-argument callback that does nothing when invoked.
 */
package tv.accedo.elevate.feature.search

object NoOpAction : (() -> Unit) {
  override fun invoke() {

  }
}

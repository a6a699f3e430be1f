/*
 * Wraps a no-argument lambda so that calling this object runs it.
 */
package tv.accedo.elevate.feature.search

class ActionInvoker(private val action: () -> Unit) : () -> Unit {
  override fun invoke() {
    action()
  }
}

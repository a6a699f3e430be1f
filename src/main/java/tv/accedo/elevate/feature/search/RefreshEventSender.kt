/*
 * When invoked, sends a Refresh action to the given event handler.
 */
package tv.accedo.elevate.feature.search

import kotlin.reflect.KFunction1

class RefreshEventSender(private val events: KFunction1<SearchAction, Unit>) : (() -> Unit) {
  override fun invoke() {
    events(SearchAction.Refresh)
  }
}

/*
 * When invoked, sends ClearResults to the event handler and then sets the shared visibility state
 * to true.
 */
package tv.accedo.elevate.feature.search

import androidx.compose.runtime.MutableState

import kotlin.reflect.KFunction1

class ClearSearchAction(private val events: KFunction1<SearchAction, Unit>, private val visibleState: MutableState<Boolean>) : (() -> Unit) {
  override fun invoke() {
    events(SearchAction.ClearResults)
    visibleState.value = true
  }
}

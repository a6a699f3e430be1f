/*
 * Wraps each text field value in a SubmitQuery action and sends it to the event handler.
 */
package tv.accedo.elevate.feature.search

import androidx.compose.ui.text.input.TextFieldValue

import kotlin.reflect.KFunction1

class SearchEventForwarder(private val events: KFunction1<SearchAction, Unit>) : (TextFieldValue) -> Unit {
  override fun invoke(query: TextFieldValue) {
    events(SearchAction.SubmitQuery(query))
  }
}

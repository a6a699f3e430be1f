/*
 * Adapts a Compose boolean state into a callback that writes each value it receives.
 */
package app.ui.entry

import androidx.compose.runtime.MutableState

class BooleanStateSetter(private val state: MutableState<Boolean>) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        state.value = value
    }
}

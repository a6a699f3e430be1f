/*
 * Forwards an entered code to the callback first, then stores the given length in a nullable
 * Compose state.
 */
package app.ui.entry

import androidx.compose.runtime.MutableState

class CodeSubmitHandler(
    private val resultState: MutableState<Int?>,
    private val onCodeEntered: (String) -> Unit
) : (String, Int) -> Unit {
    override fun invoke(code: String, length: Int) {
        onCodeEntered(code)
        resultState.value = length
    }
}

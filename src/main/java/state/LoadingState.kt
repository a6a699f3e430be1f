package state

import androidx.compose.runtime.mutableStateOf

/** Whether a screen waits for an answer; the screen redraws when it changes. */
class LoadingState {
    private val loading = mutableStateOf(false)

    val isLoading: Boolean get() = loading.value

    fun setLoading(isLoading: Boolean) {
        loading.value = isLoading
    }
}

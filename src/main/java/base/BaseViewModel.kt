package base

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow

/**
 * The feature view models' contract: the screen's state [S], the actions [A] the screen sends
 * through [processEvent], one-off effects [E], and [release] for what the model holds open.
 */
abstract class BaseViewModel<S, A, E> : ViewModel() {
    abstract val uiState: StateFlow<S>

    protected val effectChannel = Channel<E>(Channel.BUFFERED)
    val effects: Flow<E> = effectChannel.receiveAsFlow()

    open fun processEvent(action: A) {}

    open fun release() {}

    override fun onCleared() {
        release()
    }
}

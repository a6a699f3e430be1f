package events

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/** Hands the player's events to whoever listens (analytics, reporting), without blocking the player. */
class PlayerEventBus private constructor() {
    private val flow = MutableSharedFlow<Any>(extraBufferCapacity = 64)

    val events: SharedFlow<Any> = flow.asSharedFlow()

    fun post(event: Any) {
        flow.tryEmit(event)
    }

    companion object {
        private val instance = PlayerEventBus()

        fun get(): PlayerEventBus = instance
    }
}

// Stand-in for the player SDK's event emitter: hands each emitted event to the listeners of its type.
package com.brightcove.player.event

class EventEmitter {
    private val listeners = HashMap<String, MutableList<EventListener>>()

    fun on(type: String, listener: EventListener) {
        listeners.getOrPut(type) { mutableListOf() }.add(listener)
    }

    fun emit(type: String, properties: Map<String, Any> = emptyMap()) {
        val event = Event(type, HashMap(properties))
        listeners[type]?.toList()?.forEach { it.processEvent(event) }
    }
}

// Stand-in for the player SDK's event listener.
package com.brightcove.player.event

fun interface EventListener {
    fun processEvent(event: Event?)
}

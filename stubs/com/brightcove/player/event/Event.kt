// Stand-in for the player SDK's event: a type name and the properties the player attached to it.
package com.brightcove.player.event

class Event(private val type: String, val properties: MutableMap<String, Any> = HashMap()) {
    fun getType(): String = type

    fun getProperty(key: String): Any? = properties[key]

    fun getIntegerProperty(key: String): Int = (properties[key] as? Number)?.toInt() ?: 0

    fun getLongProperty(key: String): Long = (properties[key] as? Number)?.toLong() ?: 0L
}

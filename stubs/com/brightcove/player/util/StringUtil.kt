// Stand-in for the player SDK's string helpers: a time in milliseconds as mm:ss, or h:mm:ss from one hour.
package com.brightcove.player.util

import java.util.Locale

object StringUtil {
    @JvmStatic
    fun stringForTime(timeMs: Long): String {
        val seconds = timeMs.coerceAtLeast(0L) / 1000
        val hours = seconds / 3600
        return if (hours > 0) String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60)
        else String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)
    }
}

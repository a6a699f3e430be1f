// Stand-in for the player SDK's event type names (those the stand-in video view and seek bar emit).
package com.brightcove.player.event

object EventType {
    const val SET_VIDEO = "setVideo"
    const val PLAY = "play"
    const val PAUSE = "pause"
    const val PROGRESS = "progress"
    const val SEEK_TO = "seekTo"
    const val COMPLETED = "completed"
    const val HIDE_CONTROLS = "hideControls"
    const val SEEKBAR_DRAGGING_PROGRESS = "seekbarDraggingProgress"
}

// Stand-in for the player SDK's display component: only says whether the current video is a live stream.
package com.brightcove.player.display

class VideoDisplayComponent {
    internal var live = false

    fun isLive(): Boolean = live
}

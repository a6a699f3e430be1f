/*
 * Handles Brightcove seek bar events against a shared PlayerControls, with the behaviour chosen by
 * an integer fixed at construction. While the user drags, it overwrites only the progress fields
 * of timeLabelFlow and leaves duration untouched. It adds the seek bar offset to the drag position
 * before formatting, so the label shows an offset time.
 */
package app.player.ui

import com.brightcove.player.event.Event
import com.brightcove.player.event.EventListener
import com.brightcove.player.util.StringUtil
import kotlinx.coroutines.flow.update

// kind 0 clears the seek bar markers, any other kind follows the seek bar while it is dragged.
internal class SeekBarEventListener(private val controls: PlayerControls, private val kind: Int) : EventListener {
    override fun processEvent(event: Event?) {
        when (kind) {
            0 -> controls.seekBar.clearMarkers()
            else -> {
                // Other event types and drags reported while not dragging are ignored. A null
                // event throws here.
                if (event!!.getType() == "seekbarDraggingProgress" && controls.isDragging()) {
                    val progress = if (event.properties.containsKey("seekProgressLong"))
                        event.getLongProperty("seekProgressLong")
                    else event.getIntegerProperty("seekProgress").toLong()
                    // With an offset of 60000 and seekProgress of 5000, progressLong becomes 65000
                    // and the label is formatted from 65000.
                    controls.timeLabelFlow.update {
                        it.copy(
                            progress = StringUtil.stringForTime(controls.getSeekBarOffsetLong() + progress),
                            progressLong = controls.getSeekBarOffsetLong() + progress
                        )
                    }
                }
            }
        }
    }
}

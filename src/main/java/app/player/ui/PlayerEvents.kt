/*
 * Defines ten event classes. Each one carries the BrightcoveViewModel of the playback it concerns,
 * and nine of them carry nothing else.
 */
package app.player.ui

import com.brightcove.player.event.Event
import tv.accedo.elevate.feature.player.brightcove.BrightcoveViewModel

// What BrightcoveEventRouter posts on the PlayerEventBus, each with the view model that played.
class VideoEnded(val viewModel: BrightcoveViewModel)
class PlaybackProgressed(val viewModel: BrightcoveViewModel)
class PlaybackPaused(val viewModel: BrightcoveViewModel)
class PlaybackResumed(val viewModel: BrightcoveViewModel)
class PlaybackSeeked(val viewModel: BrightcoveViewModel)
class PlaybackChanged(val viewModel: BrightcoveViewModel)
class PlaybackNotified(val viewModel: BrightcoveViewModel)
class PlaybackReported(val viewModel: BrightcoveViewModel)
class PlayerNotified(val viewModel: BrightcoveViewModel)
/**
 * PlaybackError is the only event with a second field: the Brightcove Event behind the error,
 * which may be null.
 */
class PlaybackError(val event: Event?, val viewModel: BrightcoveViewModel)

/*
 * Playback error kinds for live streams; BehindLive is the only one.
 */
package live

import errors.ErrorCategory

enum class LiveError : ErrorCategory { BehindLive }

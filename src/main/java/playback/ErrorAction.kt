package playback

import errors.ErrorCategory

/** An error the player answers by trying again. */
enum class ErrorAction : ErrorCategory { Retry }

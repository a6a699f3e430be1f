package tv.accedo.elevate.feature.player.brightcove

/** Where playback of the current media stands; [Idle] until it ends, fails or stops. */
enum class PlayerStatus { Idle, Completed, Failed, Stopped }

package tv.accedo.elevate.domain.model.download

/**
 * An item saved, or being saved, for watching offline.
 */
interface DownloadItem {
    val id: String
    val title: String
    val description: String
    val imageUrl: String
    val duration: Long
    val progress: Float
    val state: DownloadState
    val downloadBytes: Long
    val downloadPath: String
}

enum class DownloadState { QUEUED, DOWNLOADING, PAUSED, COMPLETED, FAILED }

/*
 * Drives BrightcoveViewModel and PlayerControls from a real video view under Robolectric, with an
 * in-memory PlayerDataSource behind the view model. Time moves only when idle advances the main
 * looper's clock, so playback positions follow the idled milliseconds exactly. The second test
 * checks that a saved playhead is read back by a new view model on the same backend, and that an
 * empty content token fails loading.
 */
package app.player.ui

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.brightcove.player.view.BaseVideoView
import connectivity.Connectivity
import java.time.Duration
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tv.accedo.elevate.domain.model.Asset
import tv.accedo.elevate.domain.model.Media
import tv.accedo.elevate.feature.player.brightcove.BrightcoveViewModel
import tv.accedo.elevate.feature.player.brightcove.PlayerDataSource
import tv.accedo.elevate.feature.player.brightcove.PlayerStatus

@RunWith(RobolectricTestRunner::class)
class BrightcoveEventRouterTest {
    /**
     * Gives the same token for every asset and keeps saved playheads in a map. A second view model
     * on the same Backend therefore reads what the first one saved, and an asset never saved reads
     * as 0.
     */
    private class Backend(val token: String) : PlayerDataSource {
        val playheads = HashMap<String, Long>()
        override suspend fun getContentToken(assetId: String) = Result.success(token)
        override suspend fun getPlayhead(assetId: String) = Result.success(playheads[assetId] ?: 0L)
        override suspend fun savePlayhead(assetId: String, position: Long) = Result.success(Unit).also { playheads[assetId] = position }
    }

    /**
     * Advances the main looper's clock by ms and runs what falls due, which is what moves playback
     * forward in these tests.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun viewModel(backend: Backend) = BrightcoveViewModel(backend, MutableStateFlow(Connectivity.Connected))

    @Test
    fun pauseAndSeekSetTheTimeLabelsAndTheEndCompletes() {
        val view = BaseVideoView(ApplicationProvider.getApplicationContext())
        val controls = PlayerControls(view)
        val vm = viewModel(Backend("t"))
        vm.attach(view)
        view.setVideo("m1", 5_000L)
        view.start()
        idle(1_600)
        view.pause()
        // After 1,600 ms of a 5,000 ms video, the duration shows as 00:05 and progress as 00:01,
        // because the remaining 600 ms are dropped in the seconds label.
        assertEquals(TimeLabels(true, "00:05", 5_000L, "00:01", 1_600L), controls.timeLabelState.value)
        assertEquals(1_600L, vm.uiState.value.playheadPosition)
        view.seekTo(3_000L)
        // Seeking updates the label and the view model's playhead without any idling of the
        // looper.
        assertEquals("00:03", controls.timeLabelState.value.progress)
        assertEquals(3_000L, vm.uiState.value.playheadPosition)
        view.start()
        // Playing for 2,500 ms from 3,000 ms passes the 5,000 ms end. The status becomes Completed
        // and progress stops at the duration, 00:05.
        idle(2_500)
        assertEquals(PlayerStatus.Completed, vm.playerStateFlow.value)
        assertEquals("00:05", controls.timeLabelState.value.progress)
    }

    @Test
    fun aSavedPlayheadIsReadBackAndNoTokenFails() {
        val backend = Backend("t")
        val media = Media(Asset(id = "m1", duration = 60_000L))
        val first = viewModel(backend)
        first.load(media)
        idle(0)
        // The playhead is set directly on the view model's mutable state; savePlayhead then writes
        // it through the shared Backend.
        first.mutableUiState.value = first.uiState.value.copy(playheadPosition = 42_000L)
        first.savePlayhead()
        idle(0)
        val second = viewModel(backend)
        second.load(media)
        idle(0)
        assertEquals(42_000L, second.uiState.value.playheadPosition)
        // An empty content token must make load end in PlayerStatus.Failed.
        val noToken = viewModel(Backend(""))
        noToken.load(media)
        idle(0)
        assertEquals(PlayerStatus.Failed, noToken.playerStateFlow.value)
    }
}

/*
 * Groups composable lambdas that each draw one player icon or control with fixed, hard-coded
 * arguments instead of live player state. Icons load drawables through painterResource, and the
 * settings icon takes its tint from the theme's LocalAppColors. The control lambdas call the
 * player's seek, seek bar, control box, play/pause, progress and time-label composables with
 * ControlStyle and TimeLabels defaults or sample values.
 */
package app.player.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import theme.LocalAppColors
import tv.app1001.android.R

object PlayerComposables {
    /**
     * The icons pass no contentDescription, so accessibility services have no label for them.
     */
    val ShareIconLambda: @Composable () -> Unit = {
        Image(painterResource(R.drawable.share_arrow), contentDescription = null)
    }

    val BackwardIconLambda: @Composable () -> Unit = {
        Image(painterResource(R.drawable.icn_backward_10), contentDescription = null)
    }

    /**
     * Only the forward icon scales to fill its width.
     */
    val ForwardIconLambda: @Composable () -> Unit = {
        Image(painterResource(R.drawable.icn_forward_10), contentDescription = null, contentScale = ContentScale.FillWidth)
    }

    /**
     * The tint is read from LocalAppColors at composition, so it follows whichever colours the
     * surrounding theme provides.
     */
    val SettingsIconLambda: @Composable () -> Unit = {
        Image(
            painter = painterResource(R.drawable.baseline_settings_24),
            contentDescription = null,
            colorFilter = ColorFilter.tint(LocalAppColors.current.iconTint)
        )
    }

    val SeekControlsLambda: @Composable () -> Unit = {
        seekControls(ControlStyle(visible = true))
    }

    val SeekBarLambda: @Composable () -> Unit = {
        Column {
            // The seek bar is drawn twice, stacked, once with visible true and once with visible
            // false.
            seekBar(ControlStyle(visible = true))
            seekBar(ControlStyle(visible = false))
        }
    }

    val ControlBoxLambda: @Composable () -> Unit = {
        Box(Modifier.fillMaxSize()) {
            // Filling the Box gives controlBox the whole available area, with one-entry title and
            // subtitle lists.
            controlBox(ControlStyle(title = listOf("a"), subtitle = listOf("a")))
        }
    }

    val PlayPauseButtonLambda: @Composable () -> Unit = {
        playPauseButton(Modifier, ControlStyle(), TimeLabels(), painterResource(R.drawable.ic_pause))
    }

    val PauseIconLambda: @Composable () -> Unit = {
        PauseIcon(ControlStyle(), painterResource(R.drawable.ic_pause), TimeLabels())
    }

    val ProgressIndicatorLambda: @Composable () -> Unit = {
        progressIndicator(ControlStyle(), ProgressSlots.content)
    }

    /**
     * Shows the time label in its not-visible style with two fixed time strings.
     */
    val TimeLabelLambda: @Composable () -> Unit = {
        timeLabel(ControlStyle(visible = false), "00:00", "11:11")
    }
}

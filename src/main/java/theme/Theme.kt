package theme

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.dp
import androidx.core.view.WindowCompat

/** Primary text colour, for text drawn outside a composition-local lookup. */
val TextPrimary = Color(0xFF1B1C26)

/** Corner radius of the package tags; also their horizontal padding. */
val TagCornerRadius = 8.dp

/**
 * The app's one colour set. AppTheme.colors, LocalAppColors, app.ui.theme.LocalTheme and
 * LocalSkyColor all read it. Light, like Material's defaults, so surfaces the kit does not colour
 * keep readable text.
 */
data class AppColors(
    val background: Color = Color.White,
    val onBackground: Color = TextPrimary,
    val border: Color = Color(0xFF8A8C99),
    val toolbar: Color = Color(0xFFF1F2F6),
    val contentColor: Color = Color(0xFF3D2DB5),
    /** Tint of the player's overlay icons, drawn over video. */
    val iconTint: Color = Color.White,
    val textPrimary: Color = TextPrimary,
    val secondaryBackground: Color = Color(0xFFE6E7EE),
    val divider: Color = Color(0xFFD5D6DE),
    val secondary: Color = Color(0xFF5A5C6E),
    val error: Color = Color(0xFFB3261E),
) {
    val primaryText: Color get() = textPrimary
}

val LocalAppColors = staticCompositionLocalOf { AppColors() }

/** Colours that the CMS names "sky": the same set. */
val LocalSkyColor = LocalAppColors

object AppTheme {
    val colors: AppColors
        @Composable
        @ReadOnlyComposable
        get() = LocalAppColors.current
}

/** A text colour that reads on the given background. */
fun textColorFor(background: Color): Color = if (background.luminance() > 0.5f) TextPrimary else Color.White

/** Paints the window's status and navigation bars, with icons that read on them. */
@Composable
fun SystemBarColors(statusBarColor: Color, navigationBarColor: Color) {
    val view = LocalView.current
    SideEffect {
        val window = view.context.findActivity()?.window ?: return@SideEffect
        window.statusBarColor = statusBarColor.toArgb()
        window.navigationBarColor = navigationBarColor.toArgb()
        WindowCompat.getInsetsController(window, view).apply {
            isAppearanceLightStatusBars = statusBarColor.luminance() > 0.5f
            isAppearanceLightNavigationBars = navigationBarColor.luminance() > 0.5f
        }
    }
}

private tailrec fun Context.findActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.findActivity()
    else -> null
}

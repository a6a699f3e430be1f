package localization

import androidx.compose.ui.unit.LayoutDirection

/** The configuration's text direction and strings, as the UI applies them. */
data class AppLocalization(
    val layoutDirection: LayoutDirection = LayoutDirection.Ltr,
    val strings: Map<String, String> = emptyMap(),
)

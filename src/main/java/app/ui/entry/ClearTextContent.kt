/*
 * Builds a composable slot that shows a small circular clear icon only while the field has text,
 * and resets the field through the given callback when the icon is tapped. The returned lambda
 * captures the TextFieldValue passed at build time, so it must be rebuilt with each new value to
 * track the current text.
 */
package app.ui.entry

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import app.ui.theme.LocalTheme

/**
 * Returns a composable lambda instead of drawing directly, so it can be passed wherever a
 * composable slot is expected; it emits nothing when the text is empty.
 */
internal fun clearTextContent(
    state: TextFieldValue,
    onValueChange: (TextFieldValue) -> Unit
): @Composable () -> Unit = {
    if (state.text.isNotEmpty()) {
        // Clearing sends a default TextFieldValue, which has empty text and a zero selection.
        // Keying remember on onValueChange keeps the click lambda stable across recompositions
        // until the callback changes.
        Box(
            modifier = Modifier.background(LocalTheme.current.background, CircleShape),
        ) {
            // Tapping the icon empties the field
            Icon(
                imageVector = Icons.Default.Clear,
                contentDescription = "clear text",
                tint = LocalTheme.current.primaryText,
                modifier = Modifier
                    .padding(2.dp)
                    .size(16.dp)
                    .clickable(onClick = remember(onValueChange) { { onValueChange(TextFieldValue()) } })
            )
        }
    }
}

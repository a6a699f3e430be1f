/*
 * A horizontally scrolling row of pill-shaped tabs. The caller owns the selection and learns of
 * taps through onClick with the tab's index and item.
 */
package components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import theme.AppTheme
import theme.textColorFor

/** A scrolling row of tabs; the one at selectedIndex is highlighted. */
@Composable
fun <T> ContentRow(
    items: List<T>,
    title: @Composable (Int, T) -> String,
    selectedIndex: Int,
    onClick: (Int, T) -> Unit,
) {
    // The remembered scroll state lets tabs wider than the screen scroll sideways, with 8dp
    // between them.
    Row(
        modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()).padding(vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Only the tab whose index equals selectedIndex is highlighted, so an index outside the
        // list, such as -1, highlights none.
        items.forEachIndexed { index, item ->
            val background = if (index == selectedIndex) AppTheme.colors.contentColor else AppTheme.colors.secondaryBackground
            // Modifier order matters here: background, then clickable, then padding, so both the
            // tap area and the pill include the 16dp by 8dp inset.
            Text(
                text = title(index, item),
                color = textColorFor(background),
                modifier = Modifier
                    .background(background, RoundedCornerShape(16.dp))
                    .clickable { onClick(index, item) }
                    .padding(horizontal = 16.dp, vertical = 8.dp),
            )
        }
    }
}

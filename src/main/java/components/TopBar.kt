/*
 * A flat top app bar that derives its content colour from its background.
 */
package components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import theme.textColorFor

/** A flat top app bar whose content reads on its background. */
@Composable
fun TopBar(
    backgroundColor: Color,
    navigationIcon: @Composable (() -> Unit)?,
    title: @Composable () -> Unit,
    actions: @Composable RowScope.() -> Unit = {},
    modifier: Modifier = Modifier,
) {
    // Elevation 0 removes the bar's shadow, and textColorFor(backgroundColor) makes the title and
    // icons readable on any background passed in.
    TopAppBar(
        title = title,
        modifier = modifier,
        navigationIcon = navigationIcon,
        actions = actions,
        backgroundColor = backgroundColor,
        contentColor = textColorFor(backgroundColor),
        elevation = 0.dp,
    )
}

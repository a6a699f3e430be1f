/*
 * A back-arrow top bar built on TopBar, which colours its content to read on the toolbar colour.
 */
package components

import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import theme.AppTheme
import tv.app1001.android.R

/** A screen's top bar: its title and a back arrow that calls [onBack]. */
@Composable
fun BackTopBar(title: String, onBack: () -> Unit) {
    // The icon's description comes from a string resource, so screen readers announce the button.
    TopBar(
        backgroundColor = AppTheme.colors.toolbar,
        navigationIcon = {
            IconButton(onClick = onBack) { Icon(Icons.Default.ArrowBack, contentDescription = stringResource(R.string.back)) }
        },
        title = { Text(title) },
    )
}
